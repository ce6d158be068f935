/*
 * Opens an HTTP stream for an image URL with 20-second connect and read timeouts. Any status other
 * than 200 throws IOException.
 */
package com.valtezo.special.lib;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 从网络下载图片
 */
public class BaseImageDownloader {

	private static final int TIMEOUT = 20000;

	protected final Context context;

	public BaseImageDownloader(Context context) {
		// Keeps the application context, so an activity passed in is not held.
		this.context = context.getApplicationContext();
	}

	public InputStream getStream(String imageUri) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(imageUri).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + conn.getResponseCode() + " for " + imageUri);
		}
		return conn.getInputStream();
	}
}
