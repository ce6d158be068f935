/*
 * Shows help tiles in a grid with a single selection. Each tile's image is loaded from the portal
 * base URL plus the entry's image path, and its background comes from the entry's select flag. A
 * tap selects the tile, clears the last tile tapped, refreshes the grid, then acts on helpType:
 * "1" opens a web address, "2" launches or downloads an app, and "3" fires an intent action. Any
 * other type only changes the selection.
 */
package com.zm.cqnews.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zm.cqnews.R;
import com.zm.cqnews.activity.UrlTemplateActivity;
import com.zm.cqnews.entity.HelpEntity;
import com.zm.cqnews.utils.AppDownUnit;
import com.zm.cqnews.utils.PhoneUtils;

import java.util.List;

public class HelpGridViewAdapter extends ProjectAdapter{
	private List<HelpEntity> mList;
	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * Position of the last tapped entry, or -1 before any tap. Only taps here set it, so a select
	 * flag that arrived already set in the data is not cleared by it.
	 */
	private int index=-1;
	
	public HelpGridViewAdapter(List<HelpEntity> mList,Context mContext) {
		this.mList=mList;
		this.mContext=mContext;
		this.inflater=LayoutInflater.from(this.mContext);
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		if(view==null){
			view=inflater.inflate(R.layout.new_help_item, null);
		}
		// Final copy of the position for the click listener.
		final int temp=position;
		final RelativeLayout bg=(RelativeLayout) view.findViewById(R.id.new_help_item_bg);
		ImageView img=(ImageView) view.findViewById(R.id.new_help_item_img);
		final HelpEntity entity=mList.get(position);
		System.out.println("icon:"+"http://app.example:80/portal/"+entity.getHelpImage());
		ImageLoader.getInstance().displayImage("http://app.example:80/portal/"+entity.getHelpImage(), img);
		// The background is taken from the entity's flag on every bind, so recycled cells show the
		// right selection state.
		if(mList.get(position).isSelect()){
			bg.setBackgroundResource(R.drawable.help_item_bg_s);
		}else{
			bg.setBackgroundResource(R.drawable.help_item_bg_u);
		}
		
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Highlights the tapped cell at once, before the refresh below redraws the grid.
				bg.setBackgroundResource(R.drawable.help_item_bg_s);
				// Moves the selection: tapping entry 2 and then entry 5 sets entry 2 to false,
				// entry 5 to true and index to 5.
				if(index!=-1){
					mList.get(index).setSelect(false);
				}
				mList.get(temp).setSelect(true);
				index=temp;
				notifyDataSetChanged();
				start(entity.getHelpType(), entity);
			}
		});
		return view;
	}
	
	@SuppressWarnings("deprecation")
	private void start(String type,HelpEntity entity){
		// type must be non-null, since equals is called on it.
		if(type.equals("1")){
			// A URL containing "browser=1" is opened through a system VIEW intent. Any other URL
			// is shown in UrlTemplateActivity with its title and URL passed as extras.
			if(entity.getHelpLoad().contains("browser=1")){
				Intent intent= new Intent();  
				intent.setAction("android.intent.action.VIEW");  
				Uri content_url = Uri.parse(entity.getHelpLoad()); 
				intent.setData(content_url);  
				mContext.startActivity(intent);  
			}else{
				Intent web=new Intent(mContext, UrlTemplateActivity.class);
				web.putExtra("com.zm.cqnews.activity.UrlTemplateActivity.title", entity.getHelpName());
				web.putExtra("com.zm.cqnews.activity.UrlTemplateActivity.url", entity.getHelpLoad());
				mContext.startActivity(web);
			}
			
		}else if(type.equals("2")){
			boolean isExist=PhoneUtils.getInstance(mContext).checkApkExist(mContext, entity.getHelpAppPackageName());				
			if(isExist){
				try{
					PhoneUtils.getInstance(mContext).startApp(mContext, entity.getHelpAppPackageName(),entity.getHelpStartActivity());
				}catch(Exception e){
					e.printStackTrace();
					Toast.makeText(mContext, "应用启动失败!", Toast.LENGTH_SHORT).show();
				}					
			}else{
				AppDownUnit downUnit=new AppDownUnit(mContext, entity.getHelpLoad(),entity.getHelpAppPackageName());
				downUnit.checkUpdateInfo();
			}
		}else if(type.equals("3")){
			// helpLoad is used as an intent action string; startActivity throws
			// ActivityNotFoundException if no activity handles it.
			Intent local=new Intent(entity.getHelpLoad());
			mContext.startActivity(local);
		}
	}
}
