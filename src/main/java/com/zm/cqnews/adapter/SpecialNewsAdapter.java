/*
 * Renders a topic's news list whose rows come in five kinds chosen in getView: a head row holding
 * an AdPlayView carousel, a single-image row, a multi-image grid row, a normal text row, and a
 * title-only row for entities of type id "-1". The head row stores its AdPlayView in the ad field
 * and fills it through displayAdView, so getParentTouch and displayAdView only work after a head
 * row has been rendered. Static helpers on NewsListAdapter supply the release-time text, the
 * state-string splitting and the state-icon map.
 */
package com.zm.cqnews.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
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

import java.util.ArrayList;
import java.util.List;

import news.detailactivity.News_detail;

public class SpecialNewsAdapter extends ProjectAdapter {
	private List<NewsEntity> list;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Assigned only in getView when a head row is built; each later head row overwrites it.
	 */
	private AdPlayView ad;

	public SpecialNewsAdapter(List<NewsEntity> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	/**
	 * Replaces the rows with temp; add notifies the list afterwards.
	 */
	public void clear(List<NewsEntity> temp) {
		list.clear();
		add(temp);
	}

	/**
	 * 获取adplay是否正触摸
	 */
	public boolean getParentTouch() {
		// Reads the touch flag of the carousel from the last head row rendered, so such a row must
		// exist first.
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

	/**
	 * Builds three parallel lists from the head entities, so index i of urls, ids and titles all
	 * describe list entry i; each url is the fixed server prefix plus the entry's list image path.
	 */
	public void displayAdView(List<NewsEntity> list) {
		List<String> urls = new ArrayList<String>();
		List<String> ids = new ArrayList<String>();
		List<String> titles = new ArrayList<String>();
		for (NewsEntity entity : list) {
			urls.add("http://app.news.example:80/news/" + entity.getListImg());
			ids.add(entity.getId());
			titles.add(entity.getListTitle());
		}
		ad.initViewPager(list, urls, context, R.drawable.imgplay_icon_s, R.drawable.imgplay_icon_u, R.drawable.news_default_list, ids, titles);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = null;
		final NewsEntity entity = list.get(position);
		// Head rows get the carousel and, unlike all other rows, no click listener, since the
		// listener is set only in the else branch.
		if (entity.isHeadView()) {// 头部
			view = inflater.inflate(R.layout.newslist_head, null);
			ad = (AdPlayView) view.findViewById(R.id.newslist_head_adplay);
			displayAdView(entity.getHeadEntity());
		} else {
			// Same split as the search list: two characters or fewer skips parsing, zero or one
			// parsed image gives the normal row, two or more give the grid.
			if (entity.getTitleImg() != null && entity.getTitleImg().length() > 2) {
				String[] str = JsonParse.parseJson(entity.getTitleImg(), String[].class);

				if (str == null || str.length <= 1) {
					view = inflater.inflate(R.layout.news_list_normal, null);
					TextView title = (TextView) view.findViewById(R.id.news_list_normal_title);
					// In this branch the state icon is stateimage_1, while the text-only row below
					// uses news_list_normal_icon.
					ImageView icon = (ImageView) view.findViewById(R.id.stateimage_1);
					ImageView img = (ImageView) view.findViewById(R.id.news_list_normal_img);
					ImageView review_num_ioc = (ImageView) view.findViewById(R.id.review_num_ioc);
					TextView review_num = (TextView) view.findViewById(R.id.review_num);
					// A reply count of zero hides both the count and its icon; otherwise the
					// number is shown as text.
					if (entity.getReplyCount() == 0) {
						review_num_ioc.setVisibility(View.GONE);
						review_num.setVisibility(View.GONE);
					} else {
						review_num_ioc.setVisibility(View.VISIBLE);
						review_num.setVisibility(View.VISIBLE);
						review_num.setText("" + entity.getReplyCount());
					}

                    // Release time shows only for a non-empty begin date, formatted by
                    // NewsListAdapter.getReleaseTime; a null or empty one hides the field.
                    TextView releaseTime = (TextView) view.findViewById(R.id.release_time);
                    if (entity.getBeginDate() != null && !entity.getBeginDate().equals("")) {
                        releaseTime.setVisibility(View.VISIBLE);
                        releaseTime.setText(NewsListAdapter.getReleaseTime(entity.getBeginDate()));
                    } else {
                        releaseTime.setVisibility(View.GONE);
                    }
					title.setText(entity.getListTitle());
					if (entity.getStateImg() != null && !entity.getStateImg().equals("")) {
						Log.i("stateimage", entity.getStateImg());
						String stateimage = entity.getStateImg();

						// Only the first part of the split state string is used: it is looked up
						// in statImagema and, when mapped, set as the icon resource, while
						// unmapped keys leave the layout's default icon. For instance a state
						// string split into two parts shows only the icon of the first.
						String[] stateimages = NewsListAdapter.splitstring(stateimage);
						for (int i = 0; i < stateimages.length; i++) {
							if (i == 0) {
								if (NewsListAdapter.statImagema.get(stateimages[i]) != null) {
									icon.setImageResource(NewsListAdapter.statImagema.get(stateimages[i]));
								}
							}

						}

					}
					// A picture path starting with http: or https: is loaded as given; any other
					// is appended to the fixed server prefix, and news_default_list shows while it
					// loads.
					if (str == null || str[0].equals("")) {
						img.setVisibility(View.GONE);
					} else {
						String listint = ((str[0].startsWith("http:") || str[0].startsWith("https:")) ? str[0] : "http://app.news.example:80/news/" + str[0]);
						displayImg(listint, img, R.drawable.news_default_list);
                    }
                } else {
                    view = inflater.inflate(R.layout.news_list_imgs, null);
                    TextView title = (TextView) view.findViewById(R.id.news_list_imgs_title);
                    ImageView review_num_ioc = (ImageView) view.findViewById(R.id.review_num_ioc);
                    TextView review_num = (TextView) view.findViewById(R.id.review_num);
                    if (entity.getReplyCount() == 0) {
                        review_num_ioc.setVisibility(View.GONE);
                        review_num.setVisibility(View.GONE);
                    } else {
                        review_num_ioc.setVisibility(View.VISIBLE);
                        review_num.setVisibility(View.VISIBLE);
                        review_num.setText("" + entity.getReplyCount());
                    }
                    // The grid row handles release time and replies the same way as the
                    // single-image row.
                    TextView releaseTime = (TextView) view.findViewById(R.id.release_time);
                    if (entity.getBeginDate()==null || entity.getBeginDate().equals("")){
                        releaseTime.setVisibility(View.GONE);
                    } else {
                        releaseTime.setVisibility(View.VISIBLE);
                        releaseTime.setText(NewsListAdapter.getReleaseTime(entity.getBeginDate()));
                    }
                    title.setText(entity.getListTitle());
                    GridView gridView = (GridView) view.findViewById(R.id.news_list_imgs_gridview);
                    gridView.setAdapter(new NewsGridViewAdapter(context, entity));
                    gridView.setSelector(new ColorDrawable(0));
                }
            } else if (entity.getTypeId() == null || !entity.getTypeId().equals("-1")) {
                view = inflater.inflate(R.layout.news_list_normal, null);
                TextView title = (TextView) view.findViewById(R.id.news_list_normal_title);
                TextView releaseTime = (TextView) view.findViewById(R.id.release_time);
                if (entity.getBeginDate()!=null && !entity.getBeginDate().equals("")) {
                    releaseTime.setVisibility(View.VISIBLE);
                    releaseTime.setText(NewsListAdapter.getReleaseTime(entity.getBeginDate()));
                }else{
                    releaseTime.setVisibility(View.GONE);
                }
                TextView reviewNum = (TextView) view.findViewById(R.id.review_num);
                ImageView review_num_ioc = (ImageView) view.findViewById(R.id.review_num_ioc);
                if (entity.getReplyCount() != 0) {
                    reviewNum.setVisibility(View.VISIBLE);
                    review_num_ioc.setVisibility(View.VISIBLE);
                    reviewNum.setText("" + entity.getReplyCount());
                } else {
                    reviewNum.setVisibility(View.GONE);
                    review_num_ioc.setVisibility(View.GONE);
                }
                ImageView icon = (ImageView) view.findViewById(R.id.news_list_normal_icon);
                ImageView img = (ImageView) view.findViewById(R.id.news_list_normal_img);
                title.setText(entity.getListTitle());
                if (entity.getStateImg() != null && !entity.getStateImg().equals("")) {
                    Log.i("stateimage", entity.getStateImg());
                    String stateimage = entity.getStateImg();

                    String[] stateimages = NewsListAdapter.splitstring(stateimage);
                    for (int i = 0; i < stateimages.length; i++) {
                        if (i == 0) {
                            if (NewsListAdapter.statImagema.get(stateimages[i]) != null) {
                                icon.setImageResource(NewsListAdapter.statImagema.get(stateimages[i]));
                            }
                        }
                    }
                }
                img.setVisibility(View.GONE);
            } else if (entity.getTypeId() != null && entity.getTypeId().equals("-1")) {
                view = inflater.inflate(R.layout.special_item, null);
                TextView title = (TextView) view.findViewById(R.id.special_item_title);
                title.setText(entity.getListTitle());
            }

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Type id "4" opens the special topic screen with the entity under "entity";
                    // any type other than "-1", null included, opens the news detail screen under
                    // "news_entity". The context is cast to Activity, so the adapter must be built
                    // with one.
                    if ("4".equals(entity.getTypeId())) {
                        Intent it = new Intent(context, SpecialActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("entity", entity);
                        it.putExtras(bundle);
                        Activity activity = (Activity) context;
                        activity.startActivity(it);
                    } else if (!"-1".equals(entity.getTypeId())) {
                        Intent it = new Intent(context, News_detail.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("news_entity", entity);
                        it.putExtras(bundle);
                        Activity activity = (Activity) context;
                        activity.startActivity(it);
                    }
                }
            });
        }
        return view;
    }
}
