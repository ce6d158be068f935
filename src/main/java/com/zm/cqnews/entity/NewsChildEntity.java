/*
 * An id and a name, held as strings and read only through the getters.
 */
package com.zm.cqnews.entity;

import java.io.Serializable;

/**
 * 新闻所属栏目
 */
public class NewsChildEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
