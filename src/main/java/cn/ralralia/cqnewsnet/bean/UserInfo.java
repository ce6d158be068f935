/*
 * Holds the signed-in member's numeric uid, phone number and password, stored and returned exactly
 * as set.
 */
package cn.ralralia.cqnewsnet.bean;

import java.io.Serializable;

/**
 * The signed-in member of the shake library.
 */
public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The uid is a long, so ids beyond the int range still fit; it stays 0 until set.
	 */
	private long uid;
	private String phoneNumber;
	private String password;

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
