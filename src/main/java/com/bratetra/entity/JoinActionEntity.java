/*
 * Carries one sign-up entry as four read-only strings. There are no setters or constructor
 * arguments, so the fields can only be filled by direct writes such as deserialization.
 */
package com.bratetra.entity;

import java.io.Serializable;

/**
 * 活动报名（参与）记录
 */
public class JoinActionEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String tel;
	private String contents;
	private String imgs;
	private String createDate;

	public String getTel() {
		return tel;
	}

	public String getContents() {
		return contents;
	}

	public String getImgs() {
		return imgs;
	}

	public String getCreateDate() {
		return createDate;
	}
}
