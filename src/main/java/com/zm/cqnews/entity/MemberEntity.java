/*
 * Five strings for one member (id, login name, display name, head image and phone), exposed
 * through getters only, so any field left unset reads null.
 */
package com.zm.cqnews.entity;

import java.io.Serializable;

/**
 * 会员信息
 */
public class MemberEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String username;
	private String name;
	private String headImg;
	private String tel;

	public String getId() {
		return id;
	}

	public String getUsername() {
		return username;
	}

	public String getName() {
		return name;
	}

	public String getHeadImg() {
		return headImg;
	}

	public String getTel() {
		return tel;
	}
}
