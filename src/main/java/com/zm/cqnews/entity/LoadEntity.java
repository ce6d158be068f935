/*
 * Holds one propagateImageUrl string, null until set, with a plain getter and setter.
 */
package com.zm.cqnews.entity;

public class LoadEntity {

	
	private String propagateImageUrl;

	public String getPropagateImageUrl() {
		return propagateImageUrl;
	}

	public void setPropagateImageUrl(String propagateImageUrl) {
		this.propagateImageUrl = propagateImageUrl;
	}
	
}
