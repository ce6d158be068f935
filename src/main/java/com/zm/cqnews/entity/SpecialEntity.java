package com.zm.cqnews.entity;

import java.io.Serializable;

/**
 * 专题分类：id 为专题分类 id，name 为专题分类名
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
