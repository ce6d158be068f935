/*
 * Serializable holder for an advertisement's gift-pack details. Every value is kept as a String,
 * including counts and points, plus a list of Small items. It has plain accessors only, and advid,
 * advname, shopname and bigimg have setters but no getters here.
 */
package com.valtezo.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 广告礼包详情
 */
public class AdvDetail implements Serializable {
	/**
	 * An explicit UID lets serialized copies load across builds as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String advid;
	private String advname;
	private String points;
	private String shopname;
	private String shopphone;
	private String shopaddress;
	private String logo;
	private String bigimg;
	/**
	 * Counts arrive as strings, so callers must parse them and may get null or non-numeric text.
	 */
	private String shakecount;
	private String viewcount;
	private ArrayList<Small> smalls;

	public void setAdvid(String advid) {
		this.advid = advid;
	}

	public void setAdvname(String advname) {
		this.advname = advname;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public String getShopphone() {
		return shopphone;
	}

	public void setShopphone(String shopphone) {
		this.shopphone = shopphone;
	}

	public String getShopaddress() {
		return shopaddress;
	}

	public void setShopaddress(String shopaddress) {
		this.shopaddress = shopaddress;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setBigimg(String bigimg) {
		this.bigimg = bigimg;
	}

	public String getShakecount() {
		return shakecount;
	}

	public void setShakecount(String shakecount) {
		this.shakecount = shakecount;
	}

	public String getViewcount() {
		return viewcount;
	}

	public void setViewcount(String viewcount) {
		this.viewcount = viewcount;
	}

	/**
	 * Returns the stored list itself, so a caller's changes to it show up in this object.
	 */
	public ArrayList<Small> getSmalls() {
		return smalls;
	}

	public void setSmalls(ArrayList<Small> smalls) {
		this.smalls = smalls;
	}
}
