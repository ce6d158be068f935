/*
 * Wraps a list of VersionEntity items in content, exposed by a getter and setter, on top of
 * AnalyJsonEntity.
 */
package com.zm.cqnews.entity;

import java.util.List;

public class VersionDirEntity extends AnalyJsonEntity{
	private static final long serialVersionUID = 8551750352426334890L;
	private List<VersionEntity>content;
	public List<VersionEntity> getContent() {
		return content;
	}
	public void setContent(List<VersionEntity> content) {
		this.content = content;
	}
}
