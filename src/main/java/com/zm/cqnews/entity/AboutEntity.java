/*
 * Holds the about-us introduction text and image address; it has only getters, so nothing in this
 * class sets its fields.
 */
package com.zm.cqnews.entity;

import java.io.Serializable;

/**
 * 关于我们：介绍和图片
 */
public class AboutEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String introduce;
	private String imageUrl;

	public String getIntroduce() {
		return introduce;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
