package com.zm.cqnews.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 电子报翻页：每页一个视图，翻到最后一页时由 PressActivity 追加下一页。
 */
public class PressViewPagerAdapter extends PagerAdapter {
	private ArrayList<View> views;

	public PressViewPagerAdapter(ArrayList<View> views) {
		this.views = views;
	}

	public void add(View view) {
		views.add(view);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
