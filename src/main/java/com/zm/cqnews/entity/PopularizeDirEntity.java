/*
 * Adds a list of PopularizeEntity items in content; nothing here assigns the list or copies it.
 */
package com.zm.cqnews.entity;

import java.util.List;

/**
 * 应用市场列表（client_app!list.do），count 为总页数
 */
public class PopularizeDirEntity extends AnalyJsonEntity {
	private static final long serialVersionUID = 1L;
	private List<PopularizeEntity> content;

	public List<PopularizeEntity> getContent() {
		return content;
	}
}
