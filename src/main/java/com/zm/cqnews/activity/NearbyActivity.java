/*
 * Fetches the nearby category list from the portal with a GET on a worker thread. It parses the
 * reply with Gson into NearbyDirEntity and posts SUCCESS or ERROR to the handler, which hides the
 * bar and shows the list on success.
 */
package com.zm.cqnews.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.zm.cqnews.R;
import com.zm.cqnews.adapter.NearbyAdapter;
import com.zm.cqnews.entity.NearbyDirEntity;
import com.zm.cqnews.utils.ApiClient;

/**
 * @Description:"周边"功能
 * 
 */
public class NearbyActivity extends BaseActivity implements View.OnClickListener {

	private ListView listview;
	private ProgressBar bar;
	private NearbyAdapter adapter;
	private static final int SUCCESS = 1001;
	private static final int ERROR = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearby);
		app.addActivity(this);
		bar = (ProgressBar) findViewById(R.id.nearby_bar);
		listview = (ListView) findViewById(R.id.nearby_listview);
		findViewById(R.id.nearby_back).setOnClickListener(this);
		sendNearbyData("http://app.portal.example:80/portal/client_around_category!list.do");
	}

	/**
	 * @Description:发送获取周边数据的后台请求
	 */
	public void sendNearbyData(final String url) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				String json = ApiClient.Get(url);
				System.out.println("周边:" + json);
				// A null or empty reply, or any status other than "0", is reported as ERROR.
				if (json != null && !json.equals("")) {
					Gson gson = new Gson();
					NearbyDirEntity entity = gson.fromJson(json,
							NearbyDirEntity.class);
					if (entity != null && entity.getStatus().equals("0")) {
						msg.what = SUCCESS;
						msg.obj = entity;
					} else {
						msg.what = ERROR;
					}
				} else {
					msg.what = ERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * @Description:显示数据
	 */
	public void display(NearbyDirEntity entity) {
		// The adapter is built only once; any later data would be ignored.
		if (adapter == null) {
			adapter = new NearbyAdapter(NearbyActivity.this,
					entity.getContent());
			listview.setAdapter(adapter);
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Hidden for both results. On ERROR the list simply stays empty, with no message.
			bar.setVisibility(View.GONE);
			switch (msg.what) {
			case SUCCESS:
				display((NearbyDirEntity) msg.obj);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nearby_back:
			finish();
			break;
		}
	}

}
