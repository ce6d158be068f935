/*
 * Hosts either the login screen or the profile editor in one container, chosen by
 * UserLogin.isLogin on every create and resume. When the user is logged in, the title bar's menu
 * button submits profile edits through the current Fragment_UserInfo. The activity also receives
 * responses from the third-party SDK through onReq and onResp.
 */
package com.sytatro.cqnews.usercenter;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selnovia.activity.BaseFragmentActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.zm.cqnews.R;

public class LoginActivity extends BaseFragmentActivity implements
		View.OnClickListener, IWXAPIEventHandler {
	private FragmentManager fragmentManager;
	private TextView activityTitle;
	private TextView simpletitlebar_menu;
	/**
	 * The profile fragment placed most recently; the menu button submits through this one.
	 */
	private	Fragment_UserInfo fragment_userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		fragmentManager = getSupportFragmentManager();
		findViewById(R.id.simpletitlebar_back).setOnClickListener(this);
		isLogin();
	}

	private void initlogin() {
		simpletitlebar_menu = ((TextView) findViewById(R.id.simpletitlebar_menu));
		simpletitlebar_menu.setVisibility(View.GONE);
		activityTitle = ((TextView) findViewById(R.id.simpletitlebar_titletext));
		activityTitle.setText("登   录");
	}

	private void initUserinfor() {
		simpletitlebar_menu = ((TextView) findViewById(R.id.simpletitlebar_menu));
		simpletitlebar_menu.setVisibility(View.VISIBLE);
		activityTitle = ((TextView) findViewById(R.id.simpletitlebar_titletext));
		activityTitle.setText("用户资料");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the title bar's back button is registered with this listener, and it leaves through
		// the base activity's exit.
		case R.id.simpletitlebar_back:
			exitActivity();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isLogin();

	}

	/**
	 * Runs on every create and resume, so a login or logout made elsewhere switches the content
	 * when the user returns.
	 */
	public void isLogin() {
		if (!UserLogin.isLogin(this)) {
			initlogin();
			initWX();
			// The login fragment is added only when the container is empty, so repeated resumes do
			// not stack copies.
			if (fragmentManager.findFragmentById(R.id.Login_content) == null) {
				fragmentManager
						.beginTransaction()
						.add(R.id.Login_content,
								Fragment_Login.newInstance()).commit();
			}
		} else {
			initUserinfor();
			// A new profile fragment is built from the saved user on each call and replaces
			// whatever the container holds.
			fragment_userInfo=Fragment_UserInfo.newInstance(UserLogin.getUserInfo(this));
			fragmentManager
					.beginTransaction()
					.replace(R.id.Login_content,
							fragment_userInfo).commit();
			simpletitlebar_menu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					fragment_userInfo.modifiUserInfo();
				}
			});
		}
	}

	@Override
	public void onReq(BaseReq baseReq) {

	}

	@Override
	public void onResp(BaseResp baseResp) {
		// Only a successful response is acted on, with a toast; other error codes are ignored.
		switch (baseResp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			Toast.makeText(this, "codehuoquchengong", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	private void initWX() {
	}
}
