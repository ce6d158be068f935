/*
 * Shows a list of LeftMenuChildEntity items in a LineGridView through a LeftMenuGridAdapter. The
 * items arrive through the constructor. An instance built with the no-argument constructor keeps
 * data null, so its grid gets no adapter.
 */
package com.zm.cqnews.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zm.cqnews.R;
import com.zm.cqnews.adapter.LeftMenuGridAdapter;
import com.zm.cqnews.entity.LeftMenuChildEntity;
import com.zm.cqnews.view.LineGridView;

import java.util.List;

/**
 * This lint check is suppressed because the class declares a constructor that takes arguments.
 */
@SuppressLint("ValidFragment")
public class LeftMenuChildFragment extends Fragment {

	public static final String EXTRA_DATA = "com.zm.cqnews.fragment.LeftMenuChildFragment";

	private LineGridView mGridView;
	private List<LeftMenuChildEntity> data;

	public LeftMenuChildFragment() {
	}

	public LeftMenuChildFragment(List<LeftMenuChildEntity> rightDrdata) {
		this.data = rightDrdata;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.left_fragment, null);
		mGridView = (LineGridView) view.findViewById(R.id.leftFragmentGridView);

		// The adapter is attached only for a non-null, non-empty list. Otherwise the grid is left
		// without one.
		if (data != null&&data.size()>0) {
			mGridView.setAdapter(new LeftMenuGridAdapter(data, getActivity()));
		}
		return view;
	}
}
