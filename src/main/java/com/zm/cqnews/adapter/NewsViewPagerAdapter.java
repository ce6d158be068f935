/*
 * Builds the tabbed pages of a pager from three sources in order: the fixed entries, the taken
 * entries from a second list, and one closing entry named "猜你喜欢". Each merged entry gets its own
 * inflated view. combinData rebuilds the merged list and createViews makes one view per entry, so
 * views and list stay the same length and share indexes. upViews runs both, moves the indicator
 * back to the first tab and then notifies. Pages are keyed by the view objects themselves.
 */
package com.zm.cqnews.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zm.cqnews.R;
import com.zm.cqnews.entity.NewsEntity;
import com.zm.cqnews.pageIndicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class NewsViewPagerAdapter extends PagerAdapter {
	private Context context;
	private List<NewsEntity> fix; // 永久存在的fix
	private List<View> views;
	private List<NewsEntity> list; // 添加一个所有数据
	/**
	 * Created once in the constructor and appended at the end of every merge, so it is the last
	 * tab after each rebuild.
	 */
	private NewsEntity last;

	public NewsViewPagerAdapter(Context context, List<NewsEntity> fix, List<NewsEntity> takelist) {
		this.context = context;
		last = new NewsEntity();
		last.setName("猜你喜欢");
		this.fix = fix;
		list = new ArrayList<>();
		combinData(takelist);
		// combinData has to run first because createViews sizes its views from the merged list.
		createViews(list);
	}

	/**
	 * 根据数据条数创建对应数量的views
	 * 
	 * @param fix
	 */
	public void createViews(List<NewsEntity> fix) {
		if (fix == null) {
			return;
		}
		// A fresh list is made on every call, so views from earlier pages are no longer in it;
		// getItemPosition then reports them as POSITION_NONE, and the pager drops them.
		views = new ArrayList<>();
		for (int i = 0; i < fix.size(); i++) {
			views.add(LayoutInflater.from(context).inflate(R.layout.newscontent, null));
		}
	}

	public void combinData(List<NewsEntity> takelist) {
		list.clear();
		// Merge order is every fix entry, then each takelist entry whose isTake is true, then
		// last. For example, 2 fix entries and 3 taken entries with one flagged give 4 tabs.
		if (fix != null && fix.size() >= 1) {
			for (NewsEntity newsEntity : fix) {
				list.add(newsEntity);
			}
		}
		if (takelist != null && takelist.size() >= 1) {
			for (NewsEntity newsEntity : takelist) {
				if (newsEntity.isTake()) {
					list.add(newsEntity);
				}
			}
		}
		list.add(last);
	}

	/**
	 * 更新tab
	 * 
	 * @param takelist
	 */
	public void upViews(List<NewsEntity> takelist, TabPageIndicator tab) {
		combinData(takelist);
		createViews(list);
		tab.setCurrentItem(0);
		tab.notifyDataSetChanged();
		notifyDataSetChanged();
	}

	public View getViewIndex(int position) {
		return views.get(position);
	}

	public NewsEntity getDataIndex(int position) {
		return list.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return list.get(position).getName();
	}

	/**
	 * The page key is the view itself, so the view removed here is the one that was added for the
	 * page.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
	}

	@Override
	public int getItemPosition(Object object) {
		// Returns the view's index in the current views list, so pages whose view survives keep
		// their place.
		return views.contains(object) ? views.indexOf(object) : POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		((ViewPager) container).addView(views.get(position), 0);
		// The view is added at index 0 of the container, and the same view is returned as the page
		// key, which isViewFromObject matches by identity.
		return views.get(position);
	}
}
