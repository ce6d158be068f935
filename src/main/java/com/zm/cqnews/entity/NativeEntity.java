/*
 * One grid cell with name, image, code and type, all held as strings, so the 0 of type arrives as
 * text, not as an int.
 */
package com.zm.cqnews.entity;

import java.io.Serializable;

/**
 * 首页导航格子：type 为 0 时按 code 打开功能，否则 code 为网址
 */
public class NativeEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String image;
	private String code;
	private String type;

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public String getCode() {
		return code;
	}

	public String getType() {
		return type;
	}
}
