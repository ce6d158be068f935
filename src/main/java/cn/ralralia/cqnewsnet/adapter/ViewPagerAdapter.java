/*
 * Serves a fixed list of prebuilt views to a ViewPager, one view per page. Each view is added to
 * the pager when its page is created and removed when the page is dropped.
 */
package cn.ralralia.cqnewsnet.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager适配器：每页一个已建好的视图
 */
public class ViewPagerAdapter extends PagerAdapter {
	private List<View> views;

	public ViewPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page's key, so a page matches its key
		// only by identity.
		return view == object;
	}

	/**
	 * A view can sit in only one parent, so each view must appear once in the list and must not
	 * already be attached elsewhere.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		((ViewPager) container).addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}
}
