/*
 * Wraps the list of plates from one response. getPlates returns the stored list itself, or null if
 * it was never set.
 */
package com.bratetra.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 渝生活版块集合（client_column_category!yuShengHuoTogether.do 的 content[0]）
 */
public class LifeDirEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<LifeCategory> plates;

	public List<LifeCategory> getPlates() {
		return plates;
	}
}
