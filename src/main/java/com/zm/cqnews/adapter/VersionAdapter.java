/*
 * Shows update notes as numbered lines, one plain TextView per string, so the note at position 0
 * appears as "1." followed by its text.
 */
package com.zm.cqnews.adapter;

import java.util.List;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 版本更新内容，每行一条
 */
public class VersionAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> list;

	public VersionAdapter(Context mContext, List<String> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A TextView is created only when no view is offered for reuse; a reused view is cast back
		// to TextView and given new text.
		TextView text = convertView == null ? new TextView(mContext) : (TextView) convertView;
		text.setText((position + 1) + "." + list.get(position));
		return text;
	}
}
