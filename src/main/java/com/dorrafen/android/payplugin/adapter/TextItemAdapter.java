/*
 * Lists plain strings as arrow rows built by the host page. The rows get the same position-based
 * backgrounds as PayMethodAdapter, plus a position tag that onClick turns back into the item for
 * the listener.
 */
package com.dorrafen.android.payplugin.adapter;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.dorrafen.android.payplugin.login.BasePageLayout;
import com.dorrafen.android.payplugin.resources.DrawableLoader;

import java.util.ArrayList;

public final class TextItemAdapter extends ItemAdapter<String> implements
		OnClickListener {
	private BasePageLayout host;

	public TextItemAdapter(BasePageLayout host, ArrayList<String> items) {
		super(host.getContext(), items);
		this.host=host;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		String item = getItem(position);

		// a new item view is built for every row
		View coreView = host.createArrowItem(item);

		// onClick casts this tag to Integer and uses it as the row position, so it must stay an
		// Integer position.
		coreView.setTag(Integer.valueOf(position));
		coreView.setClickable(true);
		coreView.setOnClickListener(this);

		// pick the row background by its position in the list
		int count = getCount();
		// For example, with two rows position 0 gets _1 and position 1 gets _3; the _2 middle
		// background appears only with three or more rows.
		if (count == 1) {
			coreView.setBackgroundDrawable(DrawableLoader.createStateDrawable(
					"bg_list_item_0.9.png", "bg_list_item_down_0.9.png"));
		} else if (position == 0) {
			coreView.setBackgroundDrawable(DrawableLoader.createStateDrawable(
					"bg_list_item_1.9.png", "bg_list_item_down_1.9.png"));
		} else if (position == count - 1) {
			coreView.setBackgroundDrawable(DrawableLoader.createStateDrawable(
					"bg_list_item_3.9.png", "bg_list_item_down_3.9.png"));
		} else {
			coreView.setBackgroundDrawable(DrawableLoader.createStateDrawable(
					"bg_list_item_2.9.png", "bg_list_item_down_2.9.png"));
		}

		return coreView;
	}

	@Override
	public final void onClick(View v) {
		if (onItemClickListener != null) {
			// getItem returns null for a position past the end of the current list, and the
			// listener receives that null as its data.
			Integer tag = (Integer) v.getTag();
			onItemClickListener
					.onItemClick(this, tag, getItem(tag), v);
		}
	}
}
