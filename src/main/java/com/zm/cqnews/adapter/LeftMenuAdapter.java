/*
 * Builds left-menu rows on demand, without recycling, and tracks one selected row. Each getView
 * call inflates a new row and appends its title, line and color to three parallel lists. Positions
 * therefore map to row views only if getView runs once per position, in order. A tap unselects the
 * previous row, then selects the tapped one, which recolors it and notifies the listener.
 */
package com.zm.cqnews.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zm.cqnews.R;
import com.zm.cqnews.entity.LeftMenuEntity;

import java.util.ArrayList;
import java.util.List;

public class LeftMenuAdapter
{
	private List<LeftMenuEntity> mList;
	private LayoutInflater mInflater;
	private Context mContext;
	private List<TextView> mTitles;
	private List<RelativeLayout> mLines;
	private List<String> mColors;
	private OnSelectItemListener onSelectItemListener;
	/**
	 * -1 means no row has been selected yet, so the first tap skips the unselect step.
	 */
	private int index = -1;

	public LeftMenuAdapter(Context mContext, List<LeftMenuEntity> mList)
	{
		this.mList = mList;
		this.mContext = mContext;
		mColors = new ArrayList<String>();
		mTitles = new ArrayList<TextView>();
		mLines = new ArrayList<RelativeLayout>();
		mInflater = LayoutInflater.from(this.mContext);
	}

	public void setOnSelectItemListener(OnSelectItemListener onSelectItemListener)
	{
		this.onSelectItemListener = onSelectItemListener;
	}

	public int getCount()
	{
		return mList.size();
	}

	public LeftMenuEntity getItem(int position)
	{
		return mList.get(position);
	}

	public View getView(final int position)
	{
		View convertView = mInflater.inflate(R.layout.left_item, null);
		TextView mTitle = (TextView) convertView.findViewById(R.id.leftMenuItemTitle);
		RelativeLayout mLine = (RelativeLayout) convertView.findViewById(R.id.leftMenuItemLine);
		final LeftMenuEntity entity = mList.get(position);

		mTitle.setText(entity.getName());
		// Colors are stored as strings and parsed only at selection time, so each must be a form
		// Color.parseColor accepts, such as "#RRGGBB".
		mColors.add(entity.getColor());

		mTitles.add(mTitle);
		mLines.add(mLine);
		convertView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				if (index != -1)
				{
					setUnSelectItem(index);
				}
				setSelectItem(position);
			}
		});
		return convertView;
	}

	/**
	 * Callers can also use this to preselect a row, but only for a position whose view has already
	 * been built, or the list lookups fail. The listener is notified even when the same row is
	 * selected again.
	 */
	public void setSelectItem(int position)
	{

		TextView mTitle = mTitles.get(position);
		RelativeLayout mLine = mLines.get(position);
		String selectColor = mColors.get(position);
		mTitle.setTextColor(Color.parseColor(selectColor));
		mLine.setBackgroundColor(Color.parseColor(selectColor));
		if (onSelectItemListener != null)
		{
			onSelectItemListener.onSelect(position);
		}

		index = position;

	}

	/**
	 * Restores the fixed unselected text and background colors. It neither changes index nor
	 * notifies the listener.
	 */
	public void setUnSelectItem(int position)
	{
		TextView mTitle = mTitles.get(position);
		RelativeLayout mLine = mLines.get(position);
		mTitle.setTextColor(Color.parseColor("#717171"));
		mLine.setBackgroundColor(Color.parseColor("#EEEEEE"));
	}

	public interface OnSelectItemListener
	{
		public void onSelect(int position);
	}

}
