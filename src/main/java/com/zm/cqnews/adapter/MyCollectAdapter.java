/*
 * Lists collected news titles and opens the detail screen for a tapped title. The constructor
 * creates one Bundle and one Intent, and every row shares them. Each tap puts its entity under
 * "news_entity" in the bundle, replacing the previous value, and starts that same intent.
 */
package com.zm.cqnews.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zm.cqnews.R;
import com.zm.cqnews.activity.NewsDetailActivity;
import com.zm.cqnews.entity.NewsEntity;

import java.util.List;

public class MyCollectAdapter extends ProjectAdapter {
	private List<NewsEntity> list;
	private Context context;

	Bundle bundle;
	Intent intent;

	public MyCollectAdapter(Context context, List<NewsEntity> list) {
		this.context = context;
		this.list = list;
		bundle = new Bundle();
		intent = new Intent(context, NewsDetailActivity.class);
	}

	/**
	 * 追加数据
	 * 
	 * @param temp
	 */
	public void add(List<NewsEntity> temp) {
		for (NewsEntity entity : temp) {
			this.list.add(entity);
		}
		notifyDataSetChanged();
	}

	/**
	 * 刷新数据
	 * 
	 * @param temp
	 */
	public void refresh(List<NewsEntity> temp) {
		// Clearing first means a refresh with an empty list leaves the adapter empty.
		this.list.clear();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// The inflater is fetched from context on every call rather than kept in a field.
		LayoutInflater li = LayoutInflater.from(context);
		HolderView holder;
		// The HolderView in the row tag lets recycled rows reuse the title view without another
		// lookup.
		if (convertView == null) {
			convertView = li.inflate(R.layout.mycollect_item, null);
			holder = new HolderView();
			holder.title = (TextView) convertView
					.findViewById(R.id.mycollect_item_title);

			convertView.setTag(holder);

		} else {
			holder = (HolderView) convertView.getTag();

		}

		final NewsEntity entity = list.get(position);
		holder.title.setText(entity.getListTitle());
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Replaces the shared bundle's entry, so the intent carries the entity that was
				// tapped last.
				bundle.putSerializable("news_entity", entity);
				
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	static class HolderView {
		TextView title;
	}
}
