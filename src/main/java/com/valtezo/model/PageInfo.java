/*
 * Serializable pair of current and highest page for paged lists. Both are 0 until set, and nothing
 * checks that current stays within max.
 */
package com.valtezo.model;

import java.io.Serializable;

/**
 * 分页信息
 */
public class PageInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int currentPage;
	private int maxPage;

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getMaxPage() {
		return maxPage;
	}

	public void setMaxPage(int maxPage) {
		this.maxPage = maxPage;
	}
}
