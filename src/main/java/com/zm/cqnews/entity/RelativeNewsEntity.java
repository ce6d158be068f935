package com.zm.cqnews.entity;

import java.io.Serializable;

/**
 * 相关新闻
 */
public class RelativeNewsEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
