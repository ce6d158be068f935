/*
 * A horizontal scroller holding a single horizontal row. setAdapter fills that row with the
 * adapter's views, each one fifth of the window width, so five items fit across the screen. Each
 * scroll change records whether the view is at its left or right edge. Callers read these two
 * flags through isLeftScroll and isRightScroll.
 */
package com.zm.cqnews.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.zm.cqnews.adapter.NativeAdapter;
import com.zm.cqnews.utils.DensityUtil;

public class NativeView extends HorizontalScrollView{

	private LinearLayout l;
	

	/**
	 * Both flags start false and are updated only in onScrollChanged.
	 */
	private boolean isLeftScroll;
	private boolean isRightScroll;
	
	
	public boolean isLeftScroll() {
		return isLeftScroll;
	}

	public void setLeftScroll(boolean isLeftScroll) {
		this.isLeftScroll = isLeftScroll;
	}

	public boolean isRightScroll() {
		return isRightScroll;
	}

	public void setRightScroll(boolean isRightScroll) {
		this.isRightScroll = isRightScroll;
	}

	public NativeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public NativeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NativeView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context){
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		l = new LinearLayout(context);
		l.setLayoutParams(params);
		l.setOrientation(LinearLayout.HORIZONTAL);
		// A HorizontalScrollView accepts only one direct child, so every item goes into this row.
		addView(l);
	}
	
	/**
	 * 设置适配器
	 */
	public void setAdapter(NativeAdapter adapter){
		l.removeAllViews();
		int width = DensityUtil.getWindWidth(getContext());
		// For example, a 1080 px window gives each item 216 px of width, with height wrapping its
		// content. The same params object is shared by all items.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width/5,LinearLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < adapter.getCount(); i++) {
			View v = adapter.getView(i);
			v.setLayoutParams(params);
			l.addView(v);
		}
	}
	
	/* 
	 * 是否移动到头部或尾部
	 * @see android.widget.HorizontalScrollView#onScrollChanged(int, int, int, int)
	 */
	@Override  
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {  
        super.onScrollChanged(l, t, oldl, oldt);
        // Here l is the horizontal scroll offset parameter, not the row field, so zero means the
        // left edge.
        setLeftScroll(l == 0);
        // Example: width 1080 and scroll range 2160 give true at offset 1080, since 1080 + 1080 >=
        // 2160.
        setRightScroll((this.getWidth()+l >= computeHorizontalScrollRange()));
    }

}
