package com.zm.cqnews.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zm.cqnews.R;

/**
 * 引导页：一页一张图片
 */
public class PagerFragment extends Fragment {
	private static final String KEY_IMG = "img";

	public static PagerFragment newInstance(int drawable) {
		PagerFragment f = new PagerFragment();
		Bundle b = new Bundle();
		b.putInt(KEY_IMG, drawable);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.guide_page, container, false);
		ImageView img = (ImageView) view.findViewById(R.id.guide_page_img);
		img.setImageResource(getArguments().getInt(KEY_IMG));
		return view;
	}
}
