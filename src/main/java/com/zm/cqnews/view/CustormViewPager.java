/*
 * A plain ViewPager subclass that only passes both constructors through, adding no behaviour of
 * its own.
 */
package com.zm.cqnews.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 新闻栏目的viewpager
 */
public class CustormViewPager extends ViewPager {

	public CustormViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustormViewPager(Context context) {
		super(context);
	}

}
