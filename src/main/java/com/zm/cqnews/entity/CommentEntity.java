/*
 * One comment with its author as a MemberEntity, its text and its creation date string; createDate
 * has only a getter, so nothing in this class sets it.
 */
package com.zm.cqnews.entity;

import java.io.Serializable;

/**
 * 新闻评论：评论人、评论内容、评论时间
 */
public class CommentEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private MemberEntity member;
	private String contents;
	private String createDate;

	public MemberEntity getMember() {
		return member;
	}

	public void setMember(MemberEntity member) {
		this.member = member;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public String getCreateDate() {
		return createDate;
	}
}
