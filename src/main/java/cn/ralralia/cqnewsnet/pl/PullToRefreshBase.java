package cn.ralralia.cqnewsnet.pl;

import android.view.View;

/**
 * A view refreshed by pulling: down reloads, up loads the next page.
 */
public interface PullToRefreshBase<T extends View> {

	/** Ends the pull that is running. */
	public void onRefreshFinish();

	public static interface OnBothFreshLoadListener<V extends View> {

		/** Pulled down: reload from the first page. */
		public void onRefresh(PullToRefreshBase<V> refreshView);

		/** Pulled up: load the next page. */
		public void onLoad(PullToRefreshBase<V> refreshView);
	}
}
