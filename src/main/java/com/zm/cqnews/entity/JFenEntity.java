/*
 * A remark with an int score, read-only; score reads 0 and remark reads null when never set.
 */
package com.zm.cqnews.entity;

import java.io.Serializable;

/**
 * 一条积分记录：说明和分值
 */
public class JFenEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String remark;
	private int score;

	public String getRemark() {
		return remark;
	}

	public int getScore() {
		return score;
	}
}
