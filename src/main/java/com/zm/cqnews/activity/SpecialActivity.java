/*
 * Shows a topic page: a banner with an image and short intro above a pull-to-refresh list of the
 * topic's news, both fetched for the NewsEntity passed in the "entity" intent extra. Each request
 * runs on its own thread and posts a Message to handler, which runs on the main thread and updates
 * views according to msg.what. The page field is shared between the pull handlers, which move it,
 * and handler, which steps it back when a later page fails. display installs the adapter on the
 * first list result and then replaces or appends items depending on page.
 */
package com.zm.cqnews.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.selnovia.view.ScrollListView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zm.cqnews.R;
import com.zm.cqnews.adapter.SpecialNewsAdapter;
import com.zm.cqnews.entity.NewsDirEntity;
import com.zm.cqnews.entity.NewsEntity;
import com.zm.cqnews.utils.ApiClient;
import com.zm.cqnews.utils.DensityUtil;
import com.zm.cqnews.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 专题
 * 
 * 
 */
@SuppressLint("HandlerLeak")
public class SpecialActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout banner;
	private ImageView banner_img;
	private ScrollListView listview;
	private NewsEntity entity;
	/**
	 * Current list page, counted from 1; pull-down resets it to 1, pull-up advances it only while
	 * the server's page count allows, and a failed later page steps it back.
	 */
	private int page = 1;
	private int pageSize = 10;
	private SpecialNewsAdapter adapter;
	/**
	 * Message codes for handler: ERROR and SUCCESS answer the list request, D_ERROR and D_SUCCESS
	 * answer the banner request.
	 */
	private static final int ERROR = 1000;
	private static final int SUCCESS = 1001;
	private static final int D_SUCCESS = 1002;
	private static final int D_ERROR = 1003;
	private ProgressBar bar;
	private TextView banner_intro;
	private TextView search_image;
	private PullToRefreshScrollView scrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.special);
		app.addActivity(this);
		search_image = (TextView) findViewById(R.id.search_image);// 分享
		search_image.setOnClickListener(this);
		this.bar = (ProgressBar) findViewById(R.id.special_bar);
		this.banner = (RelativeLayout) findViewById(R.id.special_banner);
		this.banner_img = (ImageView) findViewById(R.id.special_banner_img);
		this.banner_intro = (TextView) findViewById(R.id.special_banner_intro);
		this.listview = (ScrollListView) findViewById(R.id.special_listview);
		this.findViewById(R.id.special_back).setOnClickListener(this);
		// The extras and the serialized entity must be present, since every request and the share
		// action read its id, title or static URL.
		this.entity = ((NewsEntity) getIntent().getExtras().getSerializable(
				"entity"));
		scrollView=(PullToRefreshScrollView) findViewById(R.id.scrollview);
		load();
	}

	/**
	 * Starts the list request for the current page and the banner request at once; their replies
	 * can reach handler in either order.
	 */
	public void load() {
		// 请求列表数据
		sendNewsListData(entity.getId(), page, pageSize);
		// 请求banner数据
		sendNewsDetailRequest(entity.getId());
	}

	/***
	 * 请求banner数据
	 * 
	 * @param id
	 */
	public void sendNewsDetailRequest(final String id) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("id", id));
				String json = ApiClient.Post(
						"http://app.news.example:80/portal/client_news!load.do",
						params);
				// An empty reply counts as a network failure and a status other than "0" as not
				// found; both become D_ERROR, which handler ignores.
				if (!json.equals("")) {
					NewsDirEntity entity = new Gson().fromJson(json,
							NewsDirEntity.class);
					if (entity != null && entity.getStatus().equals("0")) {
						msg.what = D_SUCCESS;
						msg.obj = entity;
					} else {
						msg.obj = "该新闻找不到！";
						msg.what = D_ERROR;
					}
				} else {
					msg.obj = "网络错误！";
					msg.what = D_ERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/***
	 * 请求数据
	 * 
	 * @param id
	 * @param page
	 * @param pageSize
	 */
	private void sendNewsListData(final String id, final int page,
			final int pageSize) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				// arg1 records which page this reply answers, so handler can tell whether a
				// failure concerns the newest requested page.
				msg.arg1 = page;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("fid", id));
				params.add(new BasicNameValuePair("num", "" + page));
				params.add(new BasicNameValuePair("size", "" + pageSize));
				String json = ApiClient
						.Post("http://app.news.example:80/portal/client_news!topicListWithCategory.do",
								params);
				if (json != null && !json.equals("")) {
					NewsDirEntity dir = new Gson().fromJson(json,
							NewsDirEntity.class);
					if (dir != null && dir.getStatus().equals("0")) {
						// Each successful list reply also starts another banner request, so the
						// banner is reloaded along with the list.
						sendNewsDetailRequest(id);
						msg.what = SUCCESS;
						msg.obj = dir;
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

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Any reply, success or failure, hides the progress bar.
			bar.setVisibility(View.GONE);
			switch (msg.what) {
			case ERROR:
				// Steps back a failed pull-up: if page 3 was requested and fails while page is
				// still 3, page becomes 2 so the next pull-up asks for 3 again. Page 1 is never
				// decremented.
				if (msg.arg1 > 1 && msg.arg1 == page) {
					page--;
				}
				scrollView.onRefreshComplete();
				Toast.makeText(SpecialActivity.this, "加载失败!",
						Toast.LENGTH_SHORT).show();
				break;
			case D_ERROR:
				// The banner is left as it is; it is made visible only on D_SUCCESS.
				break;
			case SUCCESS:
				NewsDirEntity entity = (NewsDirEntity) msg.obj;
				display(entity);
				scrollView.onRefreshComplete();
				break;
			case D_SUCCESS:
				banner.setVisibility(View.VISIBLE);
				NewsDirEntity dir = (NewsDirEntity) msg.obj;
				// The first content item of the reply supplies the banner's image and intro text.
				NewsEntity child = dir.getContent().get(0);
				if (child.getListImg() != null
						&& !child.getListImg().equals("")) {
					String imgUrl = "";
					if (!child.getListImg().startsWith("http://")) {
						imgUrl = "http://app.news.example:80/portal/"
								+ child.getListImg();
					} else {
						imgUrl = child.getListImg();
					}
					// The banner image is sized to the full window width and half the window
					// height before loading, with news_default_list as the placeholder.
					android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							DensityUtil.getWindWidth(SpecialActivity.this),
							DensityUtil
									.getWindHeight(SpecialActivity.this) / 2);
					banner_img.setLayoutParams(params);

					displayImg(imgUrl, banner_img, R.drawable.news_default_list);
				}
                      
				// The HTML body is reduced to plain text, cut to at most 100 characters, and
				// indented with four spaces.
				String introStr = StringUtils.Html2Text(child.getNewsContents());
				if (!introStr.equals("")) {
					if (introStr.length() > 100) {
						introStr = introStr.substring(0, 100);
					}
				}
				banner_intro.setText("    " + introStr);
				break;
			default:
				break;
			}
		}
	};

	/***
	 * 显示listview
	 * 
	 * @param dir
	 */
	public void display(final NewsDirEntity dir) {
		// First result: creates the adapter and, 2 seconds later, requests the same page again
		// through handler.
		if (adapter == null) {
			adapter = new SpecialNewsAdapter(dir.getContent(), this);
			listview.setAdapter(adapter);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
				    sendNewsListData(entity.getId(), page, pageSize);
					onLoad();
				}
			}, 2000);

		} else {
			// Later results: page 1 replaces the list contents, any other page is appended.
			if (page == 1)
				adapter.clear(dir.getContent());
			else
				adapter.add(dir.getContent());
		}
		// Enables pulling in both directions; the listener is registered again on every result, so
		// the pull-up check reads the newest dir.
		scrollView.setMode(PullToRefreshBase.Mode.BOTH);
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>(){

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// Both pull actions wait 2 seconds on the main thread before sending their
				// request.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						page =1;
						sendNewsListData(entity.getId(), page, pageSize);
						onLoad();
					}
				}, 2000);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Stops at the server's page count: with getCount() 3 and page 3, 4 > 3,
						// so no request is sent and the refresh ends with a done message.
						if(page+1<=dir.getCount()){
							sendNewsListData(entity.getId(), ++page, pageSize);
						}else{
							scrollView.onRefreshComplete();
							Toast.makeText(SpecialActivity.this, "加载完毕!",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, 2000);
			}
			
		});
	}

	@SuppressLint("SimpleDateFormat")
	private void onLoad() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.special_back:
			finish();
			break;
		case R.id.search_image:
			Intent intentItem = new Intent(Intent.ACTION_SEND);
			intentItem.setType("text/plain");
			intentItem.putExtra(Intent.EXTRA_SUBJECT, "subject");
			// The share text is the title, a comma, then the portal base followed by the static
			// URL with "/static/" replaced by "/share/".
			String url = entity.getStaticUrl().replace("/static/", "/share/");
			intentItem.putExtra(
					Intent.EXTRA_TEXT,
					entity.getListTitle() + ","
							+ "http://app.news.example:80/portal/" + url);
			intentItem.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(intentItem, "分享"));
			break;
		default:
			break;
		}
	}

}
