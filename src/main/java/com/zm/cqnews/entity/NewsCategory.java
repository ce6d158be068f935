/*
 * Holds a NewsChildEntity list in content. Unlike the Dir wrappers, it extends no other class.
 */
package com.zm.cqnews.entity;

import java.util.List;

/**
 * 新闻频道实体.
 */
public class NewsCategory {

	private List<NewsChildEntity>  content;

	public List<NewsChildEntity> getContent() {
		return content;
	}

	public void setContent(List<NewsChildEntity> content) {
		this.content = content;
	}
	
	
}
