/*
 * Holds one row of the lost-and-found search list as strings, stored and returned exactly as set.
 * The class and title fields come Base64-encoded, and the record is Serializable so it can be
 * passed between screens.
 */
package com.bratetra.entity;

import java.io.Serializable;

/**
 * 失物招领列表的一条（SwzlWS.asmx/SearchList）：class、title 为 Base64
 */
public class Entity_lostList implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String clazz;
	private String title;
	/**
	 * The publish time is kept as text, in whatever form the service sent it.
	 */
	private String publicTime;
	private String smallpic;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getClazz() {
		return clazz;
	}

	public void setClazz(String clazz) {
		this.clazz = clazz;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPublicTime() {
		return publicTime;
	}

	public void setPublicTime(String publicTime) {
		this.publicTime = publicTime;
	}

	public String getSmallpic() {
		return smallpic;
	}

	public void setSmallpic(String smallpic) {
		this.smallpic = smallpic;
	}
}
