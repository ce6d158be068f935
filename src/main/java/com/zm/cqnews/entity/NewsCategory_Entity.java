/*
 * An id and a name, both held as strings and exposed only through getters.
 */
package com.zm.cqnews.entity;

import java.io.Serializable;

/**
 * 新闻版块分类
 */
public class NewsCategory_Entity implements Serializable {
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
