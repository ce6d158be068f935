/*
 * A path plus a flag, both with setters, so the same object can switch between being the add cell
 * and a real picture.
 */
package com.zm.cqnews.entity;

import java.io.Serializable;

/**
 * 发布时选取的图片；add 为真时是“添加图片”格
 */
public class PhoneImageEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String path;
	private boolean add;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isAdd() {
		return add;
	}

	public void setAdd(boolean add) {
		this.add = add;
	}
}
