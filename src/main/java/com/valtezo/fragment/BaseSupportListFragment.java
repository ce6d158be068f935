package com.valtezo.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class BaseSupportListFragment<T extends Activity> extends
		ListFragment {

	public T activity;

	protected Object tag;
	final private Handler mHandler = new Handler();

	final private Runnable mRequestFocus = new Runnable() {
		public void run() {
			mList.focusableViewAvailable(mList);
		}
	};

	final private AdapterView.OnItemClickListener mOnClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position,
								long id) {
			onListItemClick((ListView) parent, v, position, id);
		}
	};

	ListAdapter mAdapter;
	ListView mList;
	LinearLayout mEmptyView;
	LinearLayout mProgressContainer;
	FrameLayout mListContainer;
	boolean mListShown;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (T) getActivity();
		tag = getNetTag();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		Context context = getActivity();

		FrameLayout root = new FrameLayout(context);

		mProgressContainer = new LinearLayout(context);
		mProgressContainer.setOrientation(LinearLayout.VERTICAL);
		mProgressContainer.setVisibility(View.GONE);
		mProgressContainer.setGravity(Gravity.CENTER);
		View progressView = defineContainsProgressView(inflater,
				savedInstanceState);

		mProgressContainer.addView(progressView, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		root.addView(mProgressContainer, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mListContainer = new FrameLayout(context);
		// ---------------

		mEmptyView = new LinearLayout(context);
		mEmptyView.setVisibility(View.GONE);
		mEmptyView.setGravity(Gravity.CENTER);
		initEmptyView(mEmptyView, inflater);
		mListContainer.addView(mEmptyView, new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// ---------------
		View listContainsView = defineContainsListView(inflater,
				savedInstanceState);
		mList = (ListView) listContainsView.findViewById(android.R.id.list);
		if (null != mEmptyView && mList != null) {
			mList.setEmptyView(mEmptyView);
		}
		mListContainer.addView(listContainsView, new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// ---------------
		root.addView(mListContainer, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		root.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return root;
	}

	protected void initEmptyView(LinearLayout emptyParent,
								 LayoutInflater inflater) {
		TextView tv = new TextView(activity);
		tv.setText("暂无数据");
		tv.setTextSize(18);
		tv.setId(android.R.id.empty);
		emptyParent.addView(tv);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mList.setOnItemClickListener(mOnClickListener);
		mListShown = true;
		if (mAdapter == null) {
			if (mProgressContainer != null) {
				setListShown(false, false);
			}
		}
		mHandler.post(mRequestFocus);
	}

	/**
	 * 清除进度容器中的视图
	 */
	public void clearProgressContainer() {
		if (mProgressContainer != null) {
			mProgressContainer.removeAllViews();
		}
	}

	/**
	 * 定义当前列表的容器及数据完成后的成功视图
	 *
	 * id必须指定为android.R.id.list
	 *
	 * @param inflater
	 * @param savedInstanceState
	 * @return
	 */
	protected View defineContainsListView(LayoutInflater inflater,
										  Bundle savedInstanceState) {

		ListView lv = new ListView(activity);
		lv.setCacheColorHint(Color.TRANSPARENT);
		lv.setId(android.R.id.list);
		lv.setDrawSelectorOnTop(false);
		return lv;
	}

	/**
	 * 定义当前进度条视图
	 *
	 * @param inflater
	 * @param savedInstanceState
	 * @return
	 */
	protected View defineContainsProgressView(LayoutInflater inflater,
											  Bundle savedInstanceState) {

		LinearLayout layout = new LinearLayout(activity);
		layout.setGravity(Gravity.CENTER);
		layout.setOrientation(LinearLayout.VERTICAL);

		// 圈圈
		ProgressBar pb = new ProgressBar(activity, null,
				android.R.attr.progressBarStyleLarge);
		layout.addView(pb);

		TextView tv = new TextView(activity);
		tv.setText("正在加载...");
		tv.setTextSize(15);
		tv.setTextColor(Color.BLACK);
		layout.addView(tv);

		return layout;
	}

	@Override
	public void onDestroyView() {
		mHandler.removeCallbacks(mRequestFocus);
		mList = null;
		mListShown = false;
		mEmptyView = null;
		mProgressContainer = null;
		mListContainer = null;
		super.onDestroyView();
	}

	/**
	 * This method will be called when an item in the list is selected. Subclasses
	 * should override. Subclasses can call
	 * getListView().getItemAtPosition(position) if they need to access the data
	 * associated with the selected item.
	 *
	 * @param l
	 *            The ListView where the click happened
	 * @param v
	 *            The view that was clicked within the ListView
	 * @param position
	 *            The position of the view in the list
	 * @param id
	 *            The row id of the item that was clicked
	 */
	public void onListItemClick(ListView l, View v, int position, long id) {
	}

	/**
	 * Provide the cursor for the list view.
	 */
	public void setListAdapter(ListAdapter adapter) {
		boolean hadAdapter = mAdapter != null;
		mAdapter = adapter;
		if (mList != null) {
			mList.setAdapter(adapter);
			if (!mListShown && !hadAdapter) {
				// The list was hidden, and previously didn't have an
				// adapter. It is now time to show it.
				setListShown(true, getView().getWindowToken() != null);
			}
		}
	}

	public abstract Object getNetTag();

	/**
	 * Set the currently selected list item to the specified position with the
	 * adapter's data
	 *
	 * @param position
	 */
	public void setSelection(int position) {
		mList.setSelection(position);
	}

	/**
	 * Get the position of the currently selected list item.
	 */
	public int getSelectedItemPosition() {
		return mList.getSelectedItemPosition();
	}

	/**
	 * Get the cursor row ID of the currently selected list item.
	 */
	public long getSelectedItemId() {
		return mList.getSelectedItemId();
	}

	/**
	 * Get the activity's list view widget.
	 */
	public ListView getListView() {
		return mList;
	}

	/**
	 * The default content for a ListFragment has a TextView that can be shown
	 * when the list is empty. If you would like to have it shown, call this
	 * method to supply the text it should use.
	 */
	public void setEmptyText(CharSequence text) {

		if (mEmptyView != null) {
			TextView tv = (TextView) mEmptyView.findViewById(android.R.id.empty);
			if (null != tv) {
				tv.setText(text);
			}

		}
	}

	public void setListShown(boolean shown) {
		setListShown(shown, true);
	}

	public void setListShownNoAnimation(boolean shown) {
		setListShown(shown, false);
	}

	/**
	 * Control whether the list is being displayed. You can make it not displayed
	 * if you are waiting for the initial data to show in it. During this time an
	 * indeterminant progress indicator will be shown instead.
	 *
	 */
	private void setListShown(boolean shown, boolean animate) {
		if (mProgressContainer == null) {
			throw new IllegalStateException(
					"Can't be used with a custom content view");
		}
		if (mListShown == shown) {
			return;
		}
		mListShown = shown;
		if (shown) {
			if (animate) {
				mProgressContainer.startAnimation(AnimationUtils
						.loadAnimation(activity, android.R.anim.fade_out));
				mListContainer.startAnimation(AnimationUtils.loadAnimation(
						activity, android.R.anim.fade_in));
			} else {
				mProgressContainer.clearAnimation();
				mListContainer.clearAnimation();
			}
			mProgressContainer.setVisibility(View.GONE);
			mListContainer.setVisibility(View.VISIBLE);
		} else {
			if (animate) {
				mProgressContainer.startAnimation(AnimationUtils
						.loadAnimation(activity, android.R.anim.fade_in));
				mListContainer.startAnimation(AnimationUtils.loadAnimation(
						activity, android.R.anim.fade_out));
			} else {
				mProgressContainer.clearAnimation();
				mListContainer.clearAnimation();
			}
			mProgressContainer.setVisibility(View.VISIBLE);
			mListContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Get the ListAdapter associated with this activity's ListView.
	 */
	public ListAdapter getListAdapter() {
		return mAdapter;
	}

	public void onShowToUserFirst() {

	}
}
