/*
 * Serializable holder for one prize entry: its ids, name, times, points, image path, counts,
 * prices, postage and conversion details. Most fields are Strings that stay null until set.
 * awardPrice and morePrice are ints, so they read 0 when never set. Accessors copy references in
 * and out with no checks.
 */
package com.valtezo.model;

import java.io.Serializable;

public class Lottery implements Serializable{

	/**
	 * Fixed stream id; changing it makes instances serialized under the old value fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -8385417109331243016L;

	private String prizeid;
	
	private String prizename;
	
	/**
	 * The field name is used as spelled by its getter and setter, so renaming it changes the
	 * accessor names too.
	 */
	private String exprietime;
	
	private String dealpoints;
	
	private String imgpath;
	
	private String exchangeid;
	
	private String prizecount;
	
	
	/** 兑奖状态 */
	private String issale;
	
	/**
	 * An int rather than a String, so an unset value is 0 and cannot be told apart from a real
	 * zero.
	 */
	private int awardPrice;
	/**
	 * Also an int defaulting to 0, while the related price field below is text.
	 */
	private int morePrice;
	/**
	 * Text price kept alongside the two int prices; nothing here keeps them consistent.
	 */
	private String price;
	
	/** 邮费 */
	private String postage;
	
	private String prizeType;
	
	
	/**
	 * Plain text with no format check; the setter stores whatever reference it is given.
	 */
	private String convertCode;
	
	private String convertTime;
	
	private String exchangetype;
	
	
	

	public String getExchangetype() {
		return exchangetype;
	}

	public void setExchangetype(String exchangetype) {
		this.exchangetype = exchangetype;
	}

	public String getPrizeType() {
		return prizeType;
	}

	public void setPrizeType(String prizeType) {
		this.prizeType = prizeType;
	}

	public String getConvertCode() {
		return convertCode;
	}

	public void setConvertCode(String convertCode) {
		this.convertCode = convertCode;
	}

	public String getConvertTime() {
		return convertTime;
	}

	public void setConvertTime(String convertTime) {
		this.convertTime = convertTime;
	}

	public int getAwardPrice() {
		return awardPrice;
	}

	public void setAwardPrice(int awardPrice) {
		this.awardPrice = awardPrice;
	}

	public int getMorePrice() {
		return morePrice;
	}

	public void setMorePrice(int morePrice) {
		this.morePrice = morePrice;
	}

	public String getPostage() {
		return postage;
	}

	public void setPostage(String postage) {
		this.postage = postage;
	}

	public String getPrizeid() {
		return prizeid;
	}

	public void setPrizeid(String prizeid) {
		this.prizeid = prizeid;
	}

	public String getPrizename() {
		return prizename;
	}

	public void setPrizename(String prizename) {
		this.prizename = prizename;
	}

	public String getExprietime() {
		return exprietime;
	}

	public void setExprietime(String exprietime) {
		this.exprietime = exprietime;
	}

	public String getDealpoints() {
		return dealpoints;
	}

	public void setDealpoints(String dealpoints) {
		this.dealpoints = dealpoints;
	}

	public String getImgpath() {
		return imgpath;
	}

	public void setImgpath(String imgpath) {
		this.imgpath = imgpath;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getExchangeid() {
		return exchangeid;
	}

	public void setExchangeid(String exchangeid) {
		this.exchangeid = exchangeid;
	}

	public String getPrizecount() {
		return prizecount;
	}

	public void setPrizecount(String prizecount) {
		this.prizecount = prizecount;
	}

	public String getIssale() {
		return issale;
	}

	public void setIssale(String issale) {
		this.issale = issale;
	}
	
	
}
