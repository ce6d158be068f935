/*
 * Groups child menu entries under a section name and a color string; getPlates hands back the
 * stored list itself, so changes to it show here.
 */
package com.zm.cqnews.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 左侧菜单的一个版块及其子项
 */
public class LeftMenuEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String color;
	private List<LeftMenuChildEntity> plates;

	public String getName() {
		return name;
	}

	public String getColor() {
		return color;
	}

	public List<LeftMenuChildEntity> getPlates() {
		return plates;
	}
}
