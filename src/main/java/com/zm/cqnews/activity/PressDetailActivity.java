/*
 * Opens one newspaper link in a WebView, taking the url and title from intent extras. It
 * optionally goes fullscreen based on the "isFull" preference.
 */
package com.zm.cqnews.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.zm.cqnews.R;

public class PressDetailActivity extends BaseActivity implements View.OnClickListener{

	private WebView web;
	private TextView title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(sp.getBoolean("isFull", false)){
			// Both window changes must happen before setContentView, or requestWindowFeature
			// throws.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		setContentView(R.layout.press_detail);
		app.addActivity(this);
		findViewById(R.id.press_back).setOnClickListener(this);
		// The progress bar is hidden at once because no load callbacks are tracked here.
		findViewById(R.id.press_bar).setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.press_title);
		web = (WebView) findViewById(R.id.press_web);
		WebSettings set = web.getSettings();
		set.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		title.setText(getIntent().getExtras().getString("title"));
		web.loadUrl(getIntent().getExtras().getString("url"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.press_back:
			finish();
			break;
		}
	}
}
