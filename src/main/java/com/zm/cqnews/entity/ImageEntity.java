/*
 * A pair of strings, a position code and its value, with getters only, so nothing in this class
 * ever sets either field.
 */
package com.zm.cqnews.entity;

import java.io.Serializable;

/**
 * 首页模板字典的一项：itemName 为位置代码，itemValue 为图片地址或链接
 */
public class ImageEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String itemName;
	private String itemValue;

	public String getItemName() {
		return itemName;
	}

	public String getItemValue() {
		return itemValue;
	}
}
