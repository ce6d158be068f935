/*
 * Shows a web page whose address comes from the server: the EXTRA_URL value is sent as the id of a
 * detail request, and the first returned item's contents are loaded into a WebView as a URL. The
 * request runs on a worker thread and posts SUCCESS or ERROR to handler on the main thread, which
 * either sets up and loads the WebView or shows the error text as a toast. The title bar text
 * comes from EXTRA_TITLE.
 */
package com.zm.cqnews.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zm.cqnews.R;
import com.zm.cqnews.entity.NewsDirEntity;
import com.zm.cqnews.entity.NewsEntity;
import com.zm.cqnews.utils.ApiClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint( { "SetJavaScriptEnabled", "HandlerLeak" })
public class UrlExtraTemplateActivity extends BaseActivity {
	// Intent extra keys callers use to pass the page title and the id sent to the server.
	public static final String EXTRA_TITLE = "com.zm.cqnews.activity.UrlTemplateActivity.title";
	public static final String EXTRA_URL = "com.zm.cqnews.activity.UrlTemplateActivity.url";
	private WebView web;
	private TextView title, back;
	private String titleStr;
	private String url;
	private static final int ERROR = 1000;
	private static final int SUCCESS = 1001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		web = (WebView) findViewById(R.id.actvity_webview_web);
		back = (TextView) findViewById(R.id.actvity_webview_back);
		title = (TextView) findViewById(R.id.actvity_webview_title);
		titleStr = getIntent().getStringExtra(EXTRA_TITLE);
		url = getIntent().getStringExtra(EXTRA_URL);
		title.setText(titleStr);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The url extra is sent as the detail request's id parameter, not loaded directly.
		sendNewsDetailRequest(url);

	}

	/***
	 * 请求新闻详细数据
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
				System.out.println("新闻详细JSON:"+json);
				// An empty reply means a network error and a status other than "0" means not
				// found; either message travels in msg.obj to the toast.
				if (!json.equals("")) {
					NewsDirEntity entity = new Gson().fromJson(json,
							NewsDirEntity.class);
					if (entity != null && entity.getStatus().equals("0")) {
						msg.what = SUCCESS;
						msg.obj = entity;
					} else {
						msg.obj = "该新闻找不到！";
						msg.what = ERROR;
					}
				} else {
					msg.obj = "网络错误！";
					msg.what = ERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ERROR:
				Toast.makeText(UrlExtraTemplateActivity.this,
						String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
				break;
			case SUCCESS:
				NewsDirEntity entity = (NewsDirEntity) msg.obj;
				// JavaScript is enabled before the first load so the page's scripts run.
				web.getSettings().setJavaScriptEnabled(true);
				web.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						// Link clicks load inside the same WebView instead of handing off to
						// another app.
						web.loadUrl(url);
						return true;
					}
				});
				web.setWebChromeClient(new WebChromeClient() {
				});
				// Nothing is loaded when the reply has no content items or the first item's
				// contents are null.
				if (entity != null && entity.getContent().size() > 0) {
					NewsEntity child = entity.getContent().get(0);
					String url = child.getNewsContents(); 
					if (url != null) {
						web.loadUrl(url);
					}
				}
				back.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				break;
			default:
				break;
			}
		}
	};

}
