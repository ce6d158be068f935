/*
 * Lists news columns by name on the customization screen and reports a row click through
 * OnFixListener. The report is made only when the row's entity returns true from isTake() and a
 * listener is set. add and remove-by-entity change the backing list and refresh the view, so the
 * owner can move an entity between lists after the callback.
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

/**
 * 我的定制列表的适配器：点击已订阅的栏目即退订（固定栏目不能退订）
 */
public class MyFixAdapter extends ProjectAdapter
{

	private List<NewsEntity> list;
	private Context context;
	private LayoutInflater inflater;
	private OnFixListener onFixListener;

	/**
	 * Registers the click callback; without it, clicks do nothing.
	 */
	public void setOnTakeListener(OnFixListener onFixListener)
	{
		this.onFixListener = onFixListener;
	}

	public MyFixAdapter(List<NewsEntity> list, Context context)
	{
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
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

	/**
	 * Removes the entity if the list contains it, as judged by its equals; the view is refreshed
	 * either way.
	 */
	public void clear(NewsEntity entity)
	{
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
		title.setText(entity.getName());

		// Set on every bind, so a recycled row reports the entity it now shows, not the one it
		// showed before.
		convertView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				if (entity.isTake() && onFixListener != null)
				{
					onFixListener.onTake(entity);
				}
			}
		});
		return convertView;
	}

	/**
	 * Callback for a click on a row whose entity returns true from isTake().
	 */
	public interface OnFixListener
	{
		public void onTake(NewsEntity entity);
	}
}
