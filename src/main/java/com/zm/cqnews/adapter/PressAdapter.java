/*
 * Fills a grid of newspapers, each cell showing the drawable resource from getRes() and the
 * paper's title. A click on a cell opens PressActivity with that paper's type and title as extras.
 * The list passed in is used as it is, so the count follows any later changes to it.
 */
package com.zm.cqnews.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zm.cqnews.R;
import com.zm.cqnews.activity.PressActivity;
import com.zm.cqnews.entity.PressEntity;

import java.util.List;

/**
 * 报刊宫格：报头图片与报名，点击以 type、title 打开 PressActivity。
 */
public class PressAdapter extends ProjectAdapter {
	private List<PressEntity> mList;
	private Context mContext;
	private LayoutInflater inflater;

	public PressAdapter(List<PressEntity> mList, Context mContext) {
		this.mList = mList;
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);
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
			view = inflater.inflate(R.layout.press_item, null);
		}
		final PressEntity entity = mList.get(position);
		((ImageView) view.findViewById(R.id.press_item_img)).setImageResource(entity.getRes());
		((TextView) view.findViewById(R.id.press_item_title)).setText(entity.getTitle());
		// Rebound on each getView, so a recycled cell opens the paper it now shows.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, PressActivity.class);
				it.putExtra("type", entity.getType());
				it.putExtra("title", entity.getTitle());
				mContext.startActivity(it);
			}
		});
		return view;
	}
}
