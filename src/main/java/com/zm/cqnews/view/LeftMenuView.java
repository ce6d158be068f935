/*
 * Inflates the left menu layout and, given an adapter, adds one row view per adapter item and
 * builds a matching child fragment for each. The fragment list stays index-aligned with the rows.
 * When the adapter reports a selection, the fragment at that position replaces whatever is shown
 * in the left menu content container. The view must be constructed before setAdapter is called,
 * and setAdapter finishes by selecting item 0.
 */
package com.zm.cqnews.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zm.cqnews.R;
import com.zm.cqnews.adapter.LeftMenuAdapter;
import com.zm.cqnews.entity.LeftMenuEntity;
import com.zm.cqnews.fragment.LeftMenuChildFragment;

import java.util.ArrayList;
import java.util.List;

public class LeftMenuView extends LinearLayout{

	private LinearLayout itemContent;
	
	private List<LeftMenuChildFragment> fragments;
	
	public LeftMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LeftMenuView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context){
		LayoutInflater inflater = LayoutInflater.from(context);
		View content = inflater.inflate(R.layout.left_menu, null);
		itemContent = (LinearLayout) content.findViewById(R.id.left_menu_item);
		addView(content);
	}
	
	public void setAdapter(LeftMenuAdapter adapter,final FragmentManager manager){
		// Both the rows and the fragment list are cleared, so repeated setAdapter calls keep
		// fragment i paired with row i.
		itemContent.removeAllViews();
		if(fragments == null){
			fragments = new ArrayList<LeftMenuChildFragment>();
		}else{
			fragments.clear();
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			LeftMenuEntity entity = adapter.getItem(i);
			// Items whose plate list is null or empty still get a fragment, built with null, so
			// indexes never shift.
			if(entity.getPlates()!= null && entity.getPlates().size() > 0){
				fragments.add(new LeftMenuChildFragment(entity.getPlates()));
			}else{
				fragments.add(new LeftMenuChildFragment(null));
			}
			itemContent.addView(adapter.getView(i));
		}
		adapter.setOnSelectItemListener(new LeftMenuAdapter.OnSelectItemListener() {
			
			@SuppressLint("CommitTransaction") @Override
			public void onSelect(int position) {
				// The manager captured from setAdapter may be null, in which case selections are
				// ignored.
				if(fragments != null && fragments.size()> 0 && manager != null){
					FragmentTransaction ft = manager.beginTransaction();
					// replace drops the current fragment in the container, so only the selected
					// item's fragment is shown.
					ft.replace(R.id.left_menu_content, fragments.get(position)).commit();
				}
				
			}
		});
		
		// This runs after the listener is set, so any callback it triggers finds the fragment list
		// already filled.
		adapter.setSelectItem(0);
	}
}
