/*
 * Shows address items as single-choice rows. Each row's check box state is read from a
 * caller-owned map keyed by position. A tap sets its own position to true, clears the previously
 * chosen position, passes the item to the listener and redraws, so every visible row rebinds from
 * the map.
 */
package com.zm.cqnews.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zm.cqnews.R;
import com.zm.cqnews.entity.AddressEntity;

import java.util.HashMap;
import java.util.List;

public class ModifiUserAdapter extends BaseAdapter
{
	private OnSelectAddressListener onSelectAddressListener;
	private Context mContext;
	private List<AddressEntity> mList;
	private LayoutInflater mInflater;
	/**
	 * Must hold an entry for every position, because getView unboxes map.get(position) and a
	 * missing key throws.
	 */
	private HashMap<Integer, Boolean> map;
	/**
	 * Last position chosen through this adapter, and -1 until the first tap. An entry preset to
	 * true by the caller is therefore not cleared by a later tap.
	 */
	private int index = -1;

	public ModifiUserAdapter(Context mContext, List<AddressEntity> mList, HashMap<Integer, Boolean> map)
	{
		this.mContext = mContext;
		this.mList = mList;
		this.map = map;
		this.mInflater = LayoutInflater.from(this.mContext);
	}

	public void setOnSelectAddressListener(OnSelectAddressListener onSelectAddressListener)
	{
		this.onSelectAddressListener = onSelectAddressListener;
	}

	@Override
	public int getCount()
	{
		return mList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// The ItemView holder is stored in the row tag, so recycled rows skip findViewById.
		ItemView item;
		final int temp = position;
		if (convertView == null)
		{

			convertView = mInflater.inflate(R.layout.modifiuser_item, null);
			item = new ItemView();

			item.check = (CheckBox) convertView.findViewById(R.id.modifiuser_item_checkbox);
			item.name = (TextView) convertView.findViewById(R.id.modifiuser_item_name);

			convertView.setTag(item);

		} else
		{
			item = (ItemView) convertView.getTag();
		}

		final AddressEntity entity = mList.get(position);

		item.name.setText(entity.getItem_name());

		// The drawable is swapped together with the checked state, so the two always match.
		if (map.get(position))
		{
			item.check.setChecked(true);
			item.check.setButtonDrawable(mContext.getResources().getDrawable(R.drawable.yixuan));
		} else
		{
			item.check.setChecked(false);
			item.check.setButtonDrawable(mContext.getResources().getDrawable(R.drawable.weixuan));
		}
		convertView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// Example: with index 2, tapping row 5 sets 5 to true and 2 to false, then index
				// becomes 5. Tapping row 5 again keeps it true and notifies again.
				map.put(temp, true);
				if(index != -1 && index != temp)
				{
					map.put(index, false);
				}
				index = temp;
				if (map.get(temp))
				{
					if (onSelectAddressListener != null)
					{
						onSelectAddressListener.onSelect(entity);
						
					}

				}
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	private class ItemView
	{
		public TextView name;
		public CheckBox check;
	}

	public interface OnSelectAddressListener
	{
		public void onSelect(AddressEntity entity);
	}

}
