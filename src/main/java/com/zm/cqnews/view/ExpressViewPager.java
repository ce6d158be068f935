/*
 * Splits the ExpressionUtil face list into pages of 21, seven per row, builds every page once in
 * the constructor and serves those fixed views through a PagerAdapter. A tap on a face builds its
 * SpannableString with ExpressionUtil.getFace and hands it to the listener if one is set; the
 * field is read at tap time, so the listener may be set after construction.
 */
package com.zm.cqnews.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.zm.cqnews.utils.ExpressionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情选择栏：每页一格表情，点一个表情交给 OnSelectFaceListener
 */
public class ExpressViewPager extends ViewPager {
	private static final int PAGE_SIZE = 21;
	private OnSelectFaceListener onSelectFaceListener;

	public interface OnSelectFaceListener {
		void onSelectFace(SpannableString face);
	}

	public void setOnSelectFaceListener(OnSelectFaceListener onSelectFaceListener) {
		this.onSelectFaceListener = onSelectFaceListener;
	}

	public ExpressViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		final List<View> pages = new ArrayList<View>();
		// One page per 21 names: 50 names give starts 0, 21 and 42, and the last page holds 8
		// faces.
		for (int start = 0; start < ExpressionUtil.NAMES.length; start += PAGE_SIZE) {
			pages.add(createPage(context, start));
		}
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The same prebuilt view is added back each time; destroyItem only removes it from
				// the container, so it can be reattached later.
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	private View createPage(final Context context, final int start) {
		// FACES is read with the same offsets as NAMES, so it needs at least as many entries.
		final int size = Math.min(PAGE_SIZE, ExpressionUtil.NAMES.length - start);
		GridView grid = new GridView(context);
		grid.setNumColumns(7);
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return size;
			}

			@Override
			public Object getItem(int position) {
				return ExpressionUtil.NAMES[start + position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View view, ViewGroup parent) {
				// Reuses the ImageView the grid hands back for recycling when there is one.
				ImageView img = view == null ? new ImageView(context) : (ImageView) view;
				img.setImageResource(ExpressionUtil.FACES[start + position]);
				return img;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (onSelectFaceListener != null) {
					onSelectFaceListener.onSelectFace(ExpressionUtil.getFace(context, start + position));
				}
			}
		});
		return grid;
	}
}
