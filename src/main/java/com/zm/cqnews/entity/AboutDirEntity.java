/*
 * Holds a list of AboutEntity items in content, read and replaced through a plain getter and
 * setter, on top of what AnalyJsonEntity supplies.
 */
package com.zm.cqnews.entity;

import java.util.List;

public class AboutDirEntity extends AnalyJsonEntity {
	private static final long serialVersionUID = 6565001338131885808L;
	private List<AboutEntity>content;
	public AboutDirEntity() {
		super();
	}
	public List<AboutEntity> getContent() {
		return content;
	}
	public void setContent(List<AboutEntity> content) {
		this.content = content;
	}
}
