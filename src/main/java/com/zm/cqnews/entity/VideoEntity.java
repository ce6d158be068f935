/*
 * Mutable bean for one video item: list title, title image, guide text, online date, id and
 * contents as strings, plus an isChild flag.
 */
package com.zm.cqnews.entity;

public class VideoEntity {
	private String listTitle;
	private String titleImg;
	private String guideRead;
	/**
	 * Kept as text; no date parsing or format check happens here.
	 */
	private String onlineDate;
	private String id;
	private String contents;
	/**
	 * Starts false. Its accessors are isChild and setChild.
	 */
	private boolean isChild;
	public String getListTitle() {
		return listTitle;
	}
	public void setListTitle(String listTitle) {
		this.listTitle = listTitle;
	}
	public String getTitleImg() {
		return titleImg;
	}
	public void setTitleImg(String titleImg) {
		this.titleImg = titleImg;
	}
	public String getGuideRead() {
		return guideRead;
	}
	public void setGuideRead(String guideRead) {
		this.guideRead = guideRead;
	}
	public String getOnlineDate() {
		return onlineDate;
	}
	public void setOnlineDate(String onlineDate) {
		this.onlineDate = onlineDate;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getContents() {
		return contents;
	}
	public void setContents(String contents) {
		this.contents = contents;
	}
	public boolean isChild() {
		return isChild;
	}
	public void setChild(boolean isChild) {
		this.isChild = isChild;
	}
	
	
}
