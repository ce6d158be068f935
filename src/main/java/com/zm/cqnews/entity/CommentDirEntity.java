/*
 * Carries a list of CommentEntity items in content, with a plain getter and setter, on top of
 * AnalyJsonEntity's state.
 */
package com.zm.cqnews.entity;

import java.util.List;

/**
 * 新闻评论目录实体.
 */
public class CommentDirEntity extends AnalyJsonEntity {
	private static final long serialVersionUID = 1L;
	
	private List<CommentEntity> content;

	public List<CommentEntity> getContent() {
		return content;
	}

	public void setContent(List<CommentEntity> content) {
		this.content = content;
	}
	
}
