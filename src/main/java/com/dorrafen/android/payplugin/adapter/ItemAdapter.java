/*
 * Base list adapter over a caller-supplied list: it answers count and item lookups, uses the
 * position as the item id, and holds the click listener and selected index that subclasses use in
 * getView and onClick.
 */
package com.dorrafen.android.payplugin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class ItemAdapter<E> extends BaseAdapter {
	public interface OnItemClickListener<E> {
		public void onItemClick(ItemAdapter<E> adapter, int index, E data,
				View view);
	}

	private ArrayList<E> items;
	protected OnItemClickListener<E> onItemClickListener;
	private int selectedIndex;

	public ItemAdapter(Context context, ArrayList<E> items) {
		LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null or empty list counts as zero rows.
		if (items == null || items.size() == 0)
			return 0;
		else
			return items.size();
	}

	@Override
	public E getItem(int index) {
		// Out-of-range indexes and a null list yield null rather than throwing.
		if (items == null || index < 0 || index >= items.size())
			return null;
		else
			return items.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public final void setOnItemClickListener(
			OnItemClickListener<E> onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * The index is only stored here and stays 0 until it is set.
	 */
	public final int getSelectedIndex() {
		return selectedIndex;
	}

	public final void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}
}
