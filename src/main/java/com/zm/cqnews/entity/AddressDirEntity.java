/*
 * Holds the district list read under the name data; getData returns the stored list itself, which
 * is null until set.
 */
package com.zm.cqnews.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 区县列表（assets/local_json.txt 的 data）
 */
public class AddressDirEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<AddressEntity> data;

	public List<AddressEntity> getData() {
		return data;
	}

	public void setData(List<AddressEntity> data) {
		this.data = data;
	}
}
