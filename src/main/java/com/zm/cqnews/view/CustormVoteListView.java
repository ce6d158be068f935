/*
 * Measures the list to the full height of all its rows, so a scrolling parent shows every option.
 */
package com.zm.cqnews.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 投票选项列表：放在滚动的详情页里，按内容撑开全部高度
 */
public class CustormVoteListView extends ListView {

	public CustormVoteListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps the mode in the top two bits, hence the shift; AT_MOST with this limit
		// lets every row be measured.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
