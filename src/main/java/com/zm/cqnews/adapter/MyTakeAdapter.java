/*
 * Holds a caller-supplied news list, and add and clear change it one entity at a time, each
 * followed by a redraw. Tapping a row marks the entity as taken and passes it to the
 * OnTakeListener if one is set. The adapter does not remove the entity itself.
 */
package com.zm.cqnews.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zm.cqnews.R;
import com.zm.cqnews.entity.NewsEntity;

import java.util.List;

public class MyTakeAdapter extends ProjectAdapter
{

	private List<NewsEntity> list;
	private Context context;
	private LayoutInflater inflater;
	private OnTakeListener onTakeListener;

	public void setOnTakeListener(OnTakeListener onTakeListener)
	{
		this.onTakeListener = onTakeListener;
	}

	public MyTakeAdapter(List<NewsEntity> list, Context context)
	{
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);

	}

	/**
	 * Returns the live list, not a copy, so changes the caller makes show after the next notify.
	 */
	public List<NewsEntity> getTakeData()
	{
		return list;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	public void add(NewsEntity entity)
	{
		list.add(entity);
		notifyDataSetChanged();
	}

	public void clear(NewsEntity entity)
	{
		// contains and remove match by NewsEntity equality. An entity that is not in the list
		// still triggers a redraw.
		if (list.contains(entity))
		{
			list.remove(entity);
		}

		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.mytake_item_new, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.mytake_item_title);
		final NewsEntity entity = list.get(position);
		// The row shows the entity's name, not its list title.
		title.setText(entity.getName());

		convertView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// The taken flag is set before the listener runs, so the listener receives the
				// entity already marked.
				entity.setTake(true);
				if(onTakeListener != null)
				{
					onTakeListener.onTake(entity);
				}
			}
		});
		return convertView;
	}

	public interface OnTakeListener
	{
		public void onTake(NewsEntity entity);
	}
}
