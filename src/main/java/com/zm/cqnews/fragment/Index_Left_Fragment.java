/*
 * Inflates index_left_fragment with no parent and returns it as the fragment's view. The fragment
 * does nothing else.
 */
package com.zm.cqnews.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zm.cqnews.R;

public class Index_Left_Fragment extends Fragment {

	public Index_Left_Fragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.index_left_fragment, null);
	}
}
