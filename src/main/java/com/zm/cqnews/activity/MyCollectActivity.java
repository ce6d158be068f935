/*
 * Shows the user's saved news from the local database, ten rows per page. sendLocalData queries on
 * a worker thread and posts 1001 with the rows or 1000 when the page is empty. The handler hides
 * the bar and passes data to display. The page field is shared by display, the handler and the
 * list listener, so it decides whether rows replace or extend the list.
 */
package com.zm.cqnews.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zm.cqnews.R;
import com.zm.cqnews.adapter.MyCollectAdapter;
import com.zm.cqnews.entity.NewsDirEntity;
import com.zm.cqnews.entity.NewsEntity;
import com.zm.cqnews.sqlite.DataBaseManager;
import com.zm.cqnews.view.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * @Description:我收藏的界面
 * 
 */
public class MyCollectActivity extends BaseActivity implements View.OnClickListener {
	
	private ProgressBar bar;
	private XListView listview;
	private MyCollectAdapter adapter;
	private DataBaseManager baseManager;// 数据库管理者
	/**
	 * 1-based. Set to 1 by refresh and raised by load-more before each query.
	 */
	private int page = 1;
	private int pageSize = 10;
	private TextView hint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycollect);
		app.addActivity(this);
		bar = (ProgressBar) findViewById(R.id.mycollect_bar);
		findViewById(R.id.mycollect_back).setOnClickListener(this);
		listview = (XListView) findViewById(R.id.mycollect_listview);
		hint = (TextView) findViewById(R.id.mycollect_hint);
		baseManager = new DataBaseManager(this);
		sendLocalData(page, pageSize);
	}

	/**
	 * @Description:本地加载数据
	 */
	public void sendLocalData(final int page, final int pageSize) {
		new Thread(new Runnable() {

			@SuppressWarnings("static-access")
			@Override
			public void run() {
				Message msg = new Message();
				List<NewsEntity> list = baseManager.queryNews(page, pageSize);
				if (list != null && list.size() >= 1) {
					Gson gson = new Gson();
					System.out.println(gson.toJson(list));
					msg.what = 1001;
					NewsDirEntity entity = new NewsDirEntity();
					entity.setContent(list);
					msg.obj = entity;
				} else {
					// This message is sent whenever the requested page is empty, including pages
					// after the first; the empty hint is shown only for the first page.
					msg.what = 1000;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * @Description:显示数据
	 */
	@SuppressWarnings("null")
	public void display(NewsDirEntity entity) {
		// The first non-empty page creates the adapter. After that, page 1 replaces the rows and
		// any later page appends.
		if (adapter == null) {
			adapter = new MyCollectAdapter(MyCollectActivity.this,
					entity.getContent());
			listview.setAdapter(adapter);
		} else {
			if (page == 1) {
				adapter.refresh(entity.getContent());
			} else {
				adapter.add(entity.getContent());
			}
		}
		// Registered only inside display, so if the first page is empty the list never gets
		// refresh or load-more callbacks.
		listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				page = 1;
				sendLocalData(page, pageSize);
				// Called right after the thread starts, so the list indicators stop before the
				// query result arrives.
				onLoad();
			}

			@Override
			public void onLoadMore() {
				// Raised even when the previous page came back empty, so each load-more asks for
				// the next page number.
				page = page + 1;
				sendLocalData(page, pageSize);
				onLoad();
			}
		});
	}

	/**
	 * Stamps the current time as the refresh time and stops both the refresh and load-more
	 * indicators.
	 */
	@SuppressLint("SimpleDateFormat")
	private void onLoad() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");
		listview.setRefreshTime(sdf.format(new Date()));
		listview.stopRefresh();
		listview.stopLoadMore();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			bar.setVisibility(View.GONE);
			switch (msg.what) {
			case 1001:// 获取数据成功
				display((NewsDirEntity) msg.obj);
				break;
			case 1000:
				// An empty page after the first shows nothing, and the rows already listed stay.
				if (page == 1) {
					hint.setVisibility(View.VISIBLE);
					hint.setText("你还没有收藏过哟");
				}
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mycollect_back:
			finish();
			break;
		}
	}

}
