/*
 * Wraps a list of MemberEntity items in content, exposed by a getter and setter, on top of
 * AnalyJsonEntity.
 */
package com.zm.cqnews.entity;

import java.util.List;

public class MemberDirEntity extends AnalyJsonEntity {
	private static final long serialVersionUID = 1L;
	
	private List<MemberEntity> content;

	public List<MemberEntity> getContent() {
		return content;
	}

	public void setContent(List<MemberEntity> content) {
		this.content = content;
	}
}
