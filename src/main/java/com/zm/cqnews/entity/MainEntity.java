/*
 * Wraps a list of ImageEntity items in content, with a getter and setter, on top of
 * AnalyJsonEntity's state.
 */
package com.zm.cqnews.entity;

import java.util.List;

public class MainEntity extends AnalyJsonEntity {
	private static final long serialVersionUID = 1714872470795335142L;
	private List<ImageEntity> content;

	public List<ImageEntity> getContent() {
		return content;
	}

	public void setContent(List<ImageEntity> content) {
		this.content = content;
	}
}
