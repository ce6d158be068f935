/*
 * Opens an activity page whose URL comes from the intent, in a JavaScript-enabled WebView, adding
 * the user id to it when one is given. onCreate runs initView before initData because initData
 * uses the views it finds. initData adds "?userId=" to the start URL. The WebViewClient keeps
 * every followed link inside this WebView and adds the user id to the first link only.
 */
package com.zm.cqnews.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zm.cqnews.R;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    private WebView mWeb;
    private String url;
    private TextView back;
    private TextView title;
    private String id;
    /**
     * Becomes true once one followed link has had userId added; later links load unchanged.
     */
    private boolean isFrist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app.addActivity(this);
        setContentView(R.layout.activity_webview);
        initView();
        initData();

    }

    private void initView() {
        mWeb = (WebView) findViewById(R.id.actvity_webview_web);
        back = (TextView) findViewById(R.id.actvity_webview_back);
        title = (TextView) findViewById(R.id.actvity_webview_title);
    }

    private void initData() {
        title.setText("活动详情");
        id = getIntent().getStringExtra("worldcup_userid");
        url = getIntent().getStringExtra("worldcup_url");
        setWebSetting(mWeb);
        if (url != null && !url.equals("")) {
            if (id != null && !id.equals("")) {
                // Appended with "?", so the start URL is expected to carry no query string of its
                // own.
                url = url + "?userId=" + id;
            }
            mWeb.loadUrl(url);
        }
        back.setOnClickListener(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setWebSetting(final WebView web) {
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String newsUrl = url;
                if (id != null && !id.equals("")) {
                    if (!isFrist) {
                        // Chooses the separator by whether a query already exists: "page?a=1"
                        // becomes "page?a=1&userId=7", while "page" becomes "page?userId=7".
                        newsUrl += (newsUrl.contains("?") ? "&" : "?") + "userId=" + id;
                        isFrist = true;
                    }
                    web.loadUrl(newsUrl);
                } else {
                    web.loadUrl(url);
                }
                // Returning true tells the WebView the link was handled here, since loadUrl has
                // already been called on it.
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actvity_webview_back:
                finish();
                break;

            default:
                break;
        }
    }

}
