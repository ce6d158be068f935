/*
 * Passes the view list to ViewPagerAdapter and keeps the same reference, so add can append a page
 * to that list and then notify the pager of the change.
 */
package com.zm.cqnews.adapter;

import android.view.View;

import java.util.ArrayList;

import cn.ralralia.cqnewsnet.adapter.ViewPagerAdapter;

/**
 * 电子报翻页：每页一个视图，翻到最后一页时由 PressActivity 追加下一页。
 */
public class PressViewPagerAdapter extends ViewPagerAdapter {
	private ArrayList<View> views;

	public PressViewPagerAdapter(ArrayList<View> views) {
		super(views);
		this.views = views;
	}

	public void add(View view) {
		views.add(view);
		notifyDataSetChanged();
	}
}
