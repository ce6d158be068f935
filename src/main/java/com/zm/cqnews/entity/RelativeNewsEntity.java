/*
 * Three read-only strings for one related story: its id, the title shown in lists and a static
 * page address.
 */
package com.zm.cqnews.entity;

import java.io.Serializable;

/**
 * 相关新闻：id、列表标题、静态页地址
 */
public class RelativeNewsEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String listTitle;
	private String staticUrl;

	public String getId() {
		return id;
	}

	public String getListTitle() {
		return listTitle;
	}

	public String getStaticUrl() {
		return staticUrl;
	}
}
