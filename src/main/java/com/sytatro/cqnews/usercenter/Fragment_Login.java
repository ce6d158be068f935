/*
 * Login screen with three routes. Name and password go to a LoginThread whose result is delivered
 * to a LoginHandler. QQ login goes through the Tencent SDK, and its openid and access_token are
 * fed to the same LoginThread. WeChat login sends a SendAuth request to the installed WeChat
 * client. The register button opens RegistActivity for a result under REQUEST_CODE. Each attempt
 * replaces the shared loginHandler field with a new handler.
 */
package com.sytatro.cqnews.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zm.cqnews.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录Fragment
 */
public class Fragment_Login extends Fragment implements View.OnClickListener {
	
	public static final String TAG = "Fragment_Login";
	/**
	 * Tencent QQ第三方登录类
	 */
	public Tencent mTencent; 

	/**
	 * 微信SDK第三方登录
	 */
	private IWXAPI weixin;
	
	/**
	 * 登录的界面的消息传导Handler
	 */
	public LoginHandler loginHandler;
	
	/**
	 * 用户名
	 */
	private EditText et_name;

	/**
	 * 密码
	 */
	private EditText et_passWord;

	private String name;

	private String passWord;

	/**
	 * REQUEST_CODE tags the registration launch in onClick.
	 */
	public static final int REQUEST_CODE = 1;
	public static final int RESPONSE_CODE = 2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout params come from the container the
		// fragment is added to, not from the XML.
		View view = inflater.inflate(R.layout.fragment_login, null);
		et_name = (EditText) view.findViewById(R.id.username_text);
		et_passWord = (EditText) view.findViewById(R.id.password_text);
		view.findViewById(R.id.login).setOnClickListener(this);
		view.findViewById(R.id.regist).setOnClickListener(this);
		view.findViewById(R.id.login_for_qq).setOnClickListener(this);
		view.findViewById(R.id.login_for_weixin).setOnClickListener(this);
		return view;
	}

	public static Fragment_Login newInstance() {
		return new Fragment_Login();
	}

	
	/**
	 * 给按钮添加事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login:
			Log.i(TAG, "clickLogin");
			// Only empty text is rejected; a name or password made of spaces passes and is sent as
			// typed.
			if (et_name.getText().toString().equals("")
					|| et_passWord.getText().toString().equals("")) {
				Toast.makeText(getActivity(), "请输入用户名和密码",
					Toast.LENGTH_SHORT).show();
			}else{
				// Disabling the button blocks repeat submits while the thread runs; the button is
				// handed to LoginHandler together with the activity.
				v.setEnabled(false);
				//创建登录消息处理Handler
				loginHandler = new LoginHandler(v, getActivity());
				//创建并开启登录线程
				LoginThread.newInstance(loginHandler, et_name.getText().toString(),
						et_passWord.getText().toString()).start();
			}
			break;
		case R.id.regist:
				startActivityForResult(new Intent(getActivity(), RegistActivity.class), REQUEST_CODE);
				// Called right after starting RegistActivity so that these slide animations
				// replace the default transition.
				getActivity().overridePendingTransition(R.anim.activityenterright, R.anim.activityenterleft);
			break;
		case R.id.login_for_qq:
			loginforqq();
			break;
		case R.id.login_for_weixin:
			loginForWeixin();
			break;
		}
	}

	

	/**
	 * 使用QQ第三方进行登录Methods 
	 */
	private void loginforqq() {
		Log.i(TAG, "loginforqq");
		// 1.创建一个Tencent对象
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity().getApplicationContext());
		// 2.调用login方法
		mTencent.login(this, "", new IUiListener() {
			/**
			 * 登入成功
			 */
			@Override
			public void onComplete(Object o) {
				try {
					// The SDK result is read as JSON; if openid or access_token is missing, the
					// JSONException is only printed and no login thread starts.
					JSONObject jsonObject = new JSONObject(o.toString());
					String openid = jsonObject.getString("openid");
					String access_token = jsonObject.getString("access_token");
					// There is no button to hand over on this path, so the handler gets null for
					// its view.
					loginHandler = new LoginHandler(null, getActivity());
					LoginThread.newInstance(loginHandler, openid, access_token, true).start();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			// QQ errors and cancellations are ignored: the user gets no message and the screen
			// stays as it is.
			@Override
			public void onError(UiError uiError) {

			}

			@Override
			public void onCancel() {

			}
		});

	}

	
	public void loginForWeixin() {
		// The API object is created and registered with the same app id before any request, and
		// registration happens on each click.
		weixin = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WEIXIN_APP_ID", false);
		weixin.registerApp("YOUR_WEIXIN_APP_ID");
		// Without the WeChat client nothing is sent and a toast asks the user to install it.
		if(weixin.isWXAppInstalled()){
			SendAuth.Req req = new SendAuth.Req();
			// snsapi_userinfo asks for profile access; state is a fixed tag that travels with the
			// request.
			req.scope = "snsapi_userinfo";
			req.state = "cqnews_login";
			weixin.sendReq(req);
		}else{
			Toast.makeText(getActivity(), "请先下载微信客户端", Toast.LENGTH_SHORT).show();
		}
	}
}
