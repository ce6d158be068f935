/*
 * Binds the main news list: each row shows a title, a reply count, an optional state icon and a
 * thumbnail taken from the first element of a JSON array in titleImg. Taps go through the static
 * dispachClick, which routes on typeId. "4" opens a special topic, "5" an image gallery, "7" a web
 * page using the id as its URL, and "8" an activity detail. Anything else, including a null
 * typeId, opens the news detail screen with a slide animation. clear replaces the entries and add
 * appends them.
 */
package com.zm.cqnews.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zm.cqnews.R;
import com.zm.cqnews.activity.ActionExtraDetailActivity;
import com.zm.cqnews.activity.ImageNewsDetailActivity;
import com.zm.cqnews.activity.SpecialActivity;
import com.zm.cqnews.activity.UrlExtraTemplateActivity;
import com.zm.cqnews.entity.NewsEntity;
import com.zm.cqnews.view.AdPlayView;

import java.util.List;

import news.detailactivity.News_detail;

public class IndexNewsListAdapter extends ProjectAdapter {
	private List<NewsEntity> list;
	private LayoutInflater inflater;
	private Context context;
	private AdPlayView ad;

	public IndexNewsListAdapter(List<NewsEntity> list, Context context) {
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);

	}

	public void clear(List<NewsEntity> list) {
		this.list.clear();
		add(list);
	}

	/**
	 * Returns false while ad is null, and otherwise the ad view's isParenTouch value.
	 */
	public boolean getParentTouch() {
		return ad != null && ad.isParenTouch();
	}

	public void add(List<NewsEntity> list) {
		for (NewsEntity newsEntity : list) {
			this.list.add(newsEntity);
		}
		this.notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		final NewsEntity entity = list.get(position);
		if (view == null) {
			view = inflater.inflate(R.layout.index_news_list_normal, null);
		}
		TextView title = (TextView) view
				.findViewById(R.id.news_list_normal_title);
		ImageView icon = (ImageView) view
				.findViewById(R.id.news_list_normal_icon);
		ImageView img = (ImageView) view.findViewById(R.id.news_list_normal_img);
		TextView count = (TextView) view
				.findViewById(R.id.news_list_normal_count);
		// Appending "" makes a String, so setText takes text rather than treating the int as a
		// resource id.
		count.setText(entity.getReplyCount() + "");
		title.setText(entity.getListTitle());
		// The icon is shown only for a non-empty state image and hidden otherwise, so recycled
		// rows do not keep an old icon.
		if (entity.getStateImg() != null && !entity.getStateImg().equals("")) {
			String temp = "http://app.example:80/portal/"
					+ entity.getStateImg();
			icon.setVisibility(View.VISIBLE);
			displayImg(temp, icon, -1);

		} else {
			icon.setVisibility(View.GONE);

		}
		// Requires more than 2 characters, which excludes "[]". For example, ["a.jpg","b.jpg"]
		// loads the portal base plus a.jpg. Malformed JSON or an empty array that slips past the
		// length check ends in the catch, which shows the default background.
		if (entity.getTitleImg() != null && entity.getTitleImg().length() > 2) {
			try {
				Gson gson = new Gson();
				String[] urls = gson.fromJson(entity.getTitleImg(),
						String[].class);
				String imgTemp = "http://app.example:80/portal/" + urls[0];
				ImageLoader.getInstance().displayImage(imgTemp, img);
			} catch (Exception e) {
				img.setBackgroundResource(R.drawable.news_default_list);
				e.printStackTrace();
			}
		}else{
			// Cancels any load still pending for this recycled view and clears its drawable, so an
			// earlier row's image cannot appear here.
			ImageLoader.getInstance().cancelDisplayTask(img);
			img.setImageDrawable(null);
			img.setBackgroundResource(R.drawable.news_default_list);
		}
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dispachClick(entity, context);
			}
		});
		return view;
	}

	/**
	 * Static so other screens can route news taps through it. For typeId "4" and the default
	 * branch, context must be an Activity or the cast throws ClassCastException.
	 */
	public static void dispachClick(NewsEntity entity, Context context) {
		if (entity.getTypeId() != null && entity.getTypeId().equals("4")) {
			// 专题跳转
			Intent it = new Intent(context, SpecialActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("entity", entity);
			it.putExtras(bundle);
			((Activity) context).startActivity(it);
		} else if (entity.getTypeId() != null && entity.getTypeId().equals("5")) {
			// 图集
			Intent it = new Intent(context, ImageNewsDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("news_entity", entity);
			it.putExtras(bundle);
			context.startActivity(it);
		} else if (entity.getTypeId() != null && entity.getTypeId().equals("7")) {
			// 网页详情
			Intent it = new Intent(context, UrlExtraTemplateActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("com.zm.cqnews.activity.UrlTemplateActivity.title",
					"详情");
			// Type 7 passes the entity's id as the page URL.
			bundle.putString("com.zm.cqnews.activity.UrlTemplateActivity.url",
					entity.getId());
			it.putExtras(bundle);
			context.startActivity(it);
		}else if (entity.getTypeId() != null && entity.getTypeId().equals("8")) {
			// 活动详情
			Intent it = new Intent(context, ActionExtraDetailActivity.class);
			Bundle bundle = new Bundle();
			// Type 8 passes newsContents under "id" and the entity's id under "title", with isCall
			// fixed to false.
			bundle.putString("id", entity.getNewsContents());
			bundle.putString("title", entity.getId());
			bundle.putBoolean("isCall", false);
			it.putExtras(bundle);
			context.startActivity(it);
		} else {
			// 新闻详情跳转
			Intent it = new Intent(context, News_detail.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("news_entity", entity);
			it.putExtras(bundle);
			context.startActivity(it);
			((Activity) context).overridePendingTransition(R.anim.enter_in,
					R.anim.enter_out);
		}
	}
}
