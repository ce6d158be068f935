/*
 * A read-only holder of three strings. With no setters, the values come from direct field writes
 * such as deserialization, and score and need_score stay text.
 */
package com.sytatro.cqnews.usercenter.model;

import java.io.Serializable;

/**
 * @describe : 用户当前等级：等级名、积分、升级还需积分
 */
public class Entity_UserLevel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String score;
	private String need_score;

	public String getName() {
		return name;
	}

	public String getScore() {
		return score;
	}

	public String getNeed_score() {
		return need_score;
	}
}
