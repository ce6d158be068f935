/*
 * Runs the About screen. onCreate reads the installed versionCode and starts a worker thread that
 * fetches the intro JSON. Tapping the version row starts a second thread that fetches the newest
 * Android version number and download URL. Both threads report only through Messages to handler,
 * which hides the progress bar and, on the main thread, fills in the intro text and image or
 * compares versions and either starts UpdateManager or shows a toast.
 */
package com.zm.cqnews.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.zm.cqnews.R;
import com.zm.cqnews.entity.AboutDirEntity;
import com.zm.cqnews.entity.AboutEntity;
import com.zm.cqnews.utils.ApiClient;
import com.zm.cqnews.utils.UpdateManager;
import com.selnovia.util.JsonParse;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

	private ImageView img;
	private TextView intro;
	private TextView version;
	private ProgressBar bar;

	/**
	 * The about request replies with the literal codes 1000 (failure) and 1001 (success); these
	 * two codes belong to the version request.
	 */
	private static final int V_ERROR = 1004;
	private static final int V_SUCCESS = 1005;
	/**
	 * Set by getVersion; stays 0 if the package lookup fails, and then any positive server version
	 * counts as newer.
	 */
	private int versionCode;

	/**
	 * Built in a field initializer while the activity is constructed on the main thread, so it is
	 * bound to the main Looper and handleMessage may touch views.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply hides the spinner, version replies included.
			bar.setVisibility(View.GONE);
			switch (msg.what) {
			case 1000:
				version.setVisibility(View.GONE);
				break;
			case 1001:
				AboutDirEntity dir = (AboutDirEntity) msg.obj;
				// Only the first content entry is shown.
				AboutEntity entity = dir.getContent().get(0);
				intro.setText(entity.getIntroduce());
				// The returned image path is appended to the fixed portal base URL; the listener
				// only sets a default picture as background when loading starts, and its other
				// callbacks do nothing.
				ImageLoader.getInstance().displayImage("http://app.newsportal.example:80/portal/" + entity.getImageUrl(), img,
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								img.setBackgroundResource(R.drawable.news_default_big);
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

							}

							@Override
							public void onLoadingComplete(
									String imageUri,
									View view,
									Bitmap loadedImage) {
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
							}
						});
				version.setVisibility(View.GONE);
				
				break;
			case V_SUCCESS:
				// str[0] is the server version as a decimal string and str[1] the download URL, as
				// packed by sendVersionRequest.
				String[] str = (String[]) msg.obj;
				int version = Integer.valueOf(str[0]);
				System.out.println(version);
				
				try {
					// For example, with installed versionCode 3: server version 4 makes
					// checkVersion true and UpdateManager gets the URL, while server version 3
					// shows the up-to-date toast.
					boolean flag=checkVersion(version);
					if(flag){
						UpdateManager manager = new UpdateManager(AboutActivity.this, str[1]);
						manager.checkUpdateInfo();
					}else{
						Toast.makeText(AboutActivity.this, "当前为最新版本", Toast.LENGTH_SHORT).show();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(AboutActivity.this, "检测版本失败!", Toast.LENGTH_SHORT).show();
				}
				
				break;
			case V_ERROR:
				Toast.makeText(AboutActivity.this, "检测版本失败!", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		app.addActivity(this);
		bar = (ProgressBar) findViewById(R.id.about_bar);
		img = (ImageView) findViewById(R.id.about_icon);
		intro = (TextView) findViewById(R.id.about_intro);
		version = (TextView) findViewById(R.id.about_version);

		findViewById(R.id.about_back).setOnClickListener(this);
		version.setOnClickListener(this);

		getVersion();
		sendAboutRequest();
	}

	/**
	 * 发送关于的网络请求
	 */
	public void sendAboutRequest() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				String json = ApiClient.Get("http://app.newsportal.example:80/portal/client_about!load.do");
				// A null or empty body and a status other than "0" both end as code 1000.
				if (json == null || json.equals("")) {// 网络有问题
					msg.what = 1000;
				} else {
					AboutDirEntity dir = JsonParse.parseJson(json, AboutDirEntity.class);
					if (dir != null && "0".equals(dir.getStatus())) { // 网络正常
						msg.what = 1001;
						msg.obj = dir;
					} else {// 网络错误
						msg.what = 1000;
					}
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 获取当前版本号
	 */
	public void getVersion() {
		try {
			PackageManager pm = getPackageManager();
			// Only versionCode is read from the result.
			PackageInfo pinfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
			versionCode = pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送版本请求
	 */
	public void sendVersionRequest() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				String json = ApiClient.Get("http://app.newsportal.example:80/portal/client_version!load.do");
				try {
					// A null response becomes "", so parsing fails with JSONException and ends on
					// the V_ERROR path below.
					JSONObject object = new JSONObject(json == null ? "" : json);
					String result = object.getString("status");

					if (result != null && result.equals("0")) {
						// Only the first content element is read; a missing androidVersionNum or
						// androidUrl key also throws JSONException and gives V_ERROR.
						JSONObject obj = object.getJSONArray("content").getJSONObject(0);
						int version = obj.getInt("androidVersionNum");
						String version_url = obj.getString("androidUrl");
						msg.what = V_SUCCESS;
						String []str = new String[2];
						str[0] = version+"";
						str[1] = version_url;
						msg.obj = str;
					} else {// 网络错误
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
	 * 检测版本
	 * @throws Exception
	 */
	public boolean checkVersion(int version) throws Exception {
		// Strictly greater: equal version codes count as up to date.
		if (version > versionCode) {
			return true;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		// Tapping the version row starts a new check each time, with no guard against overlapping
		// requests.
		switch (view.getId()) {
		case R.id.about_back:
			this.finish();
			break;
		case R.id.about_version:
			sendVersionRequest();
			break;
		default:
			break;
		}
	}

}
