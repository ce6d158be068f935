/*
 * Lists VideoEntity rows with a thumbnail, title, date and filtered guide text, and highlights the
 * entry the user last tapped. The highlight lives in each entity's child flag. The click handler
 * clears the previously tapped entity, marks the new one, redraws, and opens VideoDetailActivity
 * with the entry's id and title. The adapter's context must be a VideoActivity, because it is cast
 * to one to start the detail screen.
 */
package com.zm.cqnews.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zm.cqnews.R;
import com.zm.cqnews.activity.VideoActivity;
import com.zm.cqnews.activity.VideoDetailActivity;
import com.zm.cqnews.entity.VideoEntity;
import com.zm.cqnews.utils.StringUtils;

import java.util.List;

public class VideoDirAdapter extends ProjectAdapter {
	private List<VideoEntity> list;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Position of the last tapped row, or -1 before any tap; on the next tap it is used to clear
	 * that entry's highlight.
	 */
	private int old = -1;

	public VideoDirAdapter(List<VideoEntity> list, Context context) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void add(List<VideoEntity> temp) {
		for (VideoEntity videoEntity : temp) {
			list.add(videoEntity);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Replaces the contents instead of appending. old keeps its last value, which the click
	 * handler checks against the new size.
	 */
	public void refresh(List<VideoEntity> temp){
		list.clear();
		add(temp);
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
	public View getView(final int position, View view, ViewGroup parent) {
		ItemView iv = null;
		if (view == null){
			view = inflater.inflate(R.layout.video_dir_item, null);
			iv = new ItemView();
			iv.img = (ImageView) view.findViewById(R.id.video_dir_item_img);
			iv.title = (TextView) view.findViewById(R.id.video_dir_item_title);
			iv.time = (TextView) view.findViewById(R.id.video_dir_item_time);
			iv.intro = (TextView) view.findViewById(R.id.video_dir_item_intro);
			view.setTag(iv);
		} else {
			iv = (ItemView) view.getTag();
		}

		final VideoEntity entity = list.get(position);
		displayImg("http://app.newsportal.example:80/portal/" + entity.getTitleImg(), iv.img,
				R.drawable.video_defalut_big);
		iv.title.setText(entity.getListTitle());
		iv.time.setText(entity.getOnlineDate());
		iv.intro.setText(
				StringUtils.ToDBC(StringUtils.stringFilter(entity.getGuideRead())));
		
		// The background is set in both branches because a recycled row may still carry the
		// highlight of the entry it showed before.
		if(entity.isChild()){
			view.setBackgroundResource(R.drawable.video_select_bg);
		} else {
			view.setBackgroundColor(0x0000);
		}
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Example: after tapping row 2 then row 5, entry 2 loses its flag and old becomes
				// 5; tapping row 5 again skips the clear. The size check avoids an out-of-range
				// get after the list has shrunk.
				if (old != -1 && old != position && old < list.size()){
					list.get(old).setChild(false);
				}
				old = position;
				entity.setChild(true);
				notifyDataSetChanged();
				Intent it = new Intent(context, VideoDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("id", entity.getId());
				bundle.putString("title", entity.getListTitle());
				it.putExtras(bundle);
				((VideoActivity)context).startActivity(it);
			}
		});
		return view;
	}

	/**
	 * Holds the row's child views on its tag so a recycled row skips the findViewById lookups.
	 */
	static class ItemView {
		ImageView img;
		TextView title, time, intro;
	}
}
