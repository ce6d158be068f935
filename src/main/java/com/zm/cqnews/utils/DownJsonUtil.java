/*
 * Runs an HTTP request supplied by a ResponseString callback on a background thread and hands the
 * body text to that callback on the UI thread. onPreExecute cancels the task when there is no
 * network, so onCancelled shows a toast instead of onPostExecute running. A null response, a
 * non-200 status or an unreadable body yields the SEVER_ERRO text, which onPostExecute shows as a
 * toast rather than passing it on.
 */
package com.zm.cqnews.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;

/**
 * 通过url 异步获取 json文本文件
 */
public class DownJsonUtil extends AsyncTask<String, Integer, String> {

	private HttpResponse httpResponse;

	private Context mContext;
	private String toaskStr = "\u7f51\u7edc\u4e0d\u7ed9\u529b";
	public static final String NETWORK_BEAD = "\u7f51\u7edc\u5f02\u5e38";
	public static final String SEVER_ERRO = "\u670d\u52a1\u5668\u4e0d\u8212\u670d\uff0c\u8bf7\u901a\u77e5\u7ba1\u7406\u5458";

	private String resString;

	private ResponseString responseString;

	public DownJsonUtil(Context context) {
		this.mContext = context;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPreExecute() {
		if (!ApiClient.isNetworkConnected(mContext)) {
			resString = NETWORK_BEAD;
			cancel(true);
		}
	}

	@Override
	protected String doInBackground(String... params) {
		if (!isCancelled()) {
			// setResponseString must be called before execute; without a callback the result is
			// the server-error text.
			if (responseString != null) {
				httpResponse = responseString.request();
				if (httpResponse != null && httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					try {
						resString = EntityUtils.toString(httpResponse
								.getEntity());
					} catch (ParseException e) {
						e.printStackTrace();
						resString = SEVER_ERRO;
					} catch (IOException e) {
						e.printStackTrace();
						resString = SEVER_ERRO;
					}
				} else {
					resString = SEVER_ERRO;
				}
			} else {
				resString = SEVER_ERRO;
			}
		}
		return resString;
	}

	@Override
	protected void onPostExecute(String result) {
		// Only the exact SEVER_ERRO text counts as an error; any other body, including an empty
		// one, goes to the callback.
		if (result.equals(SEVER_ERRO)) {
			// 接口返回错误
			Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
		} else {
			responseString.responseString(result);
		}
	}

	/**
	 * Runs instead of onPostExecute after cancel(true), including the no-network case set up in
	 * onPreExecute.
	 */
	@Override
	protected void onCancelled(String result) {
		Toast.makeText(mContext, toaskStr, Toast.LENGTH_SHORT).show();
	}

	public ResponseString getResponseString() {
		return responseString;
	}

	public void setResponseString(ResponseString responseString) {
		this.responseString = responseString;
	}

	/**
	 * request runs on the background thread and returns the response or null; responseString
	 * receives the body on the UI thread.
	 */
	public interface ResponseString {

		HttpResponse request();

		void responseString(String result);

		void responseError();
	}
}
