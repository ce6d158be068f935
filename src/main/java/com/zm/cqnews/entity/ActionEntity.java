/*
 * Mutable bean for one action item: titles, an image, an id, a time string, contents, phone,
 * location, a begin and an end date, and vote data. The vote data comes both as a VoteEntity list
 * and as two flat option/count pairs with a vote title. All sixteen fields are private and reached
 * only through their getters and setters, and toString prints every one of them.
 */
package com.zm.cqnews.entity;

import java.util.List;

public class ActionEntity {
	private String listTitle;
	private String titleImg;
	private String id;
	/**
	 * The field is named getTime, so its accessors come out as getGetTime and setGetTime.
	 */
	private String getTime;
	private String headTitle;
	private String contents;
	private String tel;
	private String location;
	/**
	 * Both dates are kept as raw strings, with no parsing or check here that begineDate comes
	 * before endDate.
	 */
	private String begineDate;
	private String endDate;
	/**
	 * The votes list and the flat item_value fields are stored independently; setting one never
	 * updates the other.
	 */
	private List<VoteEntity> votes;
	private String item_value_a;
	/**
	 * The two option counts differ in type: a is an int that starts at 0, b is a String that
	 * starts at null, so code reading both has to convert b itself.
	 */
	private int item_value_a_count;
	private String item_value_b;
	private String item_value_b_count;
    private String vote_title;
	public List<VoteEntity> getVotes() {
		return votes;
	}
	public void setVotes(List<VoteEntity> votes) {
		this.votes = votes;
	}
	public String getItem_value_a() {
		return item_value_a;
	}
	public void setItem_value_a(String item_value_a) {
		this.item_value_a = item_value_a;
	}
	public int getItem_value_a_count() {
		return item_value_a_count;
	}
	public void setItem_value_a_count(int item_value_a_count) {
		this.item_value_a_count = item_value_a_count;
	}
	public String getItem_value_b() {
		return item_value_b;
	}
	public void setItem_value_b(String item_value_b) {
		this.item_value_b = item_value_b;
	}
	public String getItem_value_b_count() {
		return item_value_b_count;
	}
	public void setItem_value_b_count(String item_value_b_count) {
		this.item_value_b_count = item_value_b_count;
	}
	public String getVote_title() {
		return vote_title;
	}
	public void setVote_title(String vote_title) {
		this.vote_title = vote_title;
	}
	public String getHeadTitle() {
		return headTitle;
	}
	public void setHeadTitle(String headTitle) {
		this.headTitle = headTitle;
	}
	public String getContents() {
		return contents;
	}
	public void setContents(String contents) {
		this.contents = contents;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getGetTime() {
		return getTime;
	}
	public void setGetTime(String getTime) {
		this.getTime = getTime;
	}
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

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getBegineDate() {
		return begineDate;
	}
	public void setBegineDate(String begineDate) {
		this.begineDate = begineDate;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	@Override
	public String toString() {
		// Strings are printed inside quotes, while votes and item_value_a_count are printed bare;
		// votes uses the list's own toString, so each VoteEntity appears however it renders
		// itself.
		return "ActionEntity{" +
				"listTitle='" + listTitle + '\'' +
				", titleImg='" + titleImg + '\'' +
				", id='" + id + '\'' +
				", getTime='" + getTime + '\'' +
				", headTitle='" + headTitle + '\'' +
				", contents='" + contents + '\'' +
				", tel='" + tel + '\'' +
				", location='" + location + '\'' +
				", begineDate='" + begineDate + '\'' +
				", endDate='" + endDate + '\'' +
				", votes=" + votes +
				", item_value_a='" + item_value_a + '\'' +
				", item_value_a_count=" + item_value_a_count +
				", item_value_b='" + item_value_b + '\'' +
				", item_value_b_count='" + item_value_b_count + '\'' +
				", vote_title='" + vote_title + '\'' +
				'}';
	}
}
