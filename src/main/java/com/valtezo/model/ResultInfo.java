/*
 * Serializable result of a server call: status and message strings plus four untyped payload
 * slots. Callers cast each slot to whatever their parser stored. The exchange screens treat status
 * "0" as success.
 */
package com.valtezo.model;

import java.io.Serializable;

/**
 * 接口返回结果：状态、消息及解析出的数据（data、data2、data3、tag）
 */
public class ResultInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String status;
	private String msg;
	/**
	 * Typed as Object, so a wrong cast fails only at runtime with ClassCastException.
	 */
	private Object data;
	private Object data2;
	private Object data3;
	private Object tag;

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

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public Object getData2() {
		return data2;
	}

	public void setData2(Object data2) {
		this.data2 = data2;
	}

	public Object getData3() {
		return data3;
	}

	public void setData3(Object data3) {
		this.data3 = data3;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}
}
