/*
 * Lists level score ranges, one listitem_level row per entry, showing the level name and its begin
 * and end scores. Even rows use the registration background color and odd rows use white. Build it
 * with newInstance, which sets the data list and context that getView and getCount need.
 */
package com.sytatro.cqnews.usercenter.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatro.cqnews.usercenter.model.Entity_Level;
import com.zm.cqnews.R;

import java.util.List;

public class Adapter_Score extends BaseAdapter{

	public static final String TAG = "Adapter_Score";
	private Context context;

	public List<Entity_Level> entity_levels;

	/**
	 * Sets the fields directly instead of through a constructor; the no-argument constructor alone
	 * leaves entity_levels and context null, so getCount and getView would throw until both are
	 * set.
	 */
	public static Adapter_Score newInstance(List<Entity_Level> data,Context context  ){
		Adapter_Score adapter_Score = new Adapter_Score();
		adapter_Score.entity_levels = data;
		adapter_Score.context = context;
		return adapter_Score;
	}

	public Adapter_Score() {
		super();
	}

	@Override
	public int getCount() {
		return entity_levels.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Hodler hodler;

		// A new row is inflated only when there is none to reuse; its views are kept in a Hodler
		// in the row tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listitem_level, null);
			hodler = new Hodler();
			hodler.name = (TextView) convertView
					.findViewById(R.id.item_level_name);
			hodler.begin = (TextView) convertView
					.findViewById(R.id.item_level_begin);
			hodler.end = (TextView) convertView
					.findViewById(R.id.item_level_end);

			hodler.linearLayout = (LinearLayout) convertView
					.findViewById(R.id.list_bg);

			convertView.setTag(hodler);
		} else {
			hodler = (Hodler) convertView.getTag();
		}

		Log.i(TAG, entity_levels.get(position).getName());
		// Both branches set the same text, and only the background differs; it is set on each call
		// so a recycled row doesn't keep the other stripe.
		if (position % 2 == 0) {
			hodler.linearLayout.setBackgroundColor(context.getResources()
					.getColor(R.color.regist_activity_bg));
			hodler.name.setText(entity_levels.get(position).getName());
			hodler.begin.setText(entity_levels.get(position).getBeginscore());
			hodler.end.setText(entity_levels.get(position).getEndscore());
		} else {
			hodler.linearLayout.setBackgroundColor(context.getResources()
					.getColor(R.color.white));
			hodler.name.setText(entity_levels.get(position).getName());
			hodler.begin.setText(entity_levels.get(position).getBeginscore());
			hodler.end.setText(entity_levels.get(position).getEndscore());
		}

		return convertView;
	}

	public class Hodler {
		public TextView name;
		public TextView begin;
		public TextView end;
		public LinearLayout linearLayout;

	}

}
