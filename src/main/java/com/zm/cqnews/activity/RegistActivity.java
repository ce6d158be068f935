/*
 * Runs the registration screen: it checks the username, password and phone fields, then posts them
 * and an optional invite code from a worker thread. The worker parses the reply into a
 * MemberDirEntity and sends the outcome to the main-thread handler as message code 1000 (failure)
 * or 1001 (success). On success the raw reply is cached under "userinfo" and a login flag is
 * stored. The entity is then handed back to the caller as result code 200, and the screen closes.
 * On failure the register button comes back with an error hint.
 */
package com.zm.cqnews.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zm.cqnews.R;
import com.zm.cqnews.entity.MemberDirEntity;
import com.zm.cqnews.utils.ApiClient;
import com.zm.cqnews.utils.CacheUtils;
import com.selnovia.util.JsonParse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RegistActivity extends BaseActivity implements View.OnClickListener {

	private ProgressBar bar;
	private TextView regist, error_hint;
	private EditText username_input, pwd_input, phone_input,
			recommend_man_input;

	/**
	 * Created on the main thread, so views are only touched here, never on the worker. The
	 * progress bar is hidden for both codes before branching.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			MemberDirEntity dir = (MemberDirEntity) msg.obj;
			bar.setVisibility(View.GONE);
			switch (msg.what) {
			case 1000:
				regist.setVisibility(View.VISIBLE);
				// dir is null when the reply was empty or could not be parsed; otherwise the
				// server's own message is shown.
				if (dir == null) {
					error_hint.setText("注册失败！");
				} else {
					error_hint.setText(dir.getMsg());
				}
				break;
			case 1001:
				CacheUtils.saveCacheString("isLogin", "is login",
						RegistActivity.this);
				// The caller receives the parsed entity under the "userinfo" key together with
				// result code 200.
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("userinfo", dir);
				intent.putExtras(bundle);
				setResult(200, intent);
				finish();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist);
		app.addActivity(this);

		findViewById(R.id.regist_back).setOnClickListener(this);
		bar = (ProgressBar) findViewById(R.id.regist_bar);
		regist = (TextView) findViewById(R.id.regist_regist);
		error_hint = (TextView) findViewById(R.id.regist_errorhint);
		username_input = (EditText) findViewById(R.id.regist_username_input);
		pwd_input = (EditText) findViewById(R.id.regist_pwd_input);
		phone_input = (EditText) findViewById(R.id.regist_phone_input);
		recommend_man_input = (EditText) findViewById(R.id.regist_recommend_man_input);
		regist.setOnClickListener(this);
	}

	// 检查注册信息
	public void checkRegistInfo() {
		// Fields are checked in order and only the first empty one is reported; the invite field
		// is optional and never blocks submission.
		if (username_input.getText() == null
				|| username_input.getText().toString().trim().equals("")) {
			error_hint.setText("亲，请输入用户名，不要为难我哟！");
		} else if (pwd_input.getText() == null
				|| pwd_input.getText().toString().trim().equals("")) {
			error_hint.setText("亲，请输入密码，不要为难我哟！");
		} else if (phone_input.getText() == null
				|| phone_input.getText().toString().trim().equals("")) {
			error_hint.setText("亲，请输入手机号码！");
		} else {
			// 发起注册处理
			regist.setVisibility(View.GONE);
			// The button is hidden while the bar shows, so a second submit cannot start until the
			// handler makes it visible again on failure.
			bar.setVisibility(View.VISIBLE);
			sendRegistRequest(
					username_input.getText().toString().trim(),
					pwd_input.getText().toString().trim(),
					phone_input.getText() != null ? phone_input.getText()
							.toString().trim() : "陌生人",
					recommend_man_input.getText().toString().trim());
		}
	}

	// 发起注册请求处理
	public void sendRegistRequest(String username, String pwd, String phone,
			String recommend) {
		// Network access blocks, so it runs off the main thread, and every result goes back
		// through handler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("loginId", username));
				params.add(new BasicNameValuePair("pass", pwd));
				params.add(new BasicNameValuePair("tel", phone));
				// The invite parameter is sent only when a code was typed.
				if (recommend != null && !recommend.equals(""))
					params.add(new BasicNameValuePair("invite", recommend));
				String json = ApiClient.Post("http://app.cqnews.net:80/cqnews/client_member!register.do", params);
				MemberDirEntity entity = null;
				System.out.println("json:" + json);
				if (json != null && !json.equals("")) {
					entity = JsonParse.parseJson(json, MemberDirEntity.class);
					// Only status "0" counts as success; the raw JSON is cached before the message
					// is sent, so it is already stored when the handler returns to the caller.
					if (entity != null && "0".equals(entity.getStatus())) {
						CacheUtils.saveCacheString("userinfo", json, RegistActivity.this);
						msg.what = 1001;
					} else {
						msg.what = 1000;
					}
				} else {
					msg.what = 1000;
				}
				// Set for failures too, so the handler can show the server's message when parsing
				// worked but the status was not "0".
				msg.obj = entity;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regist_back:
			finish();
			break;
		case R.id.regist_regist:
			checkRegistInfo();
			break;

		default:
			break;
		}
	}
}
