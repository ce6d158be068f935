/*
 * Stand-in for the multi-column pull-to-refresh list of com.huewu.pla (served by no registry): a
 * ListView that lays the adapter's items out in rows of two columns, with a header that is pulled
 * down and released to refresh. Only the members the app calls.
 */
package com.huewu.pla.lib;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class MultiColumnPullToRefreshListView extends ListView {
	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int COLUMNS = 2;
	private final TextView header;
	private OnRefreshListener onRefreshListener;
	private boolean refreshing;
	private float downY = -1;
	private int pull;

	public MultiColumnPullToRefreshListView(Context context) {
		this(context, null);
	}

	public MultiColumnPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		LinearLayout holder = new LinearLayout(context);
		holder.addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addHeaderView(holder, null, false);
		showHeader(0);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	/** Shows the refreshing header, as while a refresh runs. */
	public void setRefreshing() {
		refreshing = true;
		showHeader(0);
	}

	public void onRefreshComplete() {
		refreshing = false;
		showHeader(0);
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	private void showHeader(int pulled) {
		pull = pulled;
		int pad = refreshing || pulled > 0 ? (int) (16 * getResources().getDisplayMetrics().density) : 0;
		header.setPadding(0, pad + pulled / 2, 0, pad);
		header.setText(refreshing ? "正在刷新..." : pulled > threshold() ? "松开刷新" : "下拉刷新");
		header.setVisibility(refreshing || pulled > 0 ? VISIBLE : GONE);
	}

	private int threshold() {
		return (int) (60 * getResources().getDisplayMetrics().density);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY < 0 && getFirstVisiblePosition() == 0) {
				downY = ev.getY();
			}
			if (downY >= 0 && !refreshing && ev.getY() > downY) {
				showHeader((int) (ev.getY() - downY));
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean release = !refreshing && pull > threshold();
			downY = -1;
			showHeader(0);
			if (release) {
				setRefreshing();
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh();
				}
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new Rows(adapter));
	}

	/** Groups the items of the wrapped adapter into rows of COLUMNS equal cells. */
	private static class Rows extends BaseAdapter {
		private final ListAdapter items;

		Rows(ListAdapter items) {
			this.items = items;
			items.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			return (items.getCount() + COLUMNS - 1) / COLUMNS;
		}

		@Override
		public Object getItem(int row) {
			return items.getItem(row * COLUMNS);
		}

		@Override
		public long getItemId(int row) {
			return row;
		}

		@Override
		public View getView(int row, View convertView, ViewGroup parent) {
			LinearLayout line = new LinearLayout(parent.getContext());
			for (int i = row * COLUMNS; i < row * COLUMNS + COLUMNS; i++) {
				View cell = i < items.getCount() ? items.getView(i, null, line) : new View(parent.getContext());
				line.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			}
			return line;
		}
	}
}
