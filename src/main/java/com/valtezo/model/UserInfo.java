/*
 * Serializable login result for the SDK: numeric uid, signature, avatar URL, points, nickname and
 * a bind flag. Only uid, signature and isbind have getters.
 */
package com.valtezo.model;

import java.io.Serializable;

/**
 * SDK登录返回的用户信息
 */
public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int uid;
	private String signature;
	private String headUrl;
	private String allPoints;
	private String nickName;
	/**
	 * Read through getIsbind, not isIsbind; it is false until set.
	 */
	private boolean isbind;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public void setAllPoints(String allPoints) {
		this.allPoints = allPoints;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public boolean getIsbind() {
		return isbind;
	}

	public void setIsbind(boolean isbind) {
		this.isbind = isbind;
	}
}
