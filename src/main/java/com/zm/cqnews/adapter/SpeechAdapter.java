/*
 * Lists speech entries between a head row and a footer row, kept in one list shaped as head,
 * entries, foot. clear builds that shape from scratch, and upEnd appends a page by swapping out
 * the trailing footer. The footer's click asks the owning SpeechActivity for the next page, and
 * complate hides the footer, which exists only once the foot row has been rendered.
 */
package com.zm.cqnews.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zm.cqnews.R;
import com.zm.cqnews.activity.NewsDetailActivity;
import com.zm.cqnews.activity.SpeechActivity;
import com.zm.cqnews.entity.NewsEntity;
import com.zm.cqnews.view.XListViewFooter;
import com.selnovia.util.JsonParse;

import java.util.List;

public class SpeechAdapter extends ProjectAdapter {
	public SpeechAdapter(List<NewsEntity> list, Context context, SpeechActivity activity) {
		super();
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.activity = activity;

	}

	public interface OnMoreListener {
		void onMore();
	}

	private List<NewsEntity> list;
	private Context context;
	private LayoutInflater inflater;
	private XListViewFooter footer;
	private SpeechActivity activity;

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * For instance a temp of entries a and b gives head, a, b, foot, so getCount is two more than
	 * the entries shown.
	 */
	public void clear(List<NewsEntity> temp) {
		list.clear();
		NewsEntity headEntity = new NewsEntity();
		headEntity.setHeadView(true);
		list.add(headEntity);
		for (NewsEntity news : temp) {
			list.add(news);
		}
		NewsEntity footEntity = new NewsEntity();
		footEntity.setFootView(true);
		list.add(footEntity);
		notifyDataSetChanged();
	}

	public void complate() {
		footer.setVisibility(View.GONE);
	}

	/**
	 * Drops the last element, which clear and earlier upEnd calls leave as the footer, appends
	 * temp and adds a new footer: head, a, b, foot plus c becomes head, a, b, c, foot.
	 */
	public void upEnd(List<NewsEntity> temp) {
		if (!list.isEmpty()) {
			list.remove(list.size() - 1);
		}
		for (NewsEntity news : temp) {
			list.add(news);
		}
		NewsEntity footEntity = new NewsEntity();
		footEntity.setFootView(true);
		list.add(footEntity);
		notifyDataSetChanged();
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

		View view = null;
		final NewsEntity entity = list.get(position);
		// footer is reassigned whenever the foot row is inflated, and complate acts on that latest
		// instance.
		if (entity.isFootView()) {
			view = inflater.inflate(R.layout.speech_item_s, null);
			footer = (XListViewFooter) view.findViewById(R.id.speech_item_end);
			footer.setTextSize(18f);
			footer.setState(0);
			footer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// show loading and request the next page
					footer.setState(2);
					// The pre-increment advances the activity's page counter before the request,
					// so each tap asks for the page after the last one requested.
					activity.sendNewsListData(activity.jiaoyan.getId(), ++activity.page,activity.pageSize);
				}
				
			});
		} else {
			view = inflater.inflate(R.layout.speech_item, null);
			ImageView img = (ImageView) view.findViewById(R.id.speech_item_img);
			RelativeLayout content_bg = (RelativeLayout) view.findViewById(R.id.speech_item_bg);
			TextView intro = (TextView) view.findViewById(R.id.speech_item_intro);
			// The head row shows the banner drawable and no intro text.
			if (entity.isHeadView()) {// 头部
				img.setBackgroundResource(R.drawable.speehead);
				intro.setVisibility(View.GONE);
			} else {
				intro.setVisibility(View.VISIBLE);
				content_bg.setBackgroundResource(R.drawable.shape_no_coner_all_line);
				// The first parsed title image loads from the fixed server prefix with speech_item
				// as placeholder; a missing, empty or unparseable value shows speech_item as
				// background instead.
				if (entity.getTitleImg() != null && entity.getTitleImg().length() >= 1) {
					String[] str = JsonParse.parseJson(entity.getTitleImg(), String[].class);
					if (str != null && str.length > 0) {
						displayImg("http://app.news.example:80/news/" + str[0], img, R.drawable.speech_item);
					} else {
						img.setBackgroundResource(R.drawable.speech_item);
					}
				} else {
					img.setBackgroundResource( R.drawable.speech_item);
				}
				if(entity.getGuideRead()!=null&&!entity.getGuideRead().equals("")){
					intro.setText(entity.getGuideRead());
				}
			}
		}
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only rows whose entity has a non-empty id open the detail screen, passing the
				// entity under "news_entity"; the head and foot rows get this listener too.
				if (entity.getId() != null && !entity.getId().equals("")) {
					Intent it = new Intent(context, NewsDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("news_entity", entity);
					it.putExtras(bundle);
					Activity activity = (Activity) context;
					activity.startActivity(it);
				}
			}
		});
		return view;
	}

}
