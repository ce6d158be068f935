/*
 * Describes one entry of the reading list by name and icon address. The local flag separates
 * entries handled inside the app from entries described by a load URL, a package name and an
 * activity name. Every field is a plain get and set pair with no checks.
 */
package com.zm.cqnews.entity;

import java.io.Serializable;

/**
 * 移动阅报的一项：local 为本地报刊，否则为需安装的应用
 */
public class CloudReadEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private boolean local;
	private String appImg;
	private String loadUrl;
	private String packageName;
	private String startActivity;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isLocal() {
		return local;
	}

	public void setLocal(boolean local) {
		this.local = local;
	}

	public String getAppImg() {
		return appImg;
	}

	public void setAppImg(String appImg) {
		this.appImg = appImg;
	}

	public String getLoadUrl() {
		return loadUrl;
	}

	public void setLoadUrl(String loadUrl) {
		this.loadUrl = loadUrl;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getStartActivity() {
		return startActivity;
	}

	public void setStartActivity(String startActivity) {
		this.startActivity = startActivity;
	}
}
