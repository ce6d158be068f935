/*
 * Wraps a list of LoadEntity items in content, read and replaced through its getter and setter.
 */
package com.zm.cqnews.entity;

import java.util.List;

public class LoadDirEntity extends AnalyJsonEntity{
	private static final long serialVersionUID = -2573693222105070723L;
	private List<LoadEntity> content;

	public List<LoadEntity> getContent() {
		return content;
	}

	public void setContent(List<LoadEntity> content) {
		this.content = content;
	} 
}
