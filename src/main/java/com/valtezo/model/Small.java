/*
 * Serializable holder for one small prize shown in the ad detail list. AdDetailData hands a list
 * of these to its adapter, and its click handler reads prizeid from the clicked row. It also sums
 * prizeexcount with Integer.valueOf, so that field must hold decimal integer text there, because
 * null or other text throws NumberFormatException.
 */
package com.valtezo.model;

import java.io.Serializable;

public class Small implements Serializable{
	
	private static final long serialVersionUID = 6276781325666760195L;

	private String prizeid;
	
	private String prizename;
	
	private String prizeimgpath;
	
	private String prizecount;
	
	private String prizeunit;
	
	/**
	 * Read as an integer by AdDetailData, so it should hold digits only, for example "3".
	 */
	private String prizeexcount;
	
	private String dealpoints;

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

	public String getPrizeimgpath() {
		return prizeimgpath;
	}

	public void setPrizeimgpath(String prizeimgpath) {
		this.prizeimgpath = prizeimgpath;
	}

	public String getPrizecount() {
		return prizecount;
	}

	public void setPrizecount(String prizecount) {
		this.prizecount = prizecount;
	}

	public String getPrizeunit() {
		return prizeunit;
	}

	public void setPrizeunit(String prizeunit) {
		this.prizeunit = prizeunit;
	}

	public String getPrizeexcount() {
		return prizeexcount;
	}

	public void setPrizeexcount(String prizeexcount) {
		this.prizeexcount = prizeexcount;
	}

	public String getDealpoints() {
		return dealpoints;
	}

	public void setDealpoints(String dealpoints) {
		this.dealpoints = dealpoints;
	}
	
}
