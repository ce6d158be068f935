/*
 * Lists share entries, showing the member's name and content that ExpressionUtil.setData renders
 * into the text view. Each row has a button that would pass its entity to an optional
 * OnViewClickListener, but every bind hides that button. add appends entries and refreshes, and
 * clear replaces all entries with the given list.
 */
package com.zm.cqnews.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zm.cqnews.R;
import com.zm.cqnews.entity.PhoneShareEntity;
import com.zm.cqnews.utils.ExpressionUtil;

import java.util.List;

// 活动分享
public class ActionShareDetailAdapter extends BaseAdapter {
	private List<PhoneShareEntity> mList;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Optional callback; while it is null, button clicks do nothing.
	 */
	private OnViewClickListener onViewClickListener;

	public void setOnViewClickListener(
			OnViewClickListener onViewClickListener) {
		this.onViewClickListener = onViewClickListener;
	}

	/**
	 * Receives the entity of the row whose button was pressed.
	 */
	public interface OnViewClickListener {
		void onView(PhoneShareEntity entity);
	}

	public ActionShareDetailAdapter(Context mContext,
			List<PhoneShareEntity> mList) {
		this.mContext = mContext;
		this.mList = mList;
		this.mInflater = LayoutInflater.from(this.mContext);
	}

	/**
	 * Empties the adapter's list, then appends the argument. Passing the adapter's own list object
	 * therefore leaves it empty, because it is cleared before it is copied.
	 */
	public void clear(List<PhoneShareEntity> mList) {
		this.mList.clear();
		this.add(mList);
	}

	public void add(List<PhoneShareEntity> mList) {
		for (PhoneShareEntity phoneShareEntity : mList) {
			this.mList.add(phoneShareEntity);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		// Reuses the recycled view but looks up its children on every bind, since no holder is
		// kept.
		if (view == null) {
			view = mInflater.inflate(R.layout.phone_share_detail_item, null);
		}
		TextView username = (TextView) view
				.findViewById(R.id.phone_share_detail_item_title);
		TextView content = (TextView) view
				.findViewById(R.id.phone_share_detail_item_intro);
		Button btn = (Button) view.findViewById(R.id.phone_share_detail_item_speack);
		// Hidden on every bind, so the click listener below cannot be reached through the UI while
		// the button is gone.
		btn.setVisibility(View.GONE);
		final PhoneShareEntity entity = mList.get(position);
		// Requires getMember() to be non-null, or a NullPointerException is thrown.
		username.setText(entity.getMember().getName());
		ExpressionUtil.setData(entity.getContents(), content, mContext);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (onViewClickListener != null) {
					onViewClickListener.onView(entity);
				}
			}
		});
		return view;
	}
}
