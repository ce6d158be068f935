/*
 * An id and a name held as strings, read-only, with no setters in this class.
 */
package com.zm.cqnews.entity;

import java.io.Serializable;

/**
 * 新闻所属专题
 */
public class SpecialEntity implements Serializable {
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
