/*
 * Holds the user's profile as nine strings. They can be set only through the full constructor or
 * by direct field writes, and read through getters; once built, the object has no method that
 * changes a field.
 */
package com.sytatro.cqnews.usercenter.model;

import java.io.Serializable;

/**
 * 登录用户信息，字段名即服务器返回的 JSON 键
 */
public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String username;
	private String headImg;
	private String email;
	private String tel;
	private String score;
	private String city;
	private String openId;

	/**
	 * Leaves every field null, for code that fills the fields itself, such as a parser.
	 */
	public UserInfo() {
	}

	/**
	 * The arguments are positional and all Strings, so swapping two of them, such as name and
	 * username, still compiles.
	 */
	public UserInfo(String id, String name, String username, String headImg, String email, String tel,
			String score, String city, String openId) {
		this.id = id;
		this.name = name;
		this.username = username;
		this.headImg = headImg;
		this.email = email;
		this.tel = tel;
		this.score = score;
		this.city = city;
		this.openId = openId;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getUsername() {
		return username;
	}

	public String getHeadImg() {
		return headImg;
	}

	public String getEmail() {
		return email;
	}

	public String getTel() {
		return tel;
	}

	public String getScore() {
		return score;
	}

	public String getCity() {
		return city;
	}

	public String getOpenId() {
		return openId;
	}
}
