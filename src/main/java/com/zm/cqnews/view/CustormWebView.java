/*
 * WebView subclass that exposes the three standard constructors, so it can be created in code or
 * from XML, and adds no behavior beyond WebView.
 */
package com.zm.cqnews.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 自定义的webview
 * 
 * @ClassName: CustormWebView
 */

public class CustormWebView extends WebView {

	public CustormWebView(Context context) {
		super(context);
	}

	public CustormWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustormWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
