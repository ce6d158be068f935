/*
 * Builds each ad page in code when the pager asks for it: a FrameLayout with a full-size image and
 * a name label at the bottom centre. The image is loaded through ImageLoader, and a tap opens
 * MTSDK_ManagerActivity. Pages are added to the container in instantiateItem and removed in
 * destroyItem, and the page view itself is the key object the pager compares.
 */
package com.valtezo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtezo.model.Advertisement;
import com.valtezo.moneytreesdk.MTSDK_ManagerActivity;
import com.valtezo.special.lib.DisplayImageOptions;
import com.valtezo.special.lib.ImageLoader;

import java.util.ArrayList;

/**
 * 摇钱页面的广告翻页：每页一张广告图和广告名，点击进入广告详情
 */
public class ViewPagerAdapter extends PagerAdapter {

	private Activity context;
	private ArrayList<Advertisement> list = new ArrayList<Advertisement>();
	private DisplayImageOptions options;

	public ViewPagerAdapter(Activity context) {
		this.context = context;
		// The drawable is resolved by name at run time; when no drawable named list_nopic exists,
		// getIdentifier returns 0.
		int nopic = context.getResources().getIdentifier("list_nopic", "drawable", context.getPackageName());
		// The same placeholder fills all three slots of the array.
		options = new DisplayImageOptions(new int[] { nopic, nopic, nopic }, true);
	}

	public void setList(ArrayList<Advertisement> list) {
		// The list must not be null, since getCount calls size on it; the caller's list is kept
		// itself.
		this.list = list;
		notifyDataSetChanged();
	}

	public void removeAllviews() {
		list = new ArrayList<Advertisement>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE marks every existing page as stale, so after notifyDataSetChanged all
		// pages are destroyed and rebuilt from the current list. Without it, setList and
		// removeAllviews would leave old pages showing.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Final so that the click listener captures this page's ad rather than whichever position
		// was built last.
		final Advertisement advertisement = list.get(position);
		FrameLayout page = new FrameLayout(context);
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		page.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		TextView name = new TextView(context);
		name.setText(advertisement.getAdvname());
		page.addView(name, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		ImageLoader.getInstance().displayImage(advertisement.getImgpath(), image, options);
		page.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MTSDK_ManagerActivity.class);
				intent.putExtra("contentindex", 2);
				intent.putExtra("advid", advertisement.getAdvid());
				intent.putExtra("advname", advertisement.getAdvname());
				context.startActivity(intent);
			}
		});
		// The page must be added here and returned, because isViewFromObject matches the returned
		// object against the container's child views.
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the page returned by instantiateItem, so it can be removed directly.
		container.removeView((View) object);
	}
}
