/*
 * Wraps a list of ActionEntity items in content, exposed by a getter and setter, alongside the
 * state inherited from AnalyJsonEntity.
 */
package com.zm.cqnews.entity;

import java.util.List;

public class ActionDirEntity extends AnalyJsonEntity{
	private static final long serialVersionUID = -4898103182416141097L;
	private List<ActionEntity> content;

	public List<ActionEntity> getContent() {
		return content;
	}

	public void setContent(List<ActionEntity> content) {
		this.content = content;
	}
}
