/*
 * Serializable holder for a user's profile: avatar, nickname, phone number, contact name, address,
 * bank number and name, total points, real name, qQNumber and email. Only msisdn, linkname,
 * address and allpoints have getters here; the other fields can only be set.
 */
package com.valtezo.model;

import java.io.Serializable;

/**
 * 我的资料
 */
public class MyProfile implements Serializable {
	private static final long serialVersionUID = 1L;

	private String headportrait;
	private String nickname;
	private String msisdn;
	private String linkname;
	private String address;
	private String bankno;
	private String bankname;
	/**
	 * The total is kept as text, so it can be null or non-numeric until a caller parses it.
	 */
	private String allpoints;
	private String realName;
	private String qQNumber;
	private String email;

	public void setHeadportrait(String headportrait) {
		this.headportrait = headportrait;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	public String getLinkname() {
		return linkname;
	}

	public void setLinkname(String linkname) {
		this.linkname = linkname;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setBankno(String bankno) {
		this.bankno = bankno;
	}

	public void setBankname(String bankname) {
		this.bankname = bankname;
	}

	public String getAllpoints() {
		return allpoints;
	}

	public void setAllpoints(String allpoints) {
		this.allpoints = allpoints;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	/**
	 * The accessor keeps the field's lowercase-q spelling, setqQNumber.
	 */
	public void setqQNumber(String qQNumber) {
		this.qQNumber = qQNumber;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
