/*
 * Wraps a list of NewsAdEntity items in content, read and replaced through its getter and setter,
 * on top of AnalyJsonEntity.
 */
package com.zm.cqnews.entity;

import java.util.List;

public class NewsAdDirEntity extends AnalyJsonEntity{
	private static final long serialVersionUID = -6264111000123886126L;
	
	private List<NewsAdEntity>content;

	public List<NewsAdEntity> getContent() {
		return content;
	}

	public void setContent(List<NewsAdEntity> content) {
		this.content = content;
	} 
}
