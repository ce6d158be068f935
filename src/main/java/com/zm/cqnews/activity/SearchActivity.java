/*
 * Searches news by title, one page at a time, and shows the results in a pull-to-refresh list. A
 * search starts from the search button or, on launch, from a key passed in EXTRA_KEY.
 * sendSearchRequest posts title, page number and page size from a worker thread. The reply is
 * parsed with Gson, and on status "0" the worker records the page count in maxpage. The handler
 * then fills the list. The fields page, maxpage, isChange and search_title are shared by the
 * button, the refresh and load-more callbacks, and the handler. Together they decide whether a
 * result replaces the list or is appended to it.
 */
package com.zm.cqnews.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zm.cqnews.R;
import com.zm.cqnews.adapter.NewsListAdapter;
import com.zm.cqnews.entity.NewsDirEntity;
import com.zm.cqnews.utils.ApiClient;
import com.zm.cqnews.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("HandlerLeak")
public class SearchActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent extra holding an initial search key; when present and non-empty, the search runs
	 * right away in onCreate.
	 */
	public static final String EXTRA_KEY = "com.zm.cqnews.activity.SearchActivity.key";

	private EditText ed;
	private ProgressBar bar;
	private XListView listView;
	private NewsListAdapter adapter;

	private String search_title;

	private int page = 1, pageSize = 10;

	/**
	 * False after a button search and true after pull-to-refresh or load-more; displaySerachResult
	 * uses it to choose between replacing and appending.
	 */
	private boolean isChange;
	private int maxpage = 1;

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			bar.setVisibility(View.GONE);
			switch (msg.what) {
			case 1000:
				// This undoes the page increment made by load-more when that page fails. Example:
				// page was 2, load-more requests 3, the reply fails with arg1 3, so page drops
				// back to 2. Failures for page 1 never decrement.
				if (msg.arg1 > 1 && msg.arg1 == page) {
					page--;
				}
				Toast.makeText(SearchActivity.this, "未搜索到结果！",
						Toast.LENGTH_SHORT).show();
				break;
			case 1001:
				NewsDirEntity dir = (NewsDirEntity) msg.obj;
				
				displaySerachResult(dir);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);

		findViewById(R.id.search_back).setOnClickListener(this);
		findViewById(R.id.search_ok).setOnClickListener(this);
		bar = (ProgressBar) findViewById(R.id.search_bar);
		listView = (XListView) findViewById(R.id.search_listview);
		ed = (EditText) findViewById(R.id.search_ed);

		String key = getIntent().getStringExtra(EXTRA_KEY);
		if (key != null && !key.equals("")) {
			ed.setText(key);
			search_title = ed.getText().toString();
			sendSearchRequest(search_title, page, pageSize);
		}
	}

	private void sendSearch(EditText ed) {
		if (ed.getText() == null || ed.getText().toString().trim().equals("")) {
			Toast.makeText(this, "未输入任何搜素信息", Toast.LENGTH_SHORT).show();
		} else {
			search_title = ed.getText().toString().trim();
			// 新的搜索从第一页开始
			page = 1;
			// The list stays hidden until a successful result shows it again.
			listView.setVisibility(View.GONE);
			sendSearchRequest(search_title, page, pageSize);
		}
	}

	// 发起请求处理
	private void sendSearchRequest(final String title, final int page,
			final int pageSize) {
		bar.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				// The requested page is recorded so the handler can tell whether a failure belongs
				// to the current page.
				msg.arg1 = page;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("title", title));
				params.add(new BasicNameValuePair("num", page + ""));
				params.add(new BasicNameValuePair("size", pageSize + ""));
				String json = ApiClient.Post("http://app.cqnews.net:80/cqnews/client_news!list.do", params);
				try {
					if (json != null && !json.equals("")) {
						NewsDirEntity dir = new Gson().fromJson(json,
								NewsDirEntity.class);
						if (dir != null && dir.getStatus().equals("0")) {
							// 初始化最大页数
							maxpage = dir.getCount();
							msg.what = 1001;
							msg.obj = dir;
						} else {
							msg.what = 1000;
						}
					} else {
						msg.what = 1000;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 1000;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	// 显示处理
	private void displaySerachResult(NewsDirEntity dir) {
		listView.setVisibility(View.VISIBLE);
		// The first result creates the adapter. Later results replace the list after a button
		// search or a refresh of page 1, and are appended when load-more fetched a page above 1.
		if (adapter == null) {
			adapter = new NewsListAdapter(dir.getContent(), this);
			listView.setAdapter(adapter);
		} else {
			if (isChange) {
				if (page == 1)
					adapter.clear(dir.getContent());
				else
					adapter.add(dir.getContent());
			} else
				adapter.clear(dir.getContent());
		}

		listView.setPullLoadEnable(true);// 开启上拉刷新
		// Registered after every displayed result, and pull-to-load is enabled only once some
		// result exists.
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				isChange = true;
				page = 1;
				sendSearchRequest(search_title, page, pageSize);
				// Refresh indicators are stopped right away, not when the response arrives.
				onLoad();
			}

			@Override
			public void onLoadMore() {
				isChange = true;
				// Example: with maxpage 3, page 2 requests page 3 after incrementing; at page 3
				// only the "done" toast appears.
				if ((page + 1) <= maxpage)
					sendSearchRequest(search_title, ++page, pageSize);
				else
					Toast.makeText(SearchActivity.this, "加载完毕！",
							Toast.LENGTH_SHORT).show();
				listView.stopLoadMore();
			}
		});
	}

	@SuppressLint("SimpleDateFormat")
	private void onLoad() {
		// Stamps the refresh header with the current time in 12-hour format before stopping both
		// indicators.
		listView.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd   hh:mm:ss")
				.format(new Date()));
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_back:
			finish();
			break;
		case R.id.search_ok:
			// A button search always replaces the current results rather than appending.
			isChange = false;
			sendSearch(ed);
			break;
		}
	}
}
