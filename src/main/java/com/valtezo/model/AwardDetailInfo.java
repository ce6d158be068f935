/*
 * Mutable data holder for one award's details: nineteen private String fields, each read and
 * written only through its own getter and setter pair. Nothing is parsed or checked, so flags,
 * times, prices, points and postage are all kept as raw text. Every field starts as null until its
 * setter is called.
 */
package com.valtezo.model;

/**
 * Unlike the other holders in this package, this class does not implement Serializable, so it
 * cannot be written through Java object streams as it stands.
 */
public class AwardDetailInfo {
	
	private String adress;
	
	private String advid;
	
	private String companyName;
	
	private String endtime;
	
	private String exchangecode;
	
	private String exchangeid;
	
	private String exchangetype;
	
	private String imgpath;
	
	/**
	 * Kept as text rather than a boolean, so callers must compare the string themselves, and an
	 * unset value is null rather than false.
	 */
	private String isOfficial;
	
	/**
	 * Same text-flag convention as isOfficial: it is null until set, and no value is enforced.
	 */
	private String isexchange;
	
	private String name;
	
	private String note;
	
	private String pasttime;
	
	/**
	 * Stored as text, so any arithmetic needs parsing by the caller; Integer.valueOf on null or on
	 * non-digit text throws NumberFormatException.
	 */
	private String points;
	
	private String postage;
	
	/**
	 * The price is text like every other field here, so no currency or number format is checked on
	 * set.
	 */
	private String prizeprice;
	
	private String prizetype;
	
	private String rule;
	
	private String starttime;

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getAdvid() {
		return advid;
	}

	public void setAdvid(String advid) {
		this.advid = advid;
	}

	public String getPrizeprice() {
		return prizeprice;
	}

	public void setPrizeprice(String prizeprice) {
		this.prizeprice = prizeprice;
	}

	public String getIsOfficial() {
		return isOfficial;
	}

	public void setIsOfficial(String isOfficial) {
		this.isOfficial = isOfficial;
	}

	public String getPasttime() {
		return pasttime;
	}

	public void setPasttime(String pasttime) {
		this.pasttime = pasttime;
	}

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getExchangeid() {
		return exchangeid;
	}

	public void setExchangeid(String exchangeid) {
		this.exchangeid = exchangeid;
	}

	public String getExchangecode() {
		return exchangecode;
	}

	public void setExchangecode(String exchangecode) {
		this.exchangecode = exchangecode;
	}

	public String getIsexchange() {
		return isexchange;
	}

	public void setIsexchange(String isexchange) {
		this.isexchange = isexchange;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrizetype() {
		return prizetype;
	}

	public void setPrizetype(String prizetype) {
		this.prizetype = prizetype;
	}

	public String getImgpath() {
		return imgpath;
	}

	public void setImgpath(String imgpath) {
		this.imgpath = imgpath;
	}

	public String getAdress() {
		return adress;
	}

	public void setAdress(String adress) {
		this.adress = adress;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public String getExchangetype() {
		return exchangetype;
	}

	public void setExchangetype(String exchangetype) {
		this.exchangetype = exchangetype;
	}

	public String getPostage() {
		return postage;
	}

	public void setPostage(String postage) {
		this.postage = postage;
	}

	
	
}
