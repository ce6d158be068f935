/*
 * Shows a paged activity list with pull-to-refresh and load-more. init shows a cached first page
 * if one exists, otherwise fetches page 1. sendActionData posts the page number and size on a
 * worker thread, parses the reply with Gson, caches page 1 when it differs from the cached copy,
 * and sends SUCCESS or ERROR to handler. On the main thread, handler either passes the data to
 * displayNormal or rolls the page counter back; refresh and load-more each wait 2 seconds before
 * sending a request.
 */
package com.zm.cqnews.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zm.cqnews.R;
import com.zm.cqnews.adapter.ActionAdapter;
import com.zm.cqnews.entity.ActionDirEntity;
import com.zm.cqnews.utils.ApiClient;
import com.zm.cqnews.utils.CacheUtils;
import com.zm.cqnews.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("HandlerLeak")
public class ActionActivity extends BaseActivity implements View.OnClickListener {
	private ActionAdapter adapter;
	/**
	 * Last requested page, starting at 1; load-more raises it before sending, and ERROR lowers it
	 * again so the failed page is asked for once more next time.
	 */
	private int page = 1;
	private int pageSize = 10;
	/**
	 * Set from entity.getCount() by displayNormal; load-more only requests while page+1 is at most
	 * this value.
	 */
	private int maxPage = 1;
	private XListView listview;
	/**
	 * Becomes true on the first pull-to-refresh; it decides whether the refresh header is closed
	 * after a reply.
	 */
	private boolean isUp;
	private ProgressBar bar;
	private static final int ERROR = 1000;
	private static final int SUCCESS = 1001;
	/**
	 * Cached page-1 JSON read in init; a new page-1 reply is only saved when its text differs from
	 * this.
	 */
	private String oldjson;

	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			bar.setVisibility(View.GONE);
			switch (msg.what) {
			case ERROR:
				if(isUp){
					listview.closeHead();
				}
				// For example, if loading page 3 fails, page goes back to 2; page 1 never drops
				// below 1.
				if(page>1){
					page--;
				}
				Toast.makeText(ActionActivity.this, "加载失败!", Toast.LENGTH_SHORT)
						.show();
				break;
			case SUCCESS:
				displayNormal((ActionDirEntity) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.action);
		app.addActivity(this);
		findViewById(R.id.action_back).setOnClickListener(this);
		listview = (XListView) findViewById(R.id.action_listview);
		bar = (ProgressBar) findViewById(R.id.action_bar);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {

				// The 2000 ms delay runs on handler, so the request starts from the main thread
				// two seconds after the pull.
				handler.postDelayed(new Runnable() {

					@SuppressLint("SimpleDateFormat")
					@Override
					public void run() {
						// The first refresh only sets isUp and fetches page 1; later refreshes
						// also call onLoad, which stamps the time and stops both indicators at
						// once, before the reply arrives.
						if(!isUp){// 首次刷新
							isUp = true;
							page = 1;
							
							sendActionData(page, pageSize);
						}else{// 刷新时从第一页重新加载
							page = 1;
							sendActionData(page, pageSize);
							onLoad();
						}
					}
				}, 2000);
			}

			@SuppressLint("SimpleDateFormat")
			@Override
			public void onLoadMore() {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						// For example, with maxPage 3 and page 3, 4 <= 3 is false, so the
						// end-of-list toast shows and no request is sent.
						if(page+1<=maxPage){
							sendActionData(++page, pageSize);
						}else{
							Toast.makeText(ActionActivity.this, "加载完毕!", Toast.LENGTH_SHORT).show();;
						}
						// Runs whether or not a request was sent, so the footer stops without
						// waiting for the reply.
						listview.stopLoadMore();
					}
				}, 2000);
			}
		});
		init();
	}

	@SuppressLint("SimpleDateFormat")
	public void init() {
		// Uses the same "action_list" key that sendActionData writes.
		oldjson = CacheUtils.getCacheString("action_list", this);
		if(oldjson!=null&&!oldjson.equals("")){
			Message msg = new Message();
			Gson gson = new Gson();
			ActionDirEntity entity = gson.fromJson(oldjson, ActionDirEntity.class);
			// Cached text passes only when it parses and its status is "0"; otherwise ERROR is
			// sent.
			if (entity != null && entity.getStatus().equals("0")) { // 缓存数据有效
				msg.what = SUCCESS;
				msg.obj = entity;
			} else {// 缓存数据无效
				msg.what = ERROR;
			}
			handler.sendMessage(msg);
			listview.openHead();
		}else{
			// No cache: fetch page 1 straight away.
			sendActionData(page, pageSize);
		}
	}

	/**
	 * page and pageSize are final copies taken at call time, so later changes to the page field do
	 * not affect this request.
	 */
	public void sendActionData(final int page, final int pageSize) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("num", page + ""));
				params.add(new BasicNameValuePair("size", pageSize + ""));
				try {
					String json = ApiClient.Post("http://app.newsportal.example:80/portal/client_activity!list.do", params);
					if(json==null||json.equals("")){// 网络有问题
						msg.what = ERROR;
					}else{
						Gson gson = new Gson();
						ActionDirEntity entity = gson.fromJson(json,ActionDirEntity.class);
						if(entity!=null&&entity.getStatus().equals("0")){
							// Only page 1 is written to the cache, so init can always show the
							// first page.
							if(page==1){
								if(!json.equals(oldjson)){
									System.out.println("保存数据!");
									CacheUtils.saveCacheString("action_list", json, ActionActivity.this);
								}
							}
							msg.what = SUCCESS;
							msg.obj = entity;
						}else{
							msg.what = ERROR;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = ERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 显示活动列表
	 * 
	 * @param entity
	 */
	public void displayNormal(ActionDirEntity entity) {
		// Sets the paging limit that onLoadMore checks.
		maxPage = entity.getCount();
		// The first result creates the adapter; later results are routed by the page field: page 1
		// goes through adapter.remove and closes the header when refreshing, higher pages go
		// through adapter.add.
		if(adapter == null){
			adapter = new ActionAdapter(this, entity.getContent());
			
			listview.setAdapter(adapter);
		}else{
			if(page==1){
				adapter.remove(entity.getContent());
				if(isUp){
					listview.closeHead();
				}
			}else{
				adapter.add(entity.getContent());
			}
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	private void onLoad() {
		// Shows the current time in the refresh header, then stops both the refresh and the
		// load-more indicators.
		listview.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss")
				.format(new Date()));
		listview.stopRefresh();
		listview.stopLoadMore();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_back:
			this.finish();
			break;
		default:
			break;
		}
	}

}
