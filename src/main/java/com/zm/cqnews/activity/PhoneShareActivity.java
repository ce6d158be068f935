/*
 * Shows a paged list of shared posts with pull-to-refresh and load-more. At start it shows the
 * first page cached as JSON under "phone_share" if there is one; otherwise it fetches page 1. Each
 * fetch runs on its own thread and posts PHONE_SUCCESS or PHONE_ERROR to the handler, with the
 * requested page in arg1. The fields page, maxPage and isUp are shared by the list callbacks, the
 * handler and displayNormal, and are changed only on the main thread.
 */
package com.zm.cqnews.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zm.cqnews.R;
import com.zm.cqnews.adapter.PhoneShareAdapter;
import com.zm.cqnews.entity.PhoneShareDirEntity;
import com.zm.cqnews.utils.ApiClient;
import com.zm.cqnews.utils.CacheUtils;
import com.zm.cqnews.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 碟友主页
 */
@SuppressLint("SimpleDateFormat")
public class PhoneShareActivity extends BaseActivity implements View.OnClickListener {

	private XListView listview;
	private ProgressBar bar;
	private PhoneShareAdapter adapter;
	/**
	 * page is the last page requested; maxPage is the highest page load-more may ask for, taken
	 * from the response count.
	 */
	private int page = 1;
	private int pageSize = 10;
	private int maxPage = 1;
	private boolean isUp;// 是否进行下拉动作
	private static final int PHONE_ERROR = 1000;
	private static final int PHONE_SUCCESS = 1001;
	private String oldjson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_share);
		app.addActivity(this);

		findViewById(R.id.phone_share_back).setOnClickListener(this);
		findViewById(R.id.phone_share_publish).setOnClickListener(this);
		listview = (XListView) findViewById(R.id.phone_share_listview);
		bar = (ProgressBar) findViewById(R.id.phone_share_bar);

		listview.setPullLoadEnable(true);
		listview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Both pulls wait 2 s. The first pull sets isUp, resets to page 1 and fetches it.
				// Later pulls reset to page 1, fetch it and stop the header through onLoad.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {

						if (!isUp) {
							isUp = true;
							page = 1;
							sendPhoneList(page, pageSize);
						} else {
							page = 1;
							sendPhoneList(page, pageSize);
							onLoad();
						}

					}
				}, 2000);
			}

			@Override
			public void onLoadMore() {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						// Example: with maxPage 3 and page 2 the next request is page 3, and at
						// page 3 only a toast shows. The pre-increment updates the field before
						// the request, so the handler can roll back a failure for that page.
						if ((page + 1) <= maxPage) {
							sendPhoneList(++page, pageSize);
						} else {
							Toast.makeText(PhoneShareActivity.this, "加载完毕!",
									Toast.LENGTH_SHORT).show();
						}
						// Stops the footer in both cases.
						listview.stopLoadMore();

					}
				}, 2000);
			}
		});
		init();
	}

	/**
	 * 请求ListView数据
	 */
	public void init() {
		// A cached page 1 is posted straight to the handler. A status other than "0" posts
		// PHONE_ERROR with arg1 0, which leaves page unchanged.
		oldjson = CacheUtils.getCacheString("phone_share", this);
		if (oldjson != null && !oldjson.equals("")) {
			Message msg = new Message();
			PhoneShareDirEntity entity = new Gson().fromJson(oldjson,
					PhoneShareDirEntity.class);
			if (entity != null && entity.getStatus().equals("0")) {
				msg.what = PHONE_SUCCESS;
				msg.obj = entity;
			} else {
				msg.what = PHONE_ERROR;
			}
			handler.sendMessage(msg);
			listview.openHead();
		} else {
			sendPhoneList(page, pageSize);
		}
	}

	public void sendPhoneList(final int page, final int pageSize) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.arg1 = page;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The server takes the 1-based page number as num and the page length as size.
				params.add(new BasicNameValuePair("num", "" + page));
				params.add(new BasicNameValuePair("size", "" + pageSize));

				String json = ApiClient
						.Post("http://app.portal.example:80/portal/client_phone_share!list.do", params);
				System.out.println("json:" + json);
				if (json != null && !json.equals("")) {
					PhoneShareDirEntity entity = new Gson().fromJson(json,
							PhoneShareDirEntity.class);
					if (entity != null && entity.getStatus().equals("0")) {
						// Only page 1 is cached, and only when it differs from the JSON read at
						// start.
						if (page == 1 && !json.equals(oldjson)) {
							CacheUtils.saveCacheString(
									"phone_share", json,
									PhoneShareActivity.this);
						}
						msg.what = PHONE_SUCCESS;
						msg.obj = entity;
					} else {
						msg.what = PHONE_ERROR;
					}
				} else {
					msg.what = PHONE_ERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The progress bar hides on the first message of either kind.
			bar.setVisibility(View.GONE);
			switch (msg.what) {
			case PHONE_SUCCESS:
				displayNormal((PhoneShareDirEntity) msg.obj);
				break;
			case PHONE_ERROR:
				// Rolls back a failed load-more: if page was raised to 3 and page 3 fails, arg1 is
				// 3 and page returns to 2. Page 1 is left alone, and so is a reply whose arg1 no
				// longer equals page.
				if (msg.arg1 > 1 && msg.arg1 == page) {
					page--;
				}
				if (isUp)
					listview.closeHead();
				Toast.makeText(PhoneShareActivity.this, "加载失败!",
						Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	public void displayNormal(PhoneShareDirEntity entity) {
		maxPage = entity.getCount();
		// The first result creates the adapter. Later results go to adapter.remove when page is 1,
		// closing the header after a pull, and to adapter.add otherwise. The branch checks the
		// current page field, not the page of the reply.
		if (adapter == null) {
			adapter = new PhoneShareAdapter(PhoneShareActivity.this,
					entity.getContent());
			listview.setAdapter(adapter);
		} else {
			if (page == 1) {
				adapter.remove(entity.getContent());
				if (isUp)
					listview.closeHead();
			} else {
				adapter.add(entity.getContent());
			}
		}
	}

	private void onLoad() {
		// Stamps the refresh time shown in the header, then stops both the header and footer
		// animations.
		listview.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss")
				.format(new Date()));
		listview.stopRefresh();
		listview.stopLoadMore();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phone_share_back:
			this.finish();
			break;
		case R.id.phone_share_publish: {
			Intent it = new Intent(this, PhoneSharePublishActivity.class);
			this.startActivity(it);
			break;
		}
		default:
			break;
		}
	}
}
