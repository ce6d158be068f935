/*
 * Runs the settings screen, which reads and writes the inherited preferences sp for text size,
 * full screen and push on/off. It also shows the cache directory's size, and clicking that entry
 * empties the directory. Each toggle commits its preference right away and updates its own view,
 * and the push toggle also stops or resumes push through JPushInterface. For the version check,
 * getVersion reads the installed versionCode in onCreate. sendVersionRequest then fetches the
 * latest version number and download URL on a worker thread. The handler starts UpdateManager when
 * the remote number is strictly greater, and shows a toast otherwise.
 */
package com.zm.cqnews.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.zm.cqnews.R;
import com.zm.cqnews.utils.ApiClient;
import com.zm.cqnews.utils.DataCleanManager;
import com.zm.cqnews.utils.FileUtils;
import com.zm.cqnews.utils.UpdateManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SetActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * msg is the push toggle view, unrelated to handler messages.
	 */
	private TextView cache, small, middle, big, full, msg;
	
	/**
	 * isMsg true means push has been stopped, so the stored flag is the reverse of the "open"
	 * icon.
	 */
	private boolean isFull, isMsg;
	private int versionCode;
	/**
	 * Handler codes for a failed or a successful version lookup.
	 */
	private static final int V_ERROR = 1004, V_SUCCESS = 1005;
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case V_ERROR:
				Toast.makeText(SetActivity.this, "检测版本失败!",
						Toast.LENGTH_SHORT).show();
				break;
			case V_SUCCESS:
				// str[0] carries the remote version as text and str[1] the download URL, as packed
				// by sendVersionRequest.
				String[] str = (String[]) msg.obj;
				int version = Integer.valueOf(str[0]);
				System.out.println(version);
				try {
					if (checkVersion(version)) {
						// 检查更新,下载
						UpdateManager manager = new UpdateManager(
								SetActivity.this, str[1]);
						// 检查软件更新
						manager.checkUpdateInfo();
					} else {
						Toast.makeText(SetActivity.this, "当前为最新版本",
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// Failures while comparing or starting the update are shown as the same
					// version-check error.
					e.printStackTrace();
					Toast.makeText(SetActivity.this, "检测版本失败!",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set);
		app.addActivity(this);

		cache = (TextView) findViewById(R.id.set_cache);
		small = (TextView) findViewById(R.id.set_small);
		middle = (TextView) findViewById(R.id.set_middle);
		big = (TextView) findViewById(R.id.set_big);
		full = (TextView) findViewById(R.id.set_full);
		msg = (TextView) findViewById(R.id.set_msg);

		// The label shows the app cache directory size, measured once when the screen opens.
		String size = FileUtils.formatFileSize(FileUtils.getDirSize(this
				.getCacheDir()));
		cache.setText(size);

		cache.setOnClickListener(this);
		small.setOnClickListener(this);
		middle.setOnClickListener(this);
		big.setOnClickListener(this);
		full.setOnClickListener(this);
		msg.setOnClickListener(this);
		findViewById(R.id.set_idea).setOnClickListener(this);
		findViewById(R.id.set_about).setOnClickListener(this);
		findViewById(R.id.set_back).setOnClickListener(this);
		findViewById(R.id.set_version).setOnClickListener(this);

		// With no stored size, 16 is used, so the middle option starts highlighted.
		displayFrontSize(sp.getInt("txtSize", 16));
		initSetting();
		// versionCode is read here, before any check can run; if the lookup fails it stays 0.
		getVersion();
	}

	// 初始化其他设置
	public void initSetting() {
		if (sp.getBoolean("isFull", false)) {// 全屏
			isFull = true;
			full.setBackgroundResource(R.drawable.open);
		} else
			full.setBackgroundResource(R.drawable.close);

		// A stored true means push was turned off, so the closed icon is shown.
		if (sp.getBoolean("isMsg", false)) {// 消息
			isMsg = true;
			System.out.println("设置关闭状态,显示关闭状态");
			msg.setBackgroundResource(R.drawable.close);
		} else {
			System.out.println("默认状态,显示打开状态");
			msg.setBackgroundResource(R.drawable.open);
		}
	}

	// 显示字体大小
	public void displayFrontSize(int size) {
		// The chosen size is drawn in blue 0xff0066cd and the others in black; values other than
		// 12, 16 and 20 leave the colors unchanged.
		switch (size) {
		case 12:
			small.setTextColor(0xff0066cd);
			middle.setTextColor(0xff000000);
			big.setTextColor(0xff000000);
			break;
		case 16:
			small.setTextColor(0xff000000);
			middle.setTextColor(0xff0066cd);
			big.setTextColor(0xff000000);
			break;
		case 20:
			small.setTextColor(0xff000000);
			middle.setTextColor(0xff000000);
			big.setTextColor(0xff0066cd);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.set_back:
			finish();
			break;
		case R.id.set_cache:
			// The label is set to zero before deleting and is not measured again afterwards.
			cache.setText("0.0" + " MB");
			DataCleanManager.delDir(this.getCacheDir());
			break;
		case R.id.set_small:
			// commit writes synchronously, so the new size is stored before the click returns;
			// other screens read it from "txtSize".
			sp.edit().putInt("txtSize", 12).commit();
			small.setTextColor(0xff0066cd);
			middle.setTextColor(0xff000000);
			big.setTextColor(0xff000000);
			break;
		case R.id.set_middle:
			sp.edit().putInt("txtSize", 16).commit();
			small.setTextColor(0xff000000);
			middle.setTextColor(0xff0066cd);
			big.setTextColor(0xff000000);
			break;
		case R.id.set_big:
			sp.edit().putInt("txtSize", 20).commit();
			small.setTextColor(0xff000000);
			middle.setTextColor(0xff000000);
			big.setTextColor(0xff0066cd);
			break;
		case R.id.set_full:// 全屏
			if (isFull) {
				isFull = false;
				sp.edit().putBoolean("isFull", false).commit();
				full.setBackgroundResource(R.drawable.close);
			} else {
				isFull = true;
				sp.edit().putBoolean("isFull", true).commit();
				full.setBackgroundResource(R.drawable.open);
			}
			break;
		case R.id.set_msg:
			// isMsg true means push is currently stopped, so this click resumes it and clears the
			// flag.
			if (isMsg) { // 消息推送
				System.out.println("打开推送....");
				sp.edit().putBoolean("isMsg", false).commit();
				msg.setBackgroundResource(R.drawable.open);
				JPushInterface.resumePush(getApplicationContext());
				isMsg = false;
			} else {
				System.out.println("关闭推送....");
				sp.edit().putBoolean("isMsg", true).commit();
				msg.setBackgroundResource(R.drawable.close);
				JPushInterface.stopPush(getApplicationContext());
				isMsg = true;
			}
			break;
		case R.id.set_version:
			sendVersionRequest();
			break;
		case R.id.set_idea:
			Intent it_idea = new Intent(this, IdeaActivity.class);
			startActivity(it_idea);
			break;
		case R.id.set_about:
			Intent it_about = new Intent(this, AboutActivity.class);
			startActivity(it_about);
			break;
		}
	}

	private void getVersion() {
		try {
			// 当前应用的版本号
			PackageManager pm = SetActivity.this.getPackageManager();
			// Only versionCode is used from the returned package info.
			PackageInfo pinfo = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			versionCode = pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void sendVersionRequest() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				// Runs off the main thread because the request blocks; the outcome reaches the UI
				// only through handler.
				String json = ApiClient.Get("http://app.cqnews.net:80/cqnews/client_version!load.do");
				try {
					JSONObject object = new JSONObject(json);
					String result = object.getString("status");
					// Only status "0" is accepted; the first element of "content" supplies both
					// the version number and the URL.
					if (result != null && result.equals("0")) {
						JSONObject entity = object.getJSONArray("content")
								.getJSONObject(0);
						int version = entity.getInt("androidVersionNum");
						String version_url = entity.getString("androidUrl");
						msg.what = V_SUCCESS;
						String[] str = { version + "", version_url };
						msg.obj = str;
					} else {
						msg.what = V_ERROR;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = V_ERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Example: installed 5 and remote 6 gives true, while remote 5 gives false, so only a strictly
	 * newer version triggers an update.
	 */
	public boolean checkVersion(int version) throws Exception {
		System.out.println(versionCode + ":" + version);
		return version > versionCode;
	}
}
