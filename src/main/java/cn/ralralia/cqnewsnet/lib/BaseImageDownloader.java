/*
 * Opens an HTTP connection to an image address with fixed connect and read timeouts and returns
 * the response body as a stream.
 */
package cn.ralralia.cqnewsnet.lib;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens the stream of an image address.
 */
public class BaseImageDownloader {

	private static final int CONNECT_TIMEOUT = 5000;
	private static final int READ_TIMEOUT = 20000;

	protected final Context context;

	public BaseImageDownloader(Context context) {
		// The application context is kept, so the downloader does not hold on to the screen that
		// created it.
		this.context = context.getApplicationContext();
	}

	public InputStream getStream(String imageUri) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(imageUri).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		// The caller owns the returned stream and must close it. An error status or a timeout
		// surfaces as an IOException, not as an empty stream.
		return conn.getInputStream();
	}
}
