/*
 * Adds a hidden refresh header and a tap-or-scroll load-more footer to a ListView and reports both
 * through IXListViewListener. The refreshing and loading flags stop each callback from firing
 * again until the owner calls stopRefresh or stopLoadMore once its data arrives. A downward drag
 * from the top past 60dp shows the header and asks for a refresh; reaching the last row while
 * idle, or tapping the footer, asks for more only when pull loading is enabled.
 */
package com.zm.cqnews.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 可下拉刷新、上拉加载更多的列表
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	private IXListViewListener listener;
	private LinearLayout header;
	private TextView headerHint, headerTime;
	private XListViewFooter footer;
	private boolean pullLoadEnable;
	private boolean refreshing, loading;
	private boolean footerAdded;
	/**
	 * -1 marks no press in progress, so a release without a recorded ACTION_DOWN never triggers a
	 * refresh.
	 */
	private float downY = -1;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		header = new LinearLayout(context);
		header.setOrientation(LinearLayout.VERTICAL);
		header.setGravity(Gravity.CENTER);
		headerHint = new TextView(context);
		headerHint.setText("正在刷新...");
		headerTime = new TextView(context);
		header.addView(headerHint);
		header.addView(headerTime);
		header.setVisibility(View.GONE);
		// Added in init and not selectable, so it sits ahead of every data row at position 0.
		addHeaderView(header, null, false);
		footer = new XListViewFooter(context);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added before the adapter is set so ListView wraps the adapter with it;
		// footerAdded keeps later setAdapter calls from adding a second copy.
		if (!footerAdded) {
			addFooterView(footer, null, false);
			footerAdded = true;
		}
		super.setAdapter(adapter);
		footer.setVisibility(pullLoadEnable ? View.VISIBLE : View.GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footer.setVisibility(enable ? View.VISIBLE : View.GONE);
		footer.setState(XListViewFooter.STATE_NORMAL);
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	/** 显示刷新头并通知刷新 */
	public void openHead() {
		header.setVisibility(View.VISIBLE);
		// The header is shown on every call, but onRefresh fires only once until closeHead clears
		// refreshing.
		if (!refreshing) {
			refreshing = true;
			if (listener != null) {
				listener.onRefresh();
			}
		}
	}

	public void closeHead() {
		header.setVisibility(View.GONE);
		refreshing = false;
	}

	public boolean isOpen() {
		return header.getVisibility() == View.VISIBLE;
	}

	public void stopRefresh() {
		closeHead();
	}

	public void stopLoadMore() {
		loading = false;
		footer.setState(XListViewFooter.STATE_NORMAL);
	}

	private void startLoadMore() {
		if (!pullLoadEnable || loading) {
			return;
		}
		loading = true;
		footer.setState(XListViewFooter.STATE_LOADING);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	/** 在列表顶部下拉超过 60dp 时刷新 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			// Position 0 is the header row, so this means the list is at its top; at density 2 the
			// drag must exceed 120 pixels.
			if (getFirstVisiblePosition() == 0 && downY >= 0
					&& ev.getRawY() - downY > 60 * getResources().getDisplayMetrics().density) {
				openHead();
			}
			downY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && getAdapter() != null
				&& getLastVisiblePosition() == getAdapter().getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * 刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
