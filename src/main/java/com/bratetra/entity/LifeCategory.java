/*
 * Describes one plate as plain strings read through getters. Every value, including id, fid and
 * orderList, stays a String, so the codes described in the class comment are matched as text, not
 * as numbers.
 */
package com.bratetra.entity;

import java.io.Serializable;

/**
 * 渝生活的一个版块：orderList 1 为轮播、2 为新闻列表、99 为子版块入口；fid 为上级版块 id（"0" 为底部图标）；code 决定打开方式，content 为对应参数
 */
public class LifeCategory implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String fid;
	private String name;
	private String image;
	private String code;
	private String content;
	private String orderList;

	public String getId() {
		return id;
	}

	public String getFid() {
		return fid;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public String getCode() {
		return code;
	}

	public String getContent() {
		return content;
	}

	public String getOrderList() {
		return orderList;
	}
}
