/*
 * Lists related news titles under a news detail page. A click turns the related item into a
 * minimal NewsEntity and opens NewsDetailActivity with it as the serializable "news_entity" extra.
 * The detail screen is therefore reused for the related item. The click listener is set again on
 * each getView, which keeps it tied to the row's current item.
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
import com.zm.cqnews.entity.RelativeNewsEntity;

import java.util.List;

/**
 * 新闻详细页的相关新闻列表，点击打开该新闻的详细
 */
public class ReLativeNewsAdapter extends ProjectAdapter {

	private List<RelativeNewsEntity> list;
	private Context context;

	public ReLativeNewsAdapter(List<RelativeNewsEntity> list, Context context) {
		this.list = list;
		this.context = context;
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
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.relative_news_item, null);
		}
		final RelativeNewsEntity entity = list.get(position);
		((TextView) view.findViewById(R.id.relative_news_item_title)).setText(entity.getListTitle());
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the id, list title and static URL are copied; every other NewsEntity field
				// keeps its default.
				NewsEntity news = new NewsEntity();
				news.setId(entity.getId());
				news.setListTitle(entity.getListTitle());
				news.setStaticUrl(entity.getStaticUrl());
				Intent it = new Intent(context, NewsDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("news_entity", news);
				it.putExtras(bundle);
				context.startActivity(it);
			}
		});
		return view;
	}
}
