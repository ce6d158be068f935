/*
 * Shows a newspaper as a swipeable ViewPager, one WebView page per item, fetched lazily by page
 * number and the "type" extra. It starts with two pages and loads the first one directly.
 * onPageSelected appends a blank page whenever the last one is reached and loads each selected
 * page once, tracked by isLoad, which runs parallel to views. Each load runs on its own thread and
 * hands a PressEntity to a per-call Handler, which renders the page picture with its link map.
 * Link taps open PressDetailActivity.
 */
package com.zm.cqnews.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zm.cqnews.R;
import com.zm.cqnews.adapter.PressViewPagerAdapter;
import com.zm.cqnews.entity.PressEntity;
import com.zm.cqnews.utils.ApiClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("HandlerLeak")
public class PressActivity extends BaseActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	private ViewPager viewpager;
	private LayoutInflater inflater;
	private ArrayList<View> views = null;
	/**
	 * Runs parallel to views by index. addView and onPageSelected always grow both together, so
	 * get(position) stays in range.
	 */
	private ArrayList<Boolean> isLoad = new ArrayList<Boolean>();
	private TextView title, time;
	private String type;
	private PressViewPagerAdapter adapter;
	private static final int ERROR = 1000;
	private static final int SUCCESS = 1001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.press);
		app.addActivity(this);
		// Paper code sent to the server as "type". The extras must be present or this line throws.
		type = getIntent().getExtras().getString("type");
		title = (TextView) findViewById(R.id.press_title);
		time = (TextView) findViewById(R.id.press_time);
		viewpager = (ViewPager) findViewById(R.id.press_viewpager);
		findViewById(R.id.press_back).setOnClickListener(this);
		title.setText(getIntent().getExtras().getString("title"));
		inflater = LayoutInflater.from(this);
		viewpager.setOnPageChangeListener(this);// 设置视图选择监听器
		// The second page is built up front so the first swipe has a page to land on.
		addView();// 添加视图
		addView();
		adapter = new PressViewPagerAdapter(views);
		viewpager.setAdapter(adapter);
		initSelectView(0);// 因setOnPageChangeListener是在点击后才执行，
							// 所以第一次进入时并不会调用它
	}

	public void addView(){
		if(views==null){
			views = new ArrayList<View>();
		}
		views.add(inflater.inflate(R.layout.press_main_item, null));
		isLoad.add(false);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Joins the entity's map markup with an img tag that uses the map named PagePicMap. Regions of
	 * a map with that name then act as links over the page picture.
	 */
	public String getHtmlStr(PressEntity entity) {
		StringBuffer sb = new StringBuffer();
		sb.append(entity.getMap());
		sb.append("<img src=\"" + entity.getImg()
				+ "\" border=0 USEMAP=#PagePicMap>");
		return sb.toString();
	}

	public void initSelectView(int index) {
		final View view = views.get(index);
		final WebView web = (WebView) view.findViewById(R.id.press_main_item_web);
		final ProgressBar bar = (ProgressBar) view.findViewById(R.id.press_main_item_bar);
		// A fresh Handler per call captures this page's WebView and bar, so overlapping loads each
		// fill their own page.
		Handler handler = new Handler() {
			@SuppressLint("SetJavaScriptEnabled")
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case ERROR:
					bar.setVisibility(View.GONE);
					// Any failure (empty reply, non-zero status or exception) is reported as the
					// last page.
					Toast.makeText(PressActivity.this, "最后一页", Toast.LENGTH_SHORT).show();
					break;
				case SUCCESS:
					PressEntity entity = (PressEntity) msg.obj;
					WebSettings set = web.getSettings();
					time.setText(entity.getCurrentDate());
					set.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
					// Link taps open the detail activity with the url and the same title.
					// Returning true keeps the pager page from navigating away.
					web.setWebViewClient(new WebViewClient() {
						@Override
						public boolean shouldOverrideUrlLoading(WebView view,
								String url) {
							Intent it = new Intent(PressActivity.this,
									PressDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("url", url);
							bundle.putString("title", getIntent().getExtras()
									.getString("title"));
							it.putExtras(bundle);
							startActivity(it);
							return true;
						}

						@Override
						public void onPageFinished(WebView view, String url) {
							bar.setVisibility(View.GONE);
						}
					});
					set.setJavaScriptEnabled(true);
					web.loadDataWithBaseURL(null, getHtmlStr(entity),
							"text/html", "utf-8", null);
					break;
				}
			};
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// Server pages are 1-based, so index 0 requests page "1".
					params.add(new BasicNameValuePair("page", (index+1) + ""));
					params.add(new BasicNameValuePair("type", type));
					String json = ApiClient.Post("http://app.mobile-news.example:80/api/client_news_paper!getNewsPaper.do", params);
					System.out.println("page:" + (index+1));
					if (json != null && !json.trim().equals("")) {
						PressEntity entity = new Gson().fromJson(json,
								PressEntity.class);
						if (entity.getStatus().equals("0")) {// 请求数据成功
							msg.obj = entity;
							msg.what = SUCCESS;
						} else {
							msg.what = ERROR;
						}
					} else {
						msg.what = ERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = ERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.press_back:
			finish();
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Landing on the last page appends one more blank page, so the pager stays one page ahead.
		// For example, with 2 pages, selecting position 1 adds a third. isLoad gets its entry
		// first.
		if(position==(viewpager.getAdapter().getCount()-1)){
			isLoad.add(false);
			adapter.add(inflater
					.inflate(R.layout.press_main_item,null));
		}
		if (!isLoad.get(position)) {
			System.out.println("........");
			initSelectView(position);
			// Marked right after the fetch starts, not on success, so a failed page is not fetched
			// again.
			isLoad.set(position, true);
		}
	}
}
