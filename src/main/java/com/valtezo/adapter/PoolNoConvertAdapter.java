/*
 * Shows a list of Lottery records as rows from the item_pool_noconvert_mtsdk layout, each with a
 * prize name, an expiry line and a picture but no status field. The list arrives through setList,
 * which notifies the attached view to redraw; while the list is null, getCount returns 0. getView
 * caches the three child views in a holder on first inflation and reads that holder back from the
 * tag on recycled rows.
 */
package com.valtezo.adapter;

import android.content.Context;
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

public class PoolNoConvertAdapter extends BaseAdapter{

	private Context context;
	private List<Lottery> businessInfos;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	public PoolNoConvertAdapter(Context context) {
		this.context = context;
		this.imageLoader =ImageLoader.getInstance();

		// Each of the three slots gets the list_nopic drawable id, and getIdentifier yields 0 if
		// no drawable has that name.
		options = new DisplayImageOptions(new int[] {context.getResources().getIdentifier("list_nopic", "drawable", context.getPackageName()),
				context.getResources().getIdentifier("list_nopic", "drawable", context.getPackageName()),
				context.getResources().getIdentifier("list_nopic", "drawable", context.getPackageName()) }, true);
	}

	public void setList(List<Lottery> businessInfos) {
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
		// The row id is just its position, so ids shift whenever the list is replaced or
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        //缓存变量初始化
        viewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(context.getResources().getIdentifier("item_pool_noconvert_mtsdk", "layout", context.getPackageName()), null);

			holder = new viewHolder();

			holder.item_name=(TextView) convertView.findViewById(context.getResources().getIdentifier("item_name", "id", context.getPackageName()));
			holder.item_time=(TextView) convertView.findViewById(context.getResources().getIdentifier("item_time", "id", context.getPackageName()));
			holder.pic =(ImageView)convertView.findViewById(context.getResources().getIdentifier("pic", "id", context.getPackageName()));

			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		
		Lottery datas = businessInfos.get(position);

		holder.item_name.setText(datas.getPrizename());
		// This row shows getExprietime after the deadline prefix, whereas PoolHadConvertAdapter
		// shows getConvertTime there.
		holder.item_time.setText("截止日期:"+datas.getExprietime());

		imageLoader.displayImage(datas.getImgpath(), holder.pic, options);

		return convertView;
	}

	private static class viewHolder {
		TextView item_name,item_time;
		ImageView pic;
	}

}
