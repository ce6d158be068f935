/*
 * Wraps a list of VideoEntity items in content, read and replaced through its getter and setter,
 * on top of AnalyJsonEntity.
 */
package com.zm.cqnews.entity;

import java.util.List;

public class VideoDirEntity extends AnalyJsonEntity {
	private static final long serialVersionUID = -3026268229963317474L;
	private List<VideoEntity>content;

	public List<VideoEntity> getContent() {
		return content;
	}

	public void setContent(List<VideoEntity> content) {
		this.content = content;
	} 
}
