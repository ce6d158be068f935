/*
 * Shows a help page in a WebView, taking its title and address from the "help_title" and
 * "help_url" intent extras. The back text finishes the activity through onClick. JavaScript is not
 * enabled here.
 */
package com.zm.cqnews.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zm.cqnews.R;

public class HelpWebActivity extends BaseActivity implements View.OnClickListener {

	private WebView web;
	private String url;
	private TextView back;
	private TextView title;
	private String titleStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app.addActivity(HelpWebActivity.this);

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
		titleStr = getIntent().getStringExtra("help_title");
		url = getIntent().getStringExtra("help_url");
		back.setOnClickListener(this);
		title.setText(titleStr);
		web.loadUrl(url);
		// The client is set after loadUrl has been called. In-page link clicks then load into this
		// view, and returning true keeps them out of an external browser.
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				web.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actvity_webview_back:
			finish();
			break;
		}
	}
}
