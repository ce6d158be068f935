/*
 * Lists entries for the NewsEntity passed as "jiaoyan" in a multi-column pull-to-refresh list,
 * showing cached JSON first and then fetching fresh data. load either parses the cached reply for
 * jiaoyan's id and hands it straight to handler, or, with no cache, fetches page 1 on a worker
 * thread. handler runs on the main thread and routes code 1001 to display and 1000 to error
 * handling. isFristLoad is false only while the shown data came from cache and the refresh
 * indicator started for it has not yet been closed.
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
import com.huewu.pla.lib.MultiColumnPullToRefreshListView;
import com.zm.cqnews.R;
import com.zm.cqnews.adapter.SpeechAdapter;
import com.zm.cqnews.entity.NewsDirEntity;
import com.zm.cqnews.entity.NewsEntity;
import com.zm.cqnews.utils.ApiClient;
import com.zm.cqnews.utils.CacheUtils;
import com.zm.cqnews.view.XListViewFooter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 说文解字列表页
 * 
 */
@SuppressLint("HandlerLeak")
public class SpeechActivity extends BaseActivity implements View.OnClickListener,
		MultiColumnPullToRefreshListView.OnRefreshListener {
	private SpeechAdapter adapter;
	public int page = 1;
	public int pageSize = 10;
	private ProgressBar bar;
	public NewsEntity jiaoyan;
	public XListViewFooter mFooter;
	/**
	 * Page-1 JSON read from the cache at load; a fresh page-1 reply is written back only when its
	 * text differs from this.
	 */
	private String oldJson;
	private boolean isFristLoad;
	private MultiColumnPullToRefreshListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.speech);
		app.addActivity(this);
		jiaoyan = (NewsEntity) getIntent().getSerializableExtra(
				"jiaoyan");
		this.findViewById(R.id.speech_back).setOnClickListener(this);
		bar = (ProgressBar) findViewById(R.id.speech_bar);
		mListView = (MultiColumnPullToRefreshListView) findViewById(R.id.speech_mlistview);
		mListView.setOnRefreshListener(this);
		mFooter = new XListViewFooter(this);
		if (jiaoyan != null) {
			load();
		} else {
			Toast.makeText(SpeechActivity.this, "获取数据失败！", Toast.LENGTH_SHORT).show();
		}
	}

	public void load() {
		// The cache is keyed by jiaoyan's id; a non-empty entry is shown at once, without waiting
		// for the network.
		oldJson = CacheUtils.getCacheString(jiaoyan.getId(), this);
		if (oldJson != null && !oldJson.equals("")) {
			NewsDirEntity dir = new Gson().fromJson(oldJson, NewsDirEntity.class);
			Message msg = new Message();
			System.out.println("oldJson:" + oldJson);
			if (dir != null && dir.getStatus().equals("0")) {
				msg.what = 1001;
				msg.obj = dir;
			} else {
				msg.what = 1000;
			}
			handler.sendMessage(msg);
		} else {
			// With no cache, the network reply is the first data shown, so no follow-up refresh is
			// started for it.
			isFristLoad = true;
			if(ApiClient.isNetworkConnected(this)){
				sendNewsListData(jiaoyan.getId(), page, pageSize);
			}else{
				Toast.makeText(this, "没有网络！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void sendNewsListData(final String id, final int page,
			final int pageSize) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("fid", id));
				params.add(new BasicNameValuePair("num", "" + page));
				params.add(new BasicNameValuePair("size", "" + pageSize));
				String json = ApiClient.Post(
						"http://app.news.example:80/portal/client_news!list.do",
						params);
				if (json != null && !json.equals("")) {
					System.out.println(json);
					NewsDirEntity dir = new Gson().fromJson(json,
							NewsDirEntity.class);
					if (dir != null && dir.getStatus().equals("0")) {
						// Only page 1 is cached, and only when its text changed, so later pages
						// never overwrite the first-page cache.
						if (page == 1 && !json.equals(oldJson)) {
							CacheUtils.saveCacheString(jiaoyan.getId(), json,
									SpeechActivity.this);
						}
						msg.what = 1001;
						msg.obj = dir;
					} else {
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
		@SuppressWarnings("unused")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			bar.setVisibility(View.GONE);
			switch (msg.what) {
			case 1000:
				mFooter.setState(0);
				// On page 1 a failure is reported as a network error and closes a pending refresh;
				// on later pages it is taken as the end of the list and the adapter is told
				// loading is complete.
				if (page == 1) {
					Toast.makeText(SpeechActivity.this, "网络错误",
							Toast.LENGTH_SHORT).show();
					if (!isFristLoad) {
						mListView.onRefreshComplete();
						isFristLoad = true;
					}
				} else {
					adapter.complate();
					Toast.makeText(SpeechActivity.this, "加载完毕！",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 1001:
				NewsDirEntity entity = (NewsDirEntity) msg.obj;
				display(entity);
				break;
			default:
				break;
			}
		}
	};

	public void display(final NewsDirEntity entity) {
		if (adapter == null) {
			// The first list places the content between a header placeholder and a footer
			// placeholder entity, each flagged for the adapter.
			List<NewsEntity> temp = new ArrayList<NewsEntity>();
			NewsEntity child = new NewsEntity();
			child.setHeadView(true);
			temp.add(child);
			for (NewsEntity newsEntity : entity.getContent()) {
				temp.add(newsEntity);
			}
			NewsEntity end = new NewsEntity();
			end.setFootView(true);
			temp.add(end);
			adapter = new SpeechAdapter(temp, this, this);
			mListView.setAdapter(adapter);
			// Data came from cache: shows the refreshing state and fetches page 1 so current data
			// replaces the cached list.
			if (!isFristLoad) {
				mListView.setRefreshing();
				if(ApiClient.isNetworkConnected(this)){
					sendNewsListData(jiaoyan.getId(), page, pageSize);
				}else{
					Toast.makeText(this, "没有网络！", Toast.LENGTH_SHORT).show();
					mListView.onRefreshComplete();
					isFristLoad = true;
				}
			}
		} else {
			// Page 1 replaces the items through clear; the refresh indicator is closed 2 seconds
			// later if it is still pending.
			if (page == 1) {
				List<NewsEntity> temp = new ArrayList<NewsEntity>();
				for (NewsEntity newsEntity : entity.getContent()) {
					temp.add(newsEntity);
				}
				adapter.clear(temp);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!isFristLoad) {
							mListView.onRefreshComplete();
							isFristLoad = true;
						}
					}
				}, 2000);
			} else {
				// Other pages are appended through upEnd, and the footer goes back to state 0.
				adapter.upEnd(entity.getContent());
				mFooter.setState(0);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public interface OnMoreListener {
		public void onMore();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.speech_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Pull-down restarts from page 1; the indicator is closed right away while the request
		// runs on its thread.
		page = 1;
		if (jiaoyan != null) {
			sendNewsListData(jiaoyan.getId(), page, pageSize);
		}
		mListView.onRefreshComplete();
	}

}
