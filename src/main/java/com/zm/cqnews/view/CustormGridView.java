/*
 * Measures the grid to the full height of all its rows, so it never needs to scroll.
 */
package com.zm.cqnews.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在列表项里的九宫格图片：不滚动，按内容撑开全部高度
 */
public class CustormGridView extends GridView {

	public CustormGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps the mode in the top two bits, hence the shift; AT_MOST with this limit
		// measures every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
