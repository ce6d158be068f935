/*
 * Wraps a list of PhoneShareEntity items in content, read and replaced through its getter and
 * setter, on top of AnalyJsonEntity.
 */
package com.zm.cqnews.entity;

import java.util.List;

public class PhoneShareDirEntity extends AnalyJsonEntity{
	private static final long serialVersionUID = 7640097018143163166L;
	
	private List<PhoneShareEntity>content;

	public List<PhoneShareEntity> getContent() {
		return content;
	}

	public void setContent(List<PhoneShareEntity> content) {
		this.content = content;
	} 
}
