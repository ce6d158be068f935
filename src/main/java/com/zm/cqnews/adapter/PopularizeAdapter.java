/*
 * Lists promoted apps, each row showing the app name and an icon loaded from the fixed server
 * prefix plus the entity's icon path. The list given to the constructor is kept and changed in
 * place by add and clear, so caller and adapter share one list. A row click opens the app when
 * PhoneUtils finds its package installed; otherwise it hands the download path and package name to
 * AppDownUnit.
 */
package com.zm.cqnews.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zm.cqnews.R;
import com.zm.cqnews.entity.PopularizeEntity;
import com.zm.cqnews.utils.AppDownUnit;
import com.zm.cqnews.utils.PhoneUtils;

import java.util.List;

public class PopularizeAdapter extends BaseAdapter {
	private Context mContext;
	private List<PopularizeEntity> list;
	private LayoutInflater inflater;

	public PopularizeAdapter(Context mContext, List<PopularizeEntity> list) {
		super();
		this.mContext = mContext;
		this.list = list;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Appends every entry of temp to the shared list and redraws once; an empty temp only triggers
	 * the redraw.
	 */
	public void add(List<PopularizeEntity> temp) {
		for (PopularizeEntity news : temp) {
			list.add(news);
		}
		notifyDataSetChanged();
	}

	/**
	 * Empties the shared list before appending, so afterwards the rows are exactly temp.
	 */
	public void clear(List<PopularizeEntity> temp) {
		list.clear();
		add(temp);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Recycled rows are reused, so the click listener below is set again on every call to bind
		// it to this position's entity rather than the one the row showed before.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.popularize_item, null);
		TextView name = (TextView) convertView.findViewById(R.id.popularize_item_name);
		ImageView img = (ImageView) convertView.findViewById(R.id.popularize_item_img);
		final PopularizeEntity entity = list.get(position);

		name.setText(entity.getAppName());
		ImageLoader.getInstance().displayImage("http://app.news.example:80/news/" + entity.getAppIcon(), img);

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (PhoneUtils.getInstance(mContext).checkApkExist(mContext, entity.getAppPackageName())) {
					try {
						PhoneUtils.getInstance(mContext).startApp(mContext, entity.getAppPackageName(), entity.getStartActivity());
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(mContext, "应用启动失败!", Toast.LENGTH_SHORT).show();
					}

				} else {
					AppDownUnit downUnit = new AppDownUnit(mContext, "http://app.news.example:80/news/" + entity.getDownloadUrl(), entity.getAppPackageName());
					downUnit.checkUpdateInfo();
				}

			}
		});
		return convertView;
	}

}
