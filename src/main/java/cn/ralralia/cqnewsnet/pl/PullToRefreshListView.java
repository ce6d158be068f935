/*
 * Adapts the PullToRefresh library's list to the library's own two-way pull interface. Setting the
 * listener switches the list to pull in both directions. Down-pulls are routed to onRefresh and
 * up-pulls to onLoad, and each pull stays open until onRefreshFinish is called.
 */
package cn.ralralia.cqnewsnet.pl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list pulled both ways, on top of the PullToRefresh library's list.
 */
public class PullToRefreshListView extends com.handmark.pulltorefresh.library.PullToRefreshListView
		implements PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnBothFreshLoadListener(final OnBothFreshLoadListener<ListView> listener) {
		// Mode.BOTH is needed, or one of the two callbacks would never be triggered.
		setMode(Mode.BOTH);
		setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
				// Passes this wrapper, not the library's view, so the listener can call
				// onRefreshFinish on it.
				listener.onRefresh(PullToRefreshListView.this);
			}

			@Override
			public void onPullUpToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
				listener.onLoad(PullToRefreshListView.this);
			}
		});
	}

	@Override
	public void onRefreshFinish() {
		// Closes the open header or footer; until this runs the list stays in its refreshing
		// state.
		onRefreshComplete();
	}
}
