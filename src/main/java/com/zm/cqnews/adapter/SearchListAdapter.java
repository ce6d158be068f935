/*
 * Renders search results, choosing per row between a single-image layout and a multi-image grid
 * from the JSON array in the entity's title image field. key and replaceKey are set from outside;
 * when both are non-null, every title has key replaced by replaceKey and the result parsed as
 * HTML. Tapping a row opens either the special topic screen or the news detail screen, passing the
 * entity as a serializable extra.
 */
package com.zm.cqnews.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zm.cqnews.R;
import com.zm.cqnews.activity.SpecialActivity;
import com.zm.cqnews.entity.NewsEntity;
import com.zm.cqnews.view.AdPlayView;
import com.selnovia.util.JsonParse;

import java.util.List;

import news.detailactivity.News_detail;

public class SearchListAdapter extends ProjectAdapter {
	private List<NewsEntity> list;
	private Context context;
	private LayoutInflater inflater;
	private AdPlayView ad;
	private String key;
	private String replaceKey;

	public String getReplaceKey() {
		return replaceKey;
	}

	public void setReplaceKey(String replaceKey) {
		this.replaceKey = replaceKey;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * The given list is kept and mutated by add and clear; context must be an Activity, because
	 * the click handler casts it to start screens.
	 */
	public SearchListAdapter(List<NewsEntity> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	public void clear(List<NewsEntity> temp) {
		list.clear();
		add(temp);
	}

	/**
	 * 获取adplay是否正触摸
	 */
	public boolean getParentTouch() {
		return ad.isParenTouch();
	}

	public void add(List<NewsEntity> temp) {
		for (NewsEntity news : temp) {
			list.add(news);
		}
		notifyDataSetChanged();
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

		// convertView is never reused, so every call inflates a new row of whichever layout this
		// entity needs.
		View view = null;
		final NewsEntity entity = list.get(position);
		// A value of two characters or fewer, such as an empty JSON array, skips parsing and goes
		// to the text-only row below. Otherwise a one-element array gives the normal row with that
		// picture, and two or more elements give the grid row.
		if (entity.getTitleImg() != null && entity.getTitleImg().length() > 2) {
			String[] str = JsonParse.parseJson(entity.getTitleImg(), String[].class);
			if (str == null || str.length <= 1) {
				view = inflater.inflate(R.layout.news_list_normal, null);
				TextView title = (TextView) view.findViewById(R.id.news_list_normal_title);
				ImageView icon = (ImageView) view.findViewById(R.id.news_list_normal_icon);
				ImageView img = (ImageView) view.findViewById(R.id.news_list_normal_img);
				// replaceKey goes through Html.fromHtml, so it can carry markup around the matched
				// term; the plain title is used unless both keys are set.
				if (getKey() != null && getReplaceKey() != null) {
					String temp = entity.getListTitle().replace(getKey(), getReplaceKey());
					title.setText(Html.fromHtml(temp));
				} else {
					title.setText(entity.getListTitle());
				}
				if (entity.getStateImg() != null && !entity.getStateImg().equals("")) {
					displayImg("http://app.news.example:80/news/" + entity.getStateImg(), icon, -1);
				}
				// A null parse result also lands here and simply hides the picture.
				if (str != null && str.length == 1) {
					displayImg("http://app.news.example:80/news/" + str[0], img, -1);
				} else {
					img.setVisibility(View.GONE);
				}
			} else {
				view = inflater.inflate(R.layout.news_list_imgs, null);
				TextView title = (TextView) view.findViewById(R.id.news_list_imgs_title);
				if (getKey() != null && getReplaceKey() != null) {
					String temp = entity.getListTitle().replace(getKey(), getReplaceKey());
					title.setText(Html.fromHtml(temp));
				} else {
					title.setText(entity.getListTitle());
				}
				GridView gridView = (GridView) view.findViewById(R.id.news_list_imgs_gridview);
				gridView.setAdapter(new NewsGridViewAdapter(context, entity));
				// A transparent selector hides the grid's own press highlight.
				gridView.setSelector(new ColorDrawable(0));
			}
		} else {
			view = inflater.inflate(R.layout.news_list_normal, null);
			TextView title = (TextView) view.findViewById(R.id.news_list_normal_title);
			ImageView icon = (ImageView) view.findViewById(R.id.news_list_normal_icon);
			ImageView img = (ImageView) view.findViewById(R.id.news_list_normal_img);
			if (getKey() != null && getReplaceKey() != null) {
				String temp = entity.getListTitle().replace(getKey(), getReplaceKey());
				title.setText(Html.fromHtml(temp));
			} else {
				title.setText(entity.getListTitle());
			}
			if (entity.getStateImg() != null && !entity.getStateImg().equals("")) {
				displayImg("http://app.news.example:80/news/" + entity.getStateImg(), icon, -1);
			} else {
				// Unlike the image branch, this row hides the state icon when the entity has none.
				icon.setVisibility(View.GONE);
			}
			img.setVisibility(View.GONE);
		}

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Type id "4" opens the special topic screen under the key "entity"; every other
				// type, null included since equals is called on the literal, opens the detail
				// screen under "news_entity" with the enter animation.
				if ("4".equals(entity.getTypeId())) {
					Intent it = new Intent(context, SpecialActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("entity", entity);
					it.putExtras(bundle);
					Activity activity = (Activity) context;
					activity.startActivity(it);
				} else {
					Intent it = new Intent(context, News_detail.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("news_entity", entity);
					it.putExtras(bundle);
					Activity activity = (Activity) context;
					activity.startActivity(it);
					activity.overridePendingTransition(R.anim.enter_in, R.anim.enter_out);

				}
			}
		});

		return view;
	}

}
