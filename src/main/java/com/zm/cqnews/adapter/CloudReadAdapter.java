/*
 * Shows app tiles, each with a resource image and a name, in a fixed list supplied by the
 * constructor. Tapping a local entry opens PressDirActivity inside the app. For other entries
 * PhoneUtils checks whether the entry's package is installed: it launches the app if so, and
 * otherwise hands the download URL to AppDownUnit. The adapter has no add or clear methods, so
 * changes to the list come only from the caller.
 */
package com.zm.cqnews.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zm.cqnews.R;
import com.zm.cqnews.activity.PressDirActivity;
import com.zm.cqnews.entity.CloudReadEntity;
import com.zm.cqnews.utils.AppDownUnit;
import com.zm.cqnews.utils.PhoneUtils;

import java.util.List;

public class CloudReadAdapter extends ProjectAdapter{
	private List<CloudReadEntity> mList;
	private LayoutInflater mInflater;
	private Context mContext;
	
	public CloudReadAdapter(List<CloudReadEntity> mList,Context mContext) {
		this.mList=mList;
		this.mContext=mContext;
		this.mInflater=LayoutInflater.from(this.mContext);
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		if(view==null){
			view=mInflater.inflate(R.layout.cloud_read_item, null);
		}
		ImageView img=(ImageView) view.findViewById(R.id.cloud_read_item_img);	
		TextView name =(TextView) view.findViewById(R.id.cloud_read_item_name);
		final CloudReadEntity entity=mList.get(position);
		String image="drawable://"+entity.getAppImg();
		displayImg(image, img, -1);
		name.setText(entity.getName());
		
		// The listener is replaced on each bind, so it always acts on this position's entity.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(entity.isLocal()){
					Intent it=new Intent(mContext, PressDirActivity.class);
					mContext.startActivity(it);
				}else{
					boolean isExist=PhoneUtils.getInstance(mContext).checkApkExist(mContext, entity.getPackageName());				
					if(isExist){
						// A failed launch is caught and shown as a short toast instead of crashing
						// the tap handler.
						try{
							PhoneUtils.getInstance(mContext).startApp(mContext, entity.getPackageName(),entity.getStartActivity());
						}catch(Exception e){
							e.printStackTrace();
							Toast.makeText(mContext, "应用启动失败!", Toast.LENGTH_SHORT).show();
						}					
					}else{
						// The package is not installed, so the entry's download URL and package
						// name go to AppDownUnit, whose checkUpdateInfo drives the download.
						AppDownUnit downUnit=new AppDownUnit(mContext, entity.getLoadUrl(),entity.getPackageName());
						downUnit.checkUpdateInfo();
					}
				}
			}
		});
		return view;
	}
}
