/*
 * Two strings for one ad slot, read-only; either reads null when never set, since nothing here
 * assigns them.
 */
package com.zm.cqnews.entity;

import java.io.Serializable;

/**
 * 新闻详细页广告位：imageUrl 为广告图片，adUrl 为点击打开的网页
 */
public class NewsAdEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String imageUrl;
	private String adUrl;

	public String getImageUrl() {
		return imageUrl;
	}

	public String getAdUrl() {
		return adUrl;
	}
}
