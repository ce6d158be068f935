/*
 * Wraps a list of JFenEntity items in content, plus a score string that can only be read.
 */
package com.zm.cqnews.entity;

import java.util.List;

public class JFenDirEntity extends AnalyJsonEntity{
	private static final long serialVersionUID = -7371281266106700288L;
	private List<JFenEntity> content;
	public List<JFenEntity> getContent() {
		return content;
	}
	public void setContent(List<JFenEntity> content) {
		this.content = content;
	}
	/** 当前总积分 */
	private String score;
	/**
	 * No setter exists, so this returns null unless the private field is written directly, for
	 * example by reflection.
	 */
	public String getScore() {
		return score;
	}
}
