/*
 * One category as a name and an image string, both read-only; this class never assigns them.
 */
package com.zm.cqnews.entity;

import java.io.Serializable;

/**
 * 周边的一个分类（client_around_category!list.do）
 */
public class NearbyEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String image;

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}
}
