/*
 * Posts a phone-and-password login on a background thread through AsyncTask. The trigger view is
 * disabled before the request and enabled again when the result arrives. A non-zero status shows
 * the server's msg, and a response that fails to parse shows a network error toast. A successful
 * status shows nothing and saves no user.
 */
package com.sytatro.cqnews.usercenter;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.zm.cqnews.utils.ApiClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LoginTask extends AsyncTask<String, Integer, String> {
	private View view;
	private String TAG = "LoginTask";
	private final int LOGIN_ERROR_01 = 1;
	private Context context;
	private final int LOGIN_ERROR_02 = 2;

	public LoginTask() {
	}

	public LoginTask(View view, Context context) {
		this.view = view;
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (view != null) {
			view.setEnabled(false);
		}
	}

	@Override
	protected String doInBackground(String... params) {
		String ret = null;
		if (params.length != 0) {
			List<NameValuePair> parmes = new ArrayList<NameValuePair>();
			parmes.add(new BasicNameValuePair("tel", params[0]));
			parmes.add(new BasicNameValuePair("pass", params[1]));
			ret = ApiClient.Post("http://app.newsportal.example:80/portal/client_member!login.do", parmes);

		}
		return ret;
	}

	/**
	 * cancel
	 */
	@Override
	protected void onCancelled(String result) {
		Log.i(TAG, result);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (view != null) {
			view.setEnabled(true);
		}
		Log.i(TAG, String.valueOf(result));
		// A null or empty result, such as when no params were given, leaves the screen without any
		// toast.
		if (result != null && !result.equals("")) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (!jsonObject.getString("status").equals("0")) {// 判断登录是否成功
					Toast.makeText(context, jsonObject.getString("msg"),
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();

			}
		}
	}

	

	/**
	 * Sets the view to disable during the request, for instances made with the no-argument
	 * constructor.
	 */
	public void setView(View view) {
		this.view = view;
	}
}
