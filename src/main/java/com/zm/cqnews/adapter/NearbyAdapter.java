/*
 * Binds each nearby category to a row with its name and an image loaded through displayImg. The
 * image address is the fixed portal path followed by the entity's image field, so an image value
 * "a.png" is requested as that path plus "a.png". The news list default drawable is passed along
 * with it. A row view is inflated only when no view is offered for reuse.
 */
package com.zm.cqnews.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zm.cqnews.R;
import com.zm.cqnews.entity.NearbyEntity;

import java.util.List;

/**
 * 周边分类列表：图标与名称。
 */
public class NearbyAdapter extends ProjectAdapter {
	private Context mContext;
	private List<NearbyEntity> mList;

	public NearbyAdapter(Context mContext, List<NearbyEntity> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.nearby_item, null);
		}
		NearbyEntity entity = mList.get(position);
		displayImg("http://app.portal.example:80/portal/" + entity.getImage(),
				(ImageView) view.findViewById(R.id.nearby_item_img), R.drawable.news_default_list);
		((TextView) view.findViewById(R.id.nearby_item_name)).setText(entity.getName());
		return view;
	}
}
