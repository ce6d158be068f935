/*
 * Holds one lost-and-found detail record as strings, stored and returned exactly as set. The
 * fields named in the class comment arrive Base64-encoded, so whoever shows them has to decode
 * them first. Being Serializable, a record can be passed whole between screens, for example as an
 * intent extra.
 */
package com.bratetra.entity;

import java.io.Serializable;

/**
 * 失物招领详情（SwzlWS.asmx/GetContent）：class、title、username、address、content 为 Base64
 */
public class Entity_Lost_Detail implements Serializable {
	/**
	 * A fixed id keeps Java serialization from deriving one from the class layout, so adding or
	 * removing fields does not change it.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String clazz;
	private String title;
	private String username;
	private String telnum;
	private String address;
	/**
	 * The field is spelled contnet, and its getter and setter share that spelling.
	 */
	private String contnet;
	/**
	 * The publish time is kept as text and is never parsed into a date here.
	 */
	private String publicTime;
	private String bigpic;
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

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getTelnum() {
		return telnum;
	}

	public void setTelnum(String telnum) {
		this.telnum = telnum;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContnet() {
		return contnet;
	}

	public void setContnet(String contnet) {
		this.contnet = contnet;
	}

	public String getPublicTime() {
		return publicTime;
	}

	public void setPublicTime(String publicTime) {
		this.publicTime = publicTime;
	}

	public String getBigpic() {
		return bigpic;
	}

	public void setBigpic(String bigpic) {
		this.bigpic = bigpic;
	}

	public String getSmallpic() {
		return smallpic;
	}

	public void setSmallpic(String smallpic) {
		this.smallpic = smallpic;
	}
}
