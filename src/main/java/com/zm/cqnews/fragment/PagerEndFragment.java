/*
 * Shows one guide image and a start view; a tap records the guide as seen, opens the index screen
 * and finishes the host activity.
 */
package com.zm.cqnews.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zm.cqnews.R;
import com.zm.cqnews.utils.CacheUtils;

/**
 * 引导页最后一页：点击进入首页
 */
public class PagerEndFragment extends Fragment {
	private static final String KEY_IMG = "img";

	/**
	 * Keeps the drawable in the arguments, which Android restores when it rebuilds the fragment.
	 */
	public static PagerEndFragment instance(int drawable) {
		PagerEndFragment f = new PagerEndFragment();
		Bundle b = new Bundle();
		b.putInt(KEY_IMG, drawable);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.guide_end, container, false);
		ImageView img = (ImageView) view.findViewById(R.id.guide_end_img);
		// Relies on the arguments set by instance.
		img.setImageResource(getArguments().getInt(KEY_IMG));
		view.findViewById(R.id.guide_end_start).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 已看过引导页
				CacheUtils.saveCacheString("f_load", "1", getActivity());
				// The class is named by string, so renaming it breaks this only at run time;
				// finish keeps the guide off the back stack.
				startActivity(new Intent().setClassName(getActivity(), "com.zm.cqnews.activity.IndexActivity"));
				getActivity().finish();
			}
		});
		return view;
	}
}
