/*
 * Serializable bean for one Android version record: an int version number plus name, size,
 * update-content and URL strings, each behind a getter and setter.
 */
package com.zm.cqnews.entity;

import java.io.Serializable;

public class VersionEntity  implements Serializable{

	private static final long serialVersionUID = 318012962220932568L;
	/**
	 * An int that starts at 0 when never set. The size below is kept as a String, with no unit or
	 * parsing applied here.
	 */
	private  int androidVersionNum;
	private  String androidVersionName;
	private  String androidVersionSize;
	private  String androidUpdateContent;
	private  String androidUrl;
	
	
	public int getAndroidVersionNum() {
		return androidVersionNum;
	}
	public void setAndroidVersionNum(int androidVersionNum) {
		this.androidVersionNum = androidVersionNum;
	}
	public String getAndroidVersionName() {
		return androidVersionName;
	}
	public void setAndroidVersionName(String androidVersionName) {
		this.androidVersionName = androidVersionName;
	}
	public String getAndroidVersionSize() {
		return androidVersionSize;
	}
	public void setAndroidVersionSize(String androidVersionSize) {
		this.androidVersionSize = androidVersionSize;
	}
	public String getAndroidUpdateContent() {
		return androidUpdateContent;
	}
	public void setAndroidUpdateContent(String androidUpdateContent) {
		this.androidUpdateContent = androidUpdateContent;
	}
	public String getAndroidUrl() {
		return androidUrl;
	}
	public void setAndroidUrl(String androidUrl) {
		this.androidUrl = androidUrl;
	}
	
}
