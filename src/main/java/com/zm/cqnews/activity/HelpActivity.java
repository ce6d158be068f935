/*
 * Loads help modules from the server on a worker thread and shows them in a grid. The thread
 * parses the JSON with Gson and sends code 1001 with the entity when the status is "0", and code
 * 1000 otherwise. The main-thread handler hides the progress bar, shows the grid, and then either
 * displays the entries or shows a network error toast.
 */
package com.zm.cqnews.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zm.cqnews.R;
import com.zm.cqnews.adapter.HelpGridViewAdapter;
import com.zm.cqnews.entity.HelpDirEntity;
import com.zm.cqnews.utils.ApiClient;

@SuppressLint("HandlerLeak")
public class HelpActivity extends BaseActivity implements View.OnClickListener {

	private TextView mBack;
	private ProgressBar mBar;
	private GridView mGridView;
	private HelpGridViewAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_help);
		app.addActivity(HelpActivity.this);

		initView();
		initData();
	}

	private void initView() {
		mBack = (TextView) findViewById(R.id.help_back);
		mBar = (ProgressBar) findViewById(R.id.help_gridview_bar);
		mGridView = (GridView) findViewById(R.id.help_gridivew);
		mBack.setOnClickListener(this);
	}

	private void initData() {
		sendHelpRequest("http://app.newsportal.example:80/portal/client_helpmodule!list.do");
	}

	private void sendHelpRequest(String url) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg =new Message();
				String json = ApiClient.Get("http://app.newsportal.example:80/portal/client_helpmodule!list.do");
				// An empty body, a parse exception and a status other than "0" all map to code
				// 1000, so the user sees the same message for each.
				if (!json.equals("")) {
					try {
						HelpDirEntity entity = new Gson().fromJson(json,
								HelpDirEntity.class);
						if (entity != null && entity.getStatus().equals("0")) {
							msg.what=1001;
							msg.obj=entity;
						}else {
							msg.what=1000;
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = 1000;
					}
				} else {
					msg.what = 1000;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// The bar is hidden and the grid made visible on both outcomes, so after a failure an
			// empty grid with no adapter is shown.
			mBar.setVisibility(View.GONE);
			mGridView.setVisibility(View.VISIBLE);
			switch (msg.what) {
			case 1001:
				HelpDirEntity entity = (HelpDirEntity) msg.obj;
				display(entity);
				break;
			case 1000:
				Toast.makeText(HelpActivity.this, "网络异常",Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	private void display(HelpDirEntity entity) {
		// The adapter is built once, from the first successful result. A later call reuses it with
		// that earlier content and only reattaches it.
		if(mAdapter==null){
			mAdapter = new HelpGridViewAdapter(entity.getContent(), HelpActivity.this);
		}
		mGridView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.help_back:
			finish();
			break;
		}
	}
}
