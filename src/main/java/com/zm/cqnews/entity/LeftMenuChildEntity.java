/*
 * Four strings for one menu entry: a display name, an image, a code and the content that goes with
 * that code, exposed only through getters.
 */
package com.zm.cqnews.entity;

import java.io.Serializable;

/**
 * 左侧菜单子项：code 决定打开方式，content 为对应参数
 */
public class LeftMenuChildEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String image;
	private String code;
	private String content;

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
}
