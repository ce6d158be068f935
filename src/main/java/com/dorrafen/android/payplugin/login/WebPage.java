/*
 * Shows a web page in an embedded WebView below a title bar. setup stacks the title bar, a strip
 * holding a title label and a hidden horizontal progress bar, and the WebView, then calls
 * initViews. initViews takes "title" and "url" from the activity bundle and enables JavaScript. It
 * then installs clients that move the progress bar, copy the page title into the strip's label,
 * keep link navigation inside the view and cancel loads that hit SSL errors. The back button
 * finishes with RESULT_OK.
 */
package com.dorrafen.android.payplugin.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrafen.android.payplugin.R;
import com.dorrafen.android.payplugin.activity.BaseActivity;
import com.dorrafen.android.payplugin.resources.Dimens;

/**
 * 用来显示web页面
 */

@SuppressLint ("ViewConstructor")
public final class WebPage extends BasePageLayout {
    // Looked up by id in initViews; the local variable of the same name in setup is a separate
    // variable.
    private ProgressBar progressBar;
    // The strip's label found by R.id.title; onReceivedTitle replaces its "加载中..." text with the
    // loaded page's title.
    private TextView titleView2;

    public WebPage(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected final void setup(BaseActivity activity) {
        super.setup(activity);

        addView(createTitleBar());

        RelativeLayout included = new RelativeLayout(this.activity);

        TextView titleView  = createLabel("加载中...");
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A repeat limit of -1 repeats the marquee without end.
        titleView.setMarqueeRepeatLimit(-1);
        titleView.setId(R.id.title);
        titleView.setTextSize(Dimens.textSizeXLarge);

        relativeParams = createRelativeParams(-1, -2);
        relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        included.addView(titleView, relativeParams);


        ProgressBar progressBar = new ProgressBar(this.activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setId(R.id.progress);
        progressBar.setVisibility(View.GONE);

        // Both children are vertically centred in the same RelativeLayout, so the bar, added
        // later, is drawn over the title while a page loads.
        relativeParams = createRelativeParams(-1, -2);
        relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        included.addView(progressBar, relativeParams);


        addView(included, createLinearParams(-1, -2));


        WebView mPAysys = new WebView(this.activity);
        // Given an id so that initViews can find it, since setup keeps no reference to it.
        mPAysys.setId(R.id.directPayWebView);

        addView(mPAysys, createLinearParams(-1, -1));
        initViews();
    }

    @SuppressLint ("SetJavaScriptEnabled")
	@Override
    protected final void initViews() {
        super.initViews();

        showBackButton(true);

        Bundle bundle = activity.getBundle();
        setTitle(bundle.getString("title"));

        final String url = bundle.getString("url");
        bundle.getBoolean("isFinish");

        final WebView mPayWebView = (WebView) findViewById(R.id.directPayWebView);
        WebSettings webSettings = mPayWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        progressBar = (ProgressBar) findViewById(R.id.progress);
        titleView2 = (TextView) findViewById(R.id.title);

        mPayWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At progress 40 the bar has any fade cleared, is made visible and is set to 40.
                // At 100 it is filled and faded from 0.4 alpha to transparent over 700 ms.
                // setFillAfter keeps it transparent while it is still VISIBLE, so the next load
                // under 100 must call clearAnimation to make it show again.
                progressBar.setMax(100);
                if (newProgress < 100) {
                    progressBar.clearAnimation();
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);

                }
                else {
                	progressBar.setProgress(100);

                    final AlphaAnimation alpha = new AlphaAnimation(0.4f, 0);
                    alpha.setDuration(700);
                    alpha.setFillAfter(true);
                    progressBar.startAnimation(alpha);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleView2.setText(title);
                super.onReceivedTitle(view, title);
            }
        });
        mPayWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in this same view and returning true keeps navigation inside
                // the page instead of leaving it to the system.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The load stops rather than proceeding, and this page shows no message about it.
                handler.cancel();// 拒绝无效证书
            }

        });

        // Runs after both clients are set, so the first load already reports progress and the page
        // title.
        mPayWebView.loadUrl(url);
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
	        case R.id.btn_back:
	            // Unlike the edit pages, whose back button finishes with no result code, back here
	            // finishes with RESULT_OK.
	            activity.finish(Activity.RESULT_OK);
	            break;

	        default:
	        	break;
        }
    }
}
