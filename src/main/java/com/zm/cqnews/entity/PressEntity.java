/*
 * Serves two uses: the local list fills res, title and type through their setters, while img, map
 * and currentDate have only getters, so nothing in this class fills them.
 */
package com.zm.cqnews.entity;

/**
 * 报纸：本地列表中为报名、图标、类型；client_news_paper!getNewsPaper.do 返回一版的图片 img、热区 map 与日期
 */
public class PressEntity extends AnalyJsonEntity {
	private static final long serialVersionUID = 1L;
	/**
	 * res is the only int field and reads 0 until setRes is called.
	 */
	private int res;
	private String title;
	private String type;
	private String img;
	private String map;
	private String currentDate;

	public int getRes() {
		return res;
	}

	public void setRes(int res) {
		this.res = res;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getImg() {
		return img;
	}

	public String getMap() {
		return map;
	}

	public String getCurrentDate() {
		return currentDate;
	}
}
