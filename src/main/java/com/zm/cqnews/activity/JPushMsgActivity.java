/*
 * Lists the push messages stored in the local database, page by page, with pull-to-refresh,
 * load-more and an edit mode for deleting messages. queryMsg reads one page from DataBaseManager
 * on a worker thread. The handler turns that result into display (what 1001) or into a toast plus
 * a page step back (what 1000). The page field is shared: the list listeners set it before
 * querying, and the handler and display read it to decide between replacing and appending.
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

import com.zm.cqnews.R;
import com.zm.cqnews.adapter.JPushMsgAdapter;
import com.zm.cqnews.entity.NewsDirEntity;
import com.zm.cqnews.entity.NewsEntity;
import com.zm.cqnews.sqlite.DataBaseManager;
import com.zm.cqnews.view.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class JPushMsgActivity extends BaseActivity implements View.OnClickListener {
	private ProgressBar bar;
	private TextView edit;
	private XListView listview;
	private JPushMsgAdapter adapter;
	private DataBaseManager manager;
	// Page number starting at 1; it is set before each query and stepped back by the handler when
	// a later page comes back empty.
	private int page = 1;
	private int pageSize = 10;
	private boolean isEdit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jpushmsg);
		app.addActivity(this);
		bar = (ProgressBar) findViewById(R.id.jpushmsg_bar);
		edit = (TextView) findViewById(R.id.jpushmsg_edit);
		listview = (XListView) findViewById(R.id.jpushmsg_listview);
		findViewById(R.id.jpushmsg_back).setOnClickListener(this);
		edit.setOnClickListener(this);
		manager = new DataBaseManager(this);
		listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				page = 1;
				queryMsg(page, pageSize);
				// onLoad runs as soon as the query thread starts, so the refresh indicator stops
				// before the data arrives.
				onLoad();
			}

			@Override
			public void onLoadMore() {
				page++;
				queryMsg(page, pageSize);
				onLoad();
			}
		});
		queryMsg(page, pageSize);
	}

	/**
	 * 请求本地新闻数据
	 */
	public void queryMsg(final int page, final int pageSize) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<NewsEntity> entity = manager.queryMsg(page, pageSize);
				// A null list and an empty list both count as no data (1000).
				if (entity != null && entity.size() >= 1) {
					NewsDirEntity dir = new NewsDirEntity();
					dir.setContent(entity);
					msg.what = 1001;
					msg.obj = dir;
				} else {
					msg.what = 1000;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			bar.setVisibility(View.GONE);
			switch (msg.what) {
			case 1001:
				NewsDirEntity dir = (NewsDirEntity) msg.obj;
				display(dir);
				break;
			case 1000:
				// An empty page 1 means no push messages were stored; an empty later page means
				// there are no more messages, so the page number is stepped back.
				if (page == 1) {
					Toast.makeText(JPushMsgActivity.this, "还没有收到推送消息！",
							Toast.LENGTH_SHORT).show();
				} else {
					page--;
					Toast.makeText(JPushMsgActivity.this, "没有更多消息了！",
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};


	public void display(NewsDirEntity entity) {
		if (adapter == null) {
			adapter = new JPushMsgAdapter(this, entity.getContent());
			listview.setAdapter(adapter);
		} else {
			// Page 1 replaces the adapter's contents; any later page is appended to them.
			if (page == 1) {
				adapter.refresh(entity.getContent());
			} else {
				adapter.add(entity.getContent());
			}
		}
	}

	private void onLoad() {
		// Stamps the list header with the current time in the pattern "yyyy-MM-dd   HH:mm:ss",
		// which has three spaces between date and time.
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
		case R.id.jpushmsg_back:
			finish();
			break;
		case R.id.jpushmsg_edit:
			// Edit is ignored while there is no adapter or it holds no messages.
			if (adapter == null || adapter.getCount() == 0) {
				return;
			}
			// The first tap enters edit mode and relabels the button 删除; the second tap runs
			// adapter.del and only then leaves edit mode, so deletion happens while the adapter is
			// still in edit mode.
			if (!isEdit) {
				edit.setText("删除");
				isEdit = true;
				adapter.update(isEdit);
			} else {
				edit.setText("编辑");
				isEdit = false;
				adapter.del();
				adapter.update(isEdit);
			}
			break;
		}
	}
}
