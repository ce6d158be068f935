/*
 * One post with its member, text, image string, add string, creation date string, two int counts
 * and reply strings; nothing in this class sets any of them.
 */
package com.zm.cqnews.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 市民随手拍的一条分享或一条回复
 */
public class PhoneShareEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private MemberEntity member;
	private String contents;
	private String img;
	private String add;
	private String createDate;
	/**
	 * ok and remark are primitive ints, so they read 0, not null, when missing.
	 */
	private int ok;
	private int remark;
	/**
	 * reply holds plain strings, not nested entities, and reads null when never set.
	 */
	private List<String> reply;

	public String getId() {
		return id;
	}

	public MemberEntity getMember() {
		return member;
	}

	public String getContents() {
		return contents;
	}

	public String getImg() {
		return img;
	}

	public String getAdd() {
		return add;
	}

	public String getCreateDate() {
		return createDate;
	}

	public int getOk() {
		return ok;
	}

	public int getRemark() {
		return remark;
	}

	public List<String> getReply() {
		return reply;
	}
}
