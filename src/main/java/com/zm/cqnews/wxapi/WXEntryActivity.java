/*
 * Completes a WeChat login: the SDK passes the intent's result to onResp, which turns a successful
 * auth response into a token request and then into a login call. The WeChat refresh token is kept
 * in the private preferences file "WX", with the text "empty" when none is stored. With a stored
 * token the refresh endpoint is called; otherwise the one-time code is traded for tokens. The
 * handler parses the reply, saves the new refresh token and starts LoginThread, and a reply that
 * fails to parse clears the stored token and retries once with the code.
 */
package com.zm.cqnews.wxapi;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.selnovia.task.BaseHandler;
import com.selnovia.task.BaseThread;
import com.sytatro.cqnews.usercenter.LoginHandler;
import com.sytatro.cqnews.usercenter.LoginThread;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		// handleIntent dispatches the incoming intent back to onReq or onResp on this activity.
		api.handleIntent(this.getIntent(), this);
	}

	public void onReq(BaseReq baseReq) {
	}

	public void onResp(BaseResp resp) {
		Log.i("weix", "hueidiao");
		// Only errCode 0 starts anything; every other code falls to default, so no token request
		// or login happens.
		switch (resp.errCode) {
		case 0:

			// The cast assumes a successful response arriving here came from a SendAuth request;
			// its code is the one-time value used for the token exchange.
			final SendAuth.Resp sendres = (SendAuth.Resp) resp;
			BaseHandler baseHandler = new BaseHandler(null, this) {
				// Set on the first parse failure so the fallback code exchange runs at most once;
				// a second failure only prints the stack trace.
				private boolean fellBack = false;
				public void doSuccess(Message msg) {
					Log.i("TAG", "token response received");
					try {
						// msg.obj is read as the token reply text; getString throws if
						// access_token, openid or refresh_token is missing, which sends control to
						// the fallback below.
						JSONObject jsonObject = new JSONObject(msg.obj.toString());
						String token = jsonObject.getString("access_token");
						String openid = jsonObject.getString("openid");


						// The refresh token is saved before login starts, so the next sign-in
						// takes the refresh branch instead of needing a new code.
						SharedPreferences mySharedPreferences = getSharedPreferences("WX",
						Activity.MODE_PRIVATE);
				              //实例化SharedPreferences.Editor对象
				        	  SharedPreferences.Editor editor = mySharedPreferences.edit();
				         //用putString的方法保存数据
				        	  editor.putString("refresh_token", jsonObject.getString("refresh_token"));
				         		 //提交当前数据
				        	  editor.commit();
						Log.i("wexin","openid"+openid);
						//调用登录接口请求登录
						LoginHandler mLoginHandler = new LoginHandler(null,WXEntryActivity.this);

						List<NameValuePair> mPairs = new ArrayList<NameValuePair>();
						mPairs.add(new BasicNameValuePair("openId",openid));
						mPairs.add(new BasicNameValuePair("accessToken",token));
						mPairs.add(new BasicNameValuePair("type","2"));
						LoginThread thread = LoginThread.newInstance(mLoginHandler,mPairs);
						thread.start();
					} catch (Exception e) {
						e.printStackTrace();
						if (fellBack) {
							return;
						}
						fellBack = true;
						SharedPreferences mySharedPreferences =getSharedPreferences("WX",MODE_PRIVATE);
						String accessurl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
								+ "YOUR_WX_APP_ID"
								+ "&secret="
								+ "YOUR_WX_APP_SECRET"
								+ "&code="
								+ sendres.code
								+ "&grant_type=authorization_code";

						//实例化SharedPreferences.Editor对象
						SharedPreferences.Editor editor = mySharedPreferences.edit();
						//用putString的方法保存数据
						editor.putString("refresh_token", "empty");
						//提交当前数据
						editor.commit();
						// The stored token is reset to "empty" first, and passing this same
						// handler sends the code exchange reply back through doSuccess.
						BaseThread thread = BaseThread.newInstance(this, accessurl, null);
						thread.start();
					}

				};
			};
			//取得本地存储的refresh_token值
			SharedPreferences mySharedPreferences =getSharedPreferences("WX",MODE_PRIVATE);
			// A missing key also yields "empty", so a first login always takes the code exchange
			// branch.
			String  refresh_token = mySharedPreferences.getString("refresh_token", "empty");
			if(refresh_token.equals("empty")){
				String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
						+ "YOUR_WX_APP_ID"
						+ "&secret="
						+ "YOUR_WX_APP_SECRET"
						+ "&code="
						+ sendres.code
						+ "&grant_type=authorization_code";
				BaseThread thread = BaseThread.newInstance(baseHandler, url, null);
				thread.start();
			}else{ //refresh_token
				String url = "https://api.weixin.qq.com/sns/oauth2/refresh_token?appid="
						+ "YOUR_WX_APP_ID"
						+ "&secret="
						+ "YOUR_WX_APP_SECRET"
						+ "&refresh_token="
						+ refresh_token
						+ "&grant_type=refresh_token";
				BaseThread thread = BaseThread.newInstance(baseHandler, url, null);
				thread.start();
			}

			break;
		default:
			break;
		}

	}

}
