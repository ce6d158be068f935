/*
 * Shows a paged list of promoted apps with pull-to-refresh and load-more. Each request runs on a
 * worker thread, which posts "num" and "size" form fields and parses the JSON with Gson. The
 * thread then sends a Message to the main-thread handler, which builds or updates the adapter or
 * shows an error toast. The page field holds the last page requested and maxPage the count the
 * server last reported; the listener callbacks and the request path both read and write them.
 */
package com.zm.cqnews.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zm.cqnews.R;
import com.zm.cqnews.adapter.PopularizeAdapter;
import com.zm.cqnews.entity.PopularizeDirEntity;
import com.zm.cqnews.utils.ApiClient;
import com.zm.cqnews.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class HL_MainActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {

	private XListView listView;
	private ProgressBar bar;

	private static final int SUCCESS = 1001;
	private static final int ERROR = 1002;
	private PopularizeAdapter adapter;
	// Pages are 1-based: page 1 replaces the list content and higher pages append.
	private int page = 1;
	private int pageSize = 10;
	private int maxPage;

	public static final String EXTRA_TITLE = "com.zm.cqnews.activity.HL_MainActivity.title";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hl_main);

		bar = (ProgressBar) findViewById(R.id.popularize_bar);
		TextView title = (TextView) findViewById(R.id.popularize_title);
		listView = (XListView) findViewById(R.id.popularize_xlistview);

		listView.setPullLoadEnable(true);
		listView.setXListViewListener(HL_MainActivity.this);

		findViewById(R.id.popularize_back).setOnClickListener(
				HL_MainActivity.this);

		sendDataRequest(page, pageSize);
		
		String titleStr = getIntent().getStringExtra(EXTRA_TITLE);
		title.setText(titleStr);
	}

	public void sendDataRequest(final int page, final int pageSize) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				// arg1 records which page this reply belongs to, so the handler can match errors
				// against the current page.
				msg.arg1 = page;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("num", page + ""));
				params.add(new BasicNameValuePair("size", pageSize + ""));
				String json = ApiClient.Post("http://app.newsportal.example:80/portal/client_app!list.do",
						params);

				// Status "0" means success and "1" means no content. Anything else, including a
				// null entity, gets the generic network message, and a parse failure lands in the
				// catch.
				if (json != null && !json.equals("")) {
					try {
						PopularizeDirEntity entity = new Gson().fromJson(json,
								PopularizeDirEntity.class);
						if (entity != null
								&& entity.getStatus().equals("0")) {
							// onLoadMore compares maxPage against page numbers.
							maxPage = entity.getCount();
							msg.what = SUCCESS;
							msg.obj = entity;
						} else if (entity != null
								&& entity.getStatus().equals("1")) {
							msg.what = ERROR;
							msg.obj = "获取不到内容！";
						} else {
							msg.what = ERROR;
							msg.obj = "网络异常！";
						}
					} catch (Exception e) {
						msg.what = ERROR;
						msg.obj = "网络超时！";
						e.printStackTrace();
					}
				} else {
					msg.what = ERROR;
					msg.obj = "网络超时！";
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			bar.setVisibility(View.GONE);
			switch (msg.what) {
			case SUCCESS:
				PopularizeDirEntity entity = (PopularizeDirEntity) msg.obj;
				if (adapter == null) {
					adapter = new PopularizeAdapter(HL_MainActivity.this,
							entity.getContent());
					listView.setAdapter(adapter);
				} else {
					if (page == 1) {
						adapter.clear(entity.getContent());
					} else {
						adapter.add(entity.getContent());
					}
				}
				break;
			case ERROR:
				// Undoes the increment made by onLoadMore when the failed reply is for the current
				// page above 1, so the next scroll retries that page. For example, if page 3
				// fails, page drops to 2 and the next load-more requests 3 again. A failure on
				// page 1 never lowers page.
				if (msg.arg1 > 1 && msg.arg1 == page) {
					page--;
				}
				String error = String.valueOf(msg.obj);
				Toast.makeText(HL_MainActivity.this, error,
						Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	private void onLoad() {
		listView.setRefreshTime(new SimpleDateFormat(
				"yyyy-MM-dd   HH:mm:ss").format(new Date()));
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.popularize_back:
			finish();
			break;
		}
	}

	@Override
	public void onRefresh() {
		// After the 2000 ms delay on the main thread, this resets to page 1 and sends the request.
		// onLoad stops the header and stamps the time at once, without waiting for the reply.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				page = 1;
				sendDataRequest(page, pageSize);
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// With maxPage 5 and page 5, 6 > 5, so no request is sent and a done toast shows.
				// stopLoadMore runs in both cases.
				if (page + 1 <= maxPage) {
					++page;
					sendDataRequest(page, pageSize);
				} else {
					Toast.makeText(HL_MainActivity.this, "加载完毕!",
							Toast.LENGTH_SHORT).show();
				}
				listView.stopLoadMore();
			}
		}, 2000);
	}

}
