/*
 * Opens a page in an embedded WebView, taking the address and header title from the launching
 * intent's "web_url" and "web_title" extras. initView must run before initData, which fills the
 * title, wires the back text to finish, and configures the WebView before loading it.
 */
package com.zm.cqnews.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zm.cqnews.R;

public class CommWebActivity extends BaseActivity {

	private TextView back;
	private TextView title;
	private WebView web;
	private String url;
	private String titleStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app.addActivity(CommWebActivity.this);
		setContentView(R.layout.activity_webview);
		initView();
		initData();
	}

	private void initView() {
		web = (WebView) findViewById(R.id.actvity_webview_web);
		back = (TextView) findViewById(R.id.actvity_webview_back);
		title = (TextView) findViewById(R.id.actvity_webview_title);
	}

	private void initData() {
		titleStr = getIntent().getStringExtra("web_title");
		url = getIntent().getStringExtra("web_url");
		title.setText(titleStr);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The settings and client are applied before loadUrl, so the first page already runs with
		// JavaScript enabled.
		setWebSetting(web);
		web.loadUrl(url);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setWebSetting(WebView web) {
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links clicked inside the page load into this same WebView. Returning true tells
				// WebView the load was handled here, so no external browser opens.
				web.loadUrl(url);
				return true;
			}
		});
	}
}
