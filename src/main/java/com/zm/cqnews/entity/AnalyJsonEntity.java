/*
 * Reply fields shared by server responses: a status string checked against "0" for success, a
 * message, and an int count that stays 0 until set.
 */
package com.zm.cqnews.entity;

import java.io.Serializable;

/**
 * 服务器返回的公共字段：status 为 "0" 表示成功，msg 为提示，count 为总页数
 */
public class AnalyJsonEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String status;
	private String msg;
	private int count;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
