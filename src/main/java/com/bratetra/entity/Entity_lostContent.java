/*
 * Holds one lost-and-found record's text fields and picture names as strings, Serializable, with
 * no accessors declared.
 */
package com.bratetra.entity;

import java.io.Serializable;

public class Entity_lostContent implements Serializable {

	private String clazz;
	private String title;
	private String username;
	private String telnum;
	private String address;
	private String publicTime;
	private String content;
	private String bigpic;
	private String smallpic;
	private String id;
}
