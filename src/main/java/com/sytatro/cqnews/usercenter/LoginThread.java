/*
 * Runs a login request on its own thread and reports the outcome to a LoginHandler as a Message.
 * The factories choose between phone-and-password login and third-party login. Third-party fields
 * are either built by the caller or made from username and password. run posts to the chosen
 * endpoint, reads status from the JSON reply and sends one of the handler's three codes. A handler
 * must be set before start.
 */
package com.sytatro.cqnews.usercenter;

import android.os.Message;
import android.util.Log;

import com.sytatro.cqnews.usercenter.model.UserInfo;
import com.zm.cqnews.utils.ApiClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LoginThread extends Thread {
	private String username;
	private String password;
	/**
	 * false selects phone-and-password login and true selects third-party login.
	 */
	private boolean type = false;
	private UserInfo userInfo;
	private final String TAG = "LoginThread";
	/**
	 * Caller-built third-party form fields. When set, run posts them unchanged and ignores
	 * username and password.
	 */
	private List<NameValuePair> nameValueparamis;
	public LoginHandler getHandler() {
		return handler;
	}

	public void setHandler(LoginHandler handler) {
		this.handler = handler;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	private LoginHandler handler;

	/**
	 * Phone-and-password login.
	 */
	public static LoginThread newInstance(LoginHandler handler, String username, String password) {
		return newInstance(handler, username, password, false);
	}
	/**
	 * Third-party login using form fields the caller prepared.
	 */
	public static LoginThread newInstance(LoginHandler handler,List<NameValuePair> nameValuePairs) {
		LoginThread loginThread=new LoginThread();
		loginThread.setHandler(handler);
		loginThread.nameValueparamis=nameValuePairs;
		loginThread.type=true;
		return loginThread;
	}
	/**
	 * With type true and no field list, run builds openId, accessToken and type=1 from username
	 * and password.
	 */
	public static LoginThread newInstance(LoginHandler handler, String username, String password, boolean type) {
		LoginThread loginThread = new LoginThread();
		loginThread.setHandler(handler);
		loginThread.username = username;
		loginThread.password = password;
		loginThread.type = type;
		return loginThread;
	}
	/**
	 * 账号密码登录；type 为 true 时走第三方登录，
	 * 使用传入的参数，或以 username 作 openId、password 作 accessToken
	 * */
	@Override
	public void run() {
		try {
			String result = null;
			if (!type) {
				List<NameValuePair> parmes = new ArrayList<NameValuePair>();
				parmes.add(new BasicNameValuePair("tel", username));
				parmes.add(new BasicNameValuePair("pass", password));
				result = ApiClient.Post("http://app.newsportal.example:80/portal/client_member!login.do", parmes);
			} else {
				if(nameValueparamis!=null){
					result = ApiClient.Post("http://app.newsportal.example:80/portal/client_member!thirdPartyLogin.do", nameValueparamis);
				}else{
					List<NameValuePair> parmes = new ArrayList<NameValuePair>();
					parmes.add(new BasicNameValuePair("openId", username));
					parmes.add(new BasicNameValuePair("accessToken", password));
					parmes.add(new BasicNameValuePair("type", "1"));
					result = ApiClient.Post("http://app.newsportal.example:80/portal/client_member!thirdPartyLogin.do", parmes);
				}
			}
			// Status "0" passes the full raw reply on, because LoginHandler parses content itself.
			// Any other status passes only the server's msg text.
			if (result != null && !result.equals("")) {
				Log.i(TAG, result);
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.getString("status").equals("0")) {
					sendMes(LoginHandler.WHAT_SUCCES, result);

				} else {
					sendMes(LoginHandler.WHAT_LOGIN_ERROR, jsonObject.getString("msg"));
				}
			} else {
				// A null or empty reply and any exception, including a JSON parse error or a
				// missing status, are all reported as a service error with the same network error
				// text.
				sendMes(LoginHandler.WHAT_SERVICE_ERROR, "网络错误");
			}
		} catch (Exception e) {
			sendMes(LoginHandler.WHAT_SERVICE_ERROR, "网络错误");
		}
	}

	/**
	 * Message.obtain reuses a pooled message. The handler delivers it on its own thread, so the UI
	 * work runs there and not on this thread.
	 */
	private void sendMes(int x, String srt) {
		Message message = Message.obtain();
		message.what = x;
		message.obj = srt;
		handler.sendMessage(message);
	}
}
