/*
 * Binds a list of activity entries to rows that show an image, a title, the start time, the
 * location and a status label. It also opens ApplyActivity from a row's join button and
 * ActionDetailActivity from the row itself. The getTime value picks the row's state: "nb" means
 * not yet started, a number below 1 means ended, and anything else counts as days remaining. add
 * appends entries and refreshes the list, while remove replaces every entry. Inflated rows are
 * reused through an ItemView holder kept in the view's tag.
 */
package com.zm.cqnews.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zm.cqnews.R;
import com.zm.cqnews.activity.ActionDetailActivity;
import com.zm.cqnews.activity.ApplyActivity;
import com.zm.cqnews.entity.ActionEntity;

import java.util.List;

//活动适配器
public class ActionAdapter extends ProjectAdapter{
	/**
	 * Held by reference, so add and remove change the caller's list object in place.
	 */
	private List<ActionEntity> list;
	private LayoutInflater inflater;
	private Context context;
	private boolean isCall;

	public ActionAdapter(Context context,List<ActionEntity> list){
		this.context=context;
		this.list=list;
		this.inflater=LayoutInflater.from(this.context);
	}
	
	/**
	 * Appends each entry in order, keeping duplicates, then notifies once so the attached list
	 * view redraws.
	 */
	public void add(List<ActionEntity> temp){
		for(ActionEntity entity:temp){
			list.add(entity);
		}
		this.notifyDataSetChanged();
	}
	
	/**
	 * Replaces the content: it empties the list and reuses add, so the list ends up equal to temp
	 * and only one refresh happens.
	 */
	public void remove(List<ActionEntity> temp){
		list.clear();
		add(temp);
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
		// The id is just the position, so ids shift whenever entries are added or replaced.
		return position;
	}
	

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		ItemView item=null;
		// A new row is inflated once and its child views are cached in an ItemView tag. Recycled
		// rows take that holder back, so every branch below must reset the text, colour and
		// enabled state.
		if(view==null){
			item=new ItemView();
			view=inflater.inflate(R.layout.action_item, null);
			item.img=(ImageView) view.findViewById(R.id.action_item_img);
			item.time=(TextView) view.findViewById(R.id.action_item_time);
			item.title=(TextView) view.findViewById(R.id.action_item_title);
			item.actiontime=(TextView) view.findViewById(R.id.actiontime);
			item.actionaddress=(TextView) view.findViewById(R.id.actionaddress);
			item.joinAction=(Button) view.findViewById(R.id.joinaction);
			view.setTag(item);
		}else{
			item=(ItemView) view.getTag();
		}
		final ActionEntity entity=list.get(position);
		String temp="http://app.example:80/portal/"+entity.getTitleImg();
		displayImg(temp, item.img,R.drawable.news_default_list);
		item.title.setText(entity.getListTitle());
		
		// Keeps the first 11 characters of the start date, so a shorter string throws
		// StringIndexOutOfBoundsException.
		item.actiontime.setText(entity.getBegineDate().substring(0, 11));// 活动开始时间
		// A null or empty location is shown as the online-activity label.
		item.actionaddress.setText(entity.getLocation()==null|| entity.getLocation().equals("")?"线上活动":entity.getLocation());//活动地址
		//招聘时间验证
		if(entity.getGetTime().equals("nb")){
			item.time.setText("即将开始");
			item.time.setTextColor(0xff737373);
			item.joinAction.setEnabled(false);
		}else{
			Integer.valueOf(entity.getGetTime());
			// A value other than "nb" must be numeric or the parse throws NumberFormatException.
			// For example, "0" shows the ended label in red, and "3" shows 3 days remaining in
			// blue with the join button enabled.
			if(Integer.valueOf(entity.getGetTime())<1){
				item.time.setText("已经结束");
				item.time.setTextColor(0xffff3600);
				item.joinAction.setEnabled(false);
			}else{
				isCall=true;
				item.time.setText("剩余"+entity.getGetTime()+"天");
				item.time.setTextColor(0xff138cd7);
				item.joinAction.setEnabled(true);
			}
		}

		// Listeners are set again on every bind so that they capture this position's entity and
		// not the one from the row's previous use.
		item.joinAction.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it=new Intent(context,ApplyActivity.class);
				Bundle bundle=new Bundle();
				Log.i("actionadalpter", entity.toString());
				bundle.putString("action_id", entity.getId());
				bundle.putString("title", entity.getListTitle());
				it.putExtras(bundle);
				context.startActivity(it);
			}
		});		
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it=new Intent(context,ActionDetailActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("id", entity.getId());
				bundle.putString("title", entity.getHeadTitle());
				// Uses the same rule as the status label: true only for a numeric value of at
				// least 1. The "nb" check short-circuits before the parse.
				bundle.putBoolean("isCall", !entity.getGetTime().equals("nb") && Integer.valueOf(entity.getGetTime())>=1);
				it.putExtras(bundle);
				context.startActivity(it);
			}
		});	
		return view;
	}
	/**
	 * Holder for the child views of one row, stored as the row's tag.
	 */
	static  class ItemView{
		ImageView img;
		TextView title;
		TextView time;
		TextView actiontime;
		TextView actionaddress;
		Button joinAction;
	};
}
