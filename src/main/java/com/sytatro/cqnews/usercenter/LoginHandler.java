/*
 * Handles the result messages that LoginThread posts and updates the UI on the handler's own
 * thread. A success message carries the raw response. The first entry of its content array is
 * saved as the logged-in user, then the index screen opens. Both error codes show the carried text
 * as a toast.
 */
package com.sytatro.cqnews.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sytatro.cqnews.usercenter.model.UserInfo;
import com.zm.cqnews.activity.IndexActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHandler extends Handler {
	private View view;
	private Context context;

	public static final String TAG="LoginHandler";
	/**
	 * Message codes sent by LoginThread.sendMes, which sets obj to a String.
	 */
	public static final int WHAT_SUCCES = 1, WHAT_LOGIN_ERROR = 2,
			WHAT_SERVICE_ERROR = 3;

	public LoginHandler(View view, Context context) {
		this.view = view;
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case WHAT_SUCCES:
			Log.i(TAG, msg.obj.toString());
			try {
				JSONObject jsonObject = new JSONObject(msg.obj.toString());
				Gson gson = new Gson();
				String jsonArray = jsonObject.getJSONArray("content").getString(0);
				UserInfo userInfo= gson.fromJson(jsonArray, UserInfo.class);
				UserLogin.saveUserInfo(context, userInfo);
				Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
				// context must be an Activity, since it is cast to start the index screen.
				Intent intent = new Intent(context, IndexActivity.class);
				((Activity) context).startActivity(intent);
			} catch (JSONException e) {

			}
			break;
		case WHAT_LOGIN_ERROR:
		case WHAT_SERVICE_ERROR:
			Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT)
					.show();
			if (msg.obj.toString().equals("")) {

			}

			break;
		}
		// The trigger view is enabled again after every handled message, whether success or error.
		if (view != null) {
			view.setEnabled(true);
		}
	}
}
