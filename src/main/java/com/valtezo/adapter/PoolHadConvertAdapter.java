/*
 * Shows a list of Lottery records, each as a row from the item_pool_hadconvert_mtsdk layout with a
 * prize name, a deadline line, a status label and a picture. The caller hands in the list through
 * setList, which also notifies the attached view to redraw. Until then the list is null and
 * getCount reports 0, so no rows are requested. getView inflates a row and caches its views in a
 * holder on first use, then reuses that holder for recycled rows.
 */
package com.valtezo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtezo.model.Lottery;
import com.valtezo.special.lib.DisplayImageOptions;
import com.valtezo.special.lib.ImageLoader;

import java.util.List;

public class PoolHadConvertAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Null until setList is called. getItem and getView index it directly, relying on the view
	 * asking only for positions below getCount.
	 */
	private List<Lottery> businessInfos;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public PoolHadConvertAdapter(Context context) {
		this.context = context;

		this.imageLoader =ImageLoader.getInstance();

		options = new DisplayImageOptions(new int[] {context.getResources().getIdentifier("list_nopic", "drawable", context.getPackageName()),
				context.getResources().getIdentifier("list_nopic", "drawable", context.getPackageName()),
				context.getResources().getIdentifier("list_nopic", "drawable", context.getPackageName()) }, true);
	}

	public void setList(List<Lottery> businessInfos) {
		// Keeps the caller's list object itself rather than a copy.
		this.businessInfos = businessInfos;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return businessInfos != null ? businessInfos.size() : 0;
	}

	@Override
	public Lottery getItem(int position) {
		return businessInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(context.getResources().getIdentifier("item_pool_hadconvert_mtsdk", "layout", context.getPackageName()), null);

			holder = new viewHolder();
			holder.item_name=(TextView) convertView.findViewById(context.getResources().getIdentifier("item_name", "id", context.getPackageName()));
			holder.item_time=(TextView) convertView.findViewById(context.getResources().getIdentifier("item_time", "id", context.getPackageName()));
			holder.item_status=(TextView) convertView.findViewById(context.getResources().getIdentifier("item_status", "id", context.getPackageName()));
			holder.pic =(ImageView)convertView.findViewById(context.getResources().getIdentifier("pic", "id", context.getPackageName()));
			convertView.setTag(holder);
			
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		
		Lottery datas = businessInfos.get(position);

		holder.item_name.setText(datas.getPrizename());
		holder.item_time.setText("截止日期:"+datas.getConvertTime());
		// An issale of exactly "0" gives a red pending label, and any other value gives a green
		// processed label. Both branches set the colour so that a recycled row never keeps the
		// previous item's colour.
		if(datas.getIssale().equals("0")){
			holder.item_status.setText("【待处理】");
			holder.item_status.setTextColor(Color.RED);
		}else {
			holder.item_status.setText("【已处理】");
			holder.item_status.setTextColor(Color.GREEN);
		}
		
		imageLoader.displayImage(datas.getImgpath(), holder.pic, options);
		return convertView;
	}

	private static class viewHolder {
		TextView item_name,item_time,item_status;
		ImageView pic;
	}
}
