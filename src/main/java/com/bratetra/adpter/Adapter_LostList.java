/*
 * Fills one list row per lost-and-found entry. Each row is inflated once and its child views are
 * cached in a Holder stored as the row's tag. Every getView call then decodes the entry's Base64
 * class and title, shows its publish time as is, and hands a picture URL to the shared image
 * loader.
 */
package com.bratetra.adpter;

import android.content.Context;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetra.entity.Entity_lostList;
import com.zm.cqnews.R;
import com.zm.cqnews.adapter.ProjectAdapter;

import java.util.List;

public class Adapter_LostList extends BaseAdapter{

	public static final String basePicUrl = "http://lostfound.example/swzl2/";
	private Context context;
	private List<Entity_lostList> entity_lostLists;
	
	public Adapter_LostList(){
		
	}
	
	/**
	 * Keeps the caller's list itself, not a copy, so the owner's later clear or addAll is what
	 * getCount and getView see after notifyDataSetChanged.
	 */
	public Adapter_LostList(List<Entity_lostList> entity_lostLists, Context context) {
		this.entity_lostLists = entity_lostLists;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return entity_lostLists.size();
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
		Holder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_lost_list, null);
			holder = new Holder();
			holder.clazz = (TextView) convertView.findViewById(R.id.lost_clazz);
			holder.t_name = (TextView) convertView.findViewById(R.id.lost_title);
			holder.publicTime = (TextView) convertView.findViewById(R.id.lost_time);
			holder.smallPic = (ImageView) convertView.findViewById(R.id.lost_smallpic);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		// Flag 0 is Base64.DEFAULT, and the decoded bytes are read in the platform charset, the
		// reverse of how the post screen encodes these fields.
		holder.clazz.setText(new String(Base64.decode(entity_lostLists.get(position).getClazz(), 0)));
		holder.t_name.setText(new String(Base64.decode(entity_lostLists.get(position).getTitle(), 0)));
		holder.publicTime.setText(entity_lostLists.get(position).getPublicTime());
		// smallpic is a path appended to basePicUrl, passed along with the default-list drawable
		// id.
		ProjectAdapter.displayImg(basePicUrl+entity_lostLists.get(position).getSmallpic(), holder.smallPic, R.drawable.news_default_list);
		return convertView;
	}
	
	public class Holder{
		public TextView t_name;
		public TextView clazz;
		public TextView publicTime;
		public ImageView smallPic;
	}
}
