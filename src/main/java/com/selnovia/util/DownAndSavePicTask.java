/*
 * Downloads an image on a background thread and stores it in the device's media gallery, then
 * toasts the result message on the UI thread.
 */
package com.selnovia.util;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class DownAndSavePicTask extends AsyncTask<String, Integer, String> {
	private Context mContext;

	public DownAndSavePicTask(Context con) {
		mContext = con;
	}

	// param[0] picurl,param[1] picname
	@Override
	protected String doInBackground(String... params) {
		// At least the URL is required; without a second parameter the image is downloaded but not
		// saved, and the failure message is returned.
		if (params.length < 1) {
			throw new RuntimeException("请传入图片地址");
		}
		String url = params[0];
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);
		String s="保存失败";
		try {
			HttpResponse request = httpClient.execute(httpGet);
			// Any status other than 200 falls through to the failure message.
			if (request.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = request.getEntity();
				byte[] gifbyte = EntityUtils.toByteArray(entity);
				if (params.length >= 2) {
					String pictitle = params[1];
					ContentValues cv = new ContentValues(2);
					cv.put(MediaStore.Images.Media.TITLE, pictitle);
					// The row is always marked as JPEG, and the downloaded bytes are written
					// unchanged whatever their real format.
					cv.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
					Uri u = mContext.getContentResolver().insert(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
					OutputStream os = mContext.getContentResolver()
							.openOutputStream(u);
					try {
						os.write(gifbyte);
					} finally {
						os.close();
					}
					return "已保存到相册";
				}
			}
		} catch (IOException e) {
			// Only I/O failures are mapped to the failure message here.
			return s;
		}
		
		return s;
	}

	@Override
	protected void onPostExecute(String str) {
		 Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
	}
	

}
