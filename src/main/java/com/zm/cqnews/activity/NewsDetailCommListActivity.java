/*
 * Shows the comments of one news item, whose id arrives as the "id" intent extra, in a
 * pull-to-refresh list that loads pages of 10. sendCommentRequest fetches each page on a new
 * thread. It hands the parsed result back through handler as message 1001 when comments were
 * found, or 1000 when the reply is empty, failed or has a status other than "0", with the
 * requested page number in arg1. Refresh resets page to 1, and load-more advances it while it
 * stays within maxpage. The handler undoes that advance when a later page comes back empty.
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
import com.zm.cqnews.adapter.NewsCommentAdapter;
import com.zm.cqnews.entity.CommentDirEntity;
import com.zm.cqnews.utils.ApiClient;
import com.zm.cqnews.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 新闻评论列表：按新闻 id 分页显示评论
 */
@SuppressLint("HandlerLeak")
public class NewsDetailCommListActivity extends BaseActivity {

	private XListView listview;
	private ProgressBar bar;
	private NewsCommentAdapter adapter;
	private String id;
	/**
	 * page is the last page requested and maxpage the count last reported by the server; maxpage
	 * starts at 1, so load-more requests nothing before the first successful reply.
	 */
	private int page = 1, pageSize = 10, maxpage = 1;

	/**
	 * Created while the activity is constructed on the main thread, so its messages run there and
	 * may touch the views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply, good or bad, hides the spinner and ends both pull states before the
			// message is examined.
			bar.setVisibility(View.GONE);
			listview.stopRefresh();
			listview.stopLoadMore();
			switch (msg.what) {
			case 1000:
				// Steps page back only when this failure is for the page still current, so the
				// next load-more asks for it again: requesting page 3 that returns nothing sets
				// page to 2, and the next pull requests 3 again; page 1 is never decremented.
				if (msg.arg1 > 1 && msg.arg1 == page) {
					page--;
				}
				Toast.makeText(NewsDetailCommListActivity.this, "暂无评论！", Toast.LENGTH_SHORT).show();
				break;
			case 1001:
				CommentDirEntity dir = (CommentDirEntity) msg.obj;
				maxpage = dir.getCount();
				// The first success creates the adapter; later results for page 1, which come from
				// refresh, go to clear, and other pages go to add.
				if (adapter == null) {
					adapter = new NewsCommentAdapter(dir.getContent(), NewsDetailCommListActivity.this);
					listview.setAdapter(adapter);
				} else if (page == 1) {
					adapter.clear(dir.getContent());
				} else {
					adapter.add(dir.getContent());
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_commlist);
		app.addActivity(this);
		id = getIntent().getStringExtra("id");
		bar = (ProgressBar) findViewById(R.id.news_commlist_bar);
		listview = (XListView) findViewById(R.id.news_commlist_listview);
		findViewById(R.id.news_commlist_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				page = 1;
				sendCommentRequest(id, page, pageSize);
			}

			@Override
			public void onLoadMore() {
				// With maxpage 3 and page 3, 4 is above 3, so it shows the finished toast instead
				// of sending a request.
				if (page + 1 <= maxpage) {
					sendCommentRequest(id, ++page, pageSize);
				} else {
					listview.stopLoadMore();
					Toast.makeText(NewsDetailCommListActivity.this, "加载完毕!", Toast.LENGTH_SHORT).show();
				}
			}
		});
		sendCommentRequest(id, page, pageSize);
	}

	/**
	 * The parameters shadow the fields, and the thread captures the page value, so arg1 reports
	 * the page as it was when requested.
	 */
	private void sendCommentRequest(final String id, final int page, final int pageSize) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.arg1 = page;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("newsId", id));
				params.add(new BasicNameValuePair("num", page + ""));
				params.add(new BasicNameValuePair("size", pageSize + ""));
				String json = ApiClient.Post("http://app.news.example:80/portal/client_news_comment!list.do", params);
				// An empty reply string is treated as no data without being parsed.
				CommentDirEntity dir = json.equals("") ? null : new Gson().fromJson(json, CommentDirEntity.class);
				if (dir != null && dir.getStatus().equals("0") && dir.getContent().size() > 0) {
					msg.what = 1001;
					msg.obj = dir;
				} else {
					msg.what = 1000;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
}
