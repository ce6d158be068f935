/*
 * A centred text hint whose wording follows one of three states set through setState.
 */
package com.zm.cqnews.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 列表底部“加载更多”：状态 0 普通，1 松开加载，2 加载中
 */
public class XListViewFooter extends LinearLayout {
	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_LOADING = 2;
	private TextView hint;
	private int state;

	public XListViewFooter(Context context) {
		super(context);
		init(context);
	}

	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setGravity(Gravity.CENTER);
		hint = new TextView(context);
		hint.setGravity(Gravity.CENTER);
		// 10dp in pixels, e.g. 15 at density 1.5, applied on all four sides.
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		hint.setPadding(pad, pad, pad, pad);
		addView(hint, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Sets the first hint text; without it the hint would start empty.
		setState(STATE_NORMAL);
	}

	public void setState(int state) {
		// Any value other than STATE_LOADING or STATE_READY shows the normal text, but the raw
		// value is still stored and returned by getState.
		this.state = state;
		if (state == STATE_LOADING) {
			hint.setText("正在加载...");
		} else if (state == STATE_READY) {
			hint.setText("松开载入更多");
		} else {
			hint.setText("查看更多");
		}
	}

	public int getState() {
		return state;
	}

	public void setTextSize(float size) {
		hint.setTextSize(size);
	}
}
