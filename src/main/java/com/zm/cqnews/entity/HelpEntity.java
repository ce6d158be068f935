/*
 * Mutable bean for one help entry: name, image, load, type, app package name and start activity
 * strings, an int res and a selection flag. Each field sits behind its own getter and setter.
 */
package com.zm.cqnews.entity;

public class HelpEntity {

	private String helpName;
	private String helpImage;
	private String helpLoad;
	private String helpType;
	private String helpAppPackageName;
	private String helpStartActivity;
	/**
	 * An int that reads 0 when it is never set.
	 */
	private int res;
	/**
	 * Starts false. Its accessors are isSelect and setSelect, so the setter name drops the is
	 * prefix.
	 */
	private boolean isSelect;
	public String getHelpName() {
		return helpName;
	}
	public void setHelpName(String helpName) {
		this.helpName = helpName;
	}
	public String getHelpImage() {
		return helpImage;
	}
	public void setHelpImage(String helpImage) {
		this.helpImage = helpImage;
	}
	public String getHelpLoad() {
		return helpLoad;
	}
	public void setHelpLoad(String helpLoad) {
		this.helpLoad = helpLoad;
	}
	public String getHelpType() {
		return helpType;
	}
	public void setHelpType(String helpType) {
		this.helpType = helpType;
	}
	public String getHelpAppPackageName() {
		return helpAppPackageName;
	}
	public void setHelpAppPackageName(String helpAppPackageName) {
		this.helpAppPackageName = helpAppPackageName;
	}
	public String getHelpStartActivity() {
		return helpStartActivity;
	}
	public void setHelpStartActivity(String helpStartActivity) {
		this.helpStartActivity = helpStartActivity;
	}
	public int getRes() {
		return res;
	}
	public void setRes(int res) {
		this.res = res;
	}
	public boolean isSelect() {
		return isSelect;
	}
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

}
