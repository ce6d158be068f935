/*
 * Holds a single PopularizeEntity under the android property, which stays null until set.
 */
package com.zm.cqnews.entity;

public class CustPopularizeEntity {
	private PopularizeEntity android;
	public PopularizeEntity getAndroid() {
		return android;
	}
	public void setAndroid(PopularizeEntity android) {
		this.android = android;
	}	
}
