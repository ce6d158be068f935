/*
 * One district entry pairing a display name with its code value; the field names keep their
 * underscores, so they match keys spelled the same way.
 */
package com.zm.cqnews.entity;

import java.io.Serializable;

/**
 * 区县：item_name 为名称，item_value 为代码
 */
public class AddressEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String item_name;
	private String item_value;

	public String getItem_name() {
		return item_name;
	}

	public void setItem_name(String item_name) {
		this.item_name = item_name;
	}

	public String getItem_value() {
		return item_value;
	}

	public void setItem_value(String item_value) {
		this.item_value = item_value;
	}
}
