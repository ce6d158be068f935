/*
 * Lists pushed news messages in one of two modes chosen by update: reading and delete selection.
 * In reading mode a row tap opens the detail screen with the message. In selection mode a tap
 * toggles the mark on the entity and adds the entity to delList or removes it from delList. del
 * then deletes the marked entities through DataBaseManager and drops the ones that were deleted
 * from the list. Marks are stored on the entities themselves, so a recycled row still shows the
 * right state.
 */
package com.zm.cqnews.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zm.cqnews.R;
import com.zm.cqnews.entity.NewsEntity;
import com.zm.cqnews.sqlite.DataBaseManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import news.detailactivity.News_detail;

public class JPushMsgAdapter extends ProjectAdapter
{

	private List<NewsEntity> list;
	private Context context;
	private LayoutInflater inflater;
	//判断是否加载删除图片
	private boolean isLoad;
	private DataBaseManager manager;
	
	//存放被删除的对象
	private List<NewsEntity> delList;

	public JPushMsgAdapter(Context context, List<NewsEntity> list)
	{
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(this.context);
		this.manager = new DataBaseManager(this.context);
		this.delList = new ArrayList<NewsEntity>();
	}

	/**
	 * 追加数据
	 * 
	 * @param temp
	 */
	public void add(List<NewsEntity> temp)
	{
		for (NewsEntity newsEntity : temp)
		{
			this.list.add(newsEntity);
		}
		notifyDataSetChanged();
	}

	/**
	 * 刷新数据
	 * 
	 * @param temp
	 */
	public void refresh(List<NewsEntity> temp)
	{
		this.list.clear();
		add(temp);
	}

	/**
	 * 用来提示更新
	 */
	public void update(boolean isLoad)
	{
		// Only switches the mode and redraws. Marks already set on entities and the contents of
		// delList stay as they are.
		this.isLoad = isLoad;
		notifyDataSetChanged();
	}

	public void del()
	{
		// 数据库删除失败的对象不从列表中移除
		Iterator<NewsEntity> iterator = delList.iterator();
		while (iterator.hasNext())
		{
			NewsEntity entity = iterator.next();
			int flag = manager.delMsg(entity);
			// A result of 0 is treated as a failed delete, so that entity leaves delList and is
			// kept by removeAll below. Any other result keeps it queued for removal.
			if (flag == 0)
			{
				iterator.remove();
			}
		}
		if (list != null)
		{
			// removeAll matches entities by NewsEntity equality. No redraw happens here, so the
			// removal appears on the next notify, for example one from update.
			list.removeAll(delList);
		}

	}

	@Override
	public int getCount()
	{
		return list.size();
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
			convertView = inflater.inflate(R.layout.jpushmsg_item, null);
		}
		final ImageView opear = (ImageView) convertView.findViewById(R.id.jpushmsg_item_img);
		TextView title = (TextView) convertView.findViewById(R.id.jpushmsg_item_title);
		TextView intro = (TextView) convertView.findViewById(R.id.jpushmsg_item_intro);

		final NewsEntity entity = list.get(position);

		// The icon follows the entity's own mark, not the row, so recycled rows never show a stale
		// selection.
		if (!isLoad)
		{
			opear.setVisibility(View.GONE);
		} else
		{
			opear.setVisibility(View.VISIBLE);
			opear.setBackgroundResource(entity.isIsload() ? R.drawable.delmsg_s : R.drawable.delmsg_u);
		}

		title.setText(entity.getListTitle());
		intro.setText(entity.getGuideRead());
		convertView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// isLoad is read when the tap happens, not when the row was bound, so a mode
				// switch affects rows already on screen.
				if (!isLoad)
				{
					// Starting the detail screen casts context to Activity, so this adapter needs
					// an Activity context.
					Intent it = new Intent(context, News_detail.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("news_entity", entity);
					Log.i("news_netity", entity.toString());
					it.putExtras(bundle);
					((Activity) context).startActivity(it);
				} else
				{
					// Toggles the mark and sets the icon directly, so the tapped row updates
					// without a full redraw.
					if (!entity.isIsload())
					{
						opear.setBackgroundResource(R.drawable.delmsg_s);
						entity.setIsload(true);
						delList.add(entity);
					} else
					{
						opear.setBackgroundResource(R.drawable.delmsg_u);
						entity.setIsload(false);
						delList.remove(entity);
					}

				}

			}
		});
		return convertView;
	}

}
