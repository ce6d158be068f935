/*
 * Declares two methods that each take a View to be used as the empty view.
 */
package cn.ralralia.cqnewsnet.pl;

import android.view.View;

public interface EmptyViewMethodAccessor {

	public void setEmptyViewInternal(View emptyView);

	public void setEmptyView(View emptyView);
}
