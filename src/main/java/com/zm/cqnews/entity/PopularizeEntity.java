/*
 * One app to promote: its name, its icon, its package name, the activity to start and a download
 * address, all held as strings with getters only and no setters.
 */
package com.zm.cqnews.entity;

import java.io.Serializable;

/**
 * 推广应用：包名、启动界面、下载地址
 */
public class PopularizeEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String appName;
	private String appIcon;
	private String appPackageName;
	private String startActivity;
	private String downloadUrl;

	public String getAppName() {
		return appName;
	}

	public String getAppIcon() {
		return appIcon;
	}

	public String getAppPackageName() {
		return appPackageName;
	}

	public String getStartActivity() {
		return startActivity;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}
}
