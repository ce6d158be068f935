/*
 * Wraps a list of NearbyEntity items in content, exposed by a getter and setter, on top of
 * AnalyJsonEntity.
 */
package com.zm.cqnews.entity;

import java.util.List;

public class NearbyDirEntity extends AnalyJsonEntity {
	private static final long serialVersionUID = 7446897871364773185L;
	private List<NearbyEntity>content;
	public List<NearbyEntity> getContent() {
		return content;
	}
	public void setContent(List<NearbyEntity> content) {
		this.content = content;
	}
	
}
