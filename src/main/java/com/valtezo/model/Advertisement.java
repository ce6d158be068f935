/*
 * Serializable record for one advertiser in the draw: id, name, image path and points, all kept as
 * strings with plain getters and setters.
 */
package com.valtezo.model;

import java.io.Serializable;

/**
 * 广告（摇奖商家）
 */
public class Advertisement implements Serializable {
	private static final long serialVersionUID = 1L;

	private String advid;
	private String advname;
	private String imgpath;
	/**
	 * Points are text, not a number, so parsing is left to callers.
	 */
	private String points;

	public String getAdvid() {
		return advid;
	}

	public void setAdvid(String advid) {
		this.advid = advid;
	}

	public String getAdvname() {
		return advname;
	}

	public void setAdvname(String advname) {
		this.advname = advname;
	}

	public String getImgpath() {
		return imgpath;
	}

	public void setImgpath(String imgpath) {
		this.imgpath = imgpath;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}
}
