/*
 * Wraps a list of NewsEntity items in content, exposed by a getter and setter, on top of
 * AnalyJsonEntity.
 */
package com.zm.cqnews.entity;

import java.util.List;

public class NewsDirEntity extends AnalyJsonEntity {

	private static final long serialVersionUID = -4954682719761264304L;
	
	private List<NewsEntity> content;

	public List<NewsEntity> getContent() {
		return content;
	}

	public void setContent(List<NewsEntity> content) {
		this.content = content;
	} 
}
