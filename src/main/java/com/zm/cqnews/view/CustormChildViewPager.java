/*
 * Plain ViewPager subclass with the two standard constructors and no added behavior, used as the
 * pager inside AdPlayView's layout.
 */
package com.zm.cqnews.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自定义viewpager
 */

public class CustormChildViewPager extends ViewPager {

    public CustormChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustormChildViewPager(Context context) {
        super(context);
    }

}
