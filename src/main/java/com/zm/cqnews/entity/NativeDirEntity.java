/*
 * Wraps a list of NativeEntity items in content, read and replaced through its getter and setter,
 * on top of AnalyJsonEntity.
 */
package com.zm.cqnews.entity;

import java.util.List;

public class NativeDirEntity extends AnalyJsonEntity {
	private static final long serialVersionUID = -9019005076699683660L;
	
	private List<NativeEntity>content;

	public List<NativeEntity> getContent() {
		return content;
	}

	public void setContent(List<NativeEntity> content) {
		this.content = content;
	} 
}
