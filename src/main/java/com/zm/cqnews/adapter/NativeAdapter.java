/*
 * Builds one clickable icon-and-title tile per NativeEntity, inflating a fresh layout on every
 * getView call with no view recycling. Each tile loads its icon through ImageLoader and dims that
 * icon while it is pressed. On click, a tile either asks IntentUtils for an in-app intent (type
 * "0") or opens the entity's code as a web address, in an external handler or in
 * UrlTemplateActivity.
 */
package com.zm.cqnews.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zm.cqnews.R;
import com.zm.cqnews.activity.UrlTemplateActivity;
import com.zm.cqnews.entity.NativeEntity;
import com.zm.cqnews.utils.IntentUtils;

import java.util.List;

/**
 * 原生页面 适配器
 */
public class NativeAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<NativeEntity> mList;
	/**
	 * Keeps the caller's list by reference, so later changes to that list show up in getCount and
	 * getView.
	 */
	public NativeAdapter(Context context, List<NativeEntity> list) {
		this.mList = list;
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}


	public int getCount() {
		return mList.size();
	}

	public NativeEntity getItem(int position) {
		return mList.get(position);
	}

	public View getView(int position) {
		View convertView;
		ImageView img;
		TextView title;
		 convertView = mInflater.inflate(R.layout.index_native, null);
		 img = (ImageView)convertView.findViewById(R.id.index_native_icon);
		 title = (TextView)convertView.findViewById(R.id.index_native_title);
		 final NativeEntity entity = mList.get(position);
		 String url;
		 if(entity.getImage().startsWith("http://")||entity.getImage().startsWith("https://")){
			 url = entity.getImage();
		 }else{
			 url = "http://app.newsportal.example:80/portal/"+entity.getImage();
		 }
		 ImageLoader.getInstance().displayImage(url, img);
		 title.setText(entity.getName());

		// The icon view is stored as the tag so the touch listener can reach it from the touched
		// view.
		convertView.setTag(img);

		// 按下时图标半透明，抬起或取消时恢复
		convertView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					ImageView it = (ImageView) v.getTag();
					Drawable drawable = it.getDrawable();
					if (drawable != null) drawable.setAlpha(125);
				}
				if (event.getAction() == MotionEvent.ACTION_UP||event.getAction() == MotionEvent.ACTION_CANCEL) {
					ImageView it = (ImageView) v.getTag();
					Drawable drawable = it.getDrawable();
					if(drawable!=null)drawable.setAlpha(255);
				}
				// Returning false leaves the event unconsumed, so the click listener below still
				// fires.
				return false;
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Type "0" asks IntentUtils for an intent built from the code and name; when that
				// returns null, the user is told to update the app instead.
				if (entity.getType().equals("0")) {
					Intent intent = IntentUtils.getIntent(mContext,entity.getCode(),entity.getName());
					if(null!=intent){
						mContext.startActivity(intent);
					}else{
						Toast.makeText(mContext, "该版本不支持此功能，请更新版本", Toast.LENGTH_SHORT).show();
					}
				}else{
					// A null or empty code does nothing. A code containing "browser=1" goes to
					// whatever app handles ACTION_VIEW, and any other code goes to
					// UrlTemplateActivity with the name as title.
					if(entity.getCode()!=null&&!entity.getCode().equals("")){
						if(entity.getCode().contains("browser=1")){
							Intent uri =new Intent();
							uri.setAction(Intent.ACTION_VIEW);
							Uri content_url = Uri.parse(entity.getCode());
							uri.setData(content_url);
							mContext.startActivity(uri);
						}else{
							Intent intent = new Intent(mContext,UrlTemplateActivity.class);
							intent.putExtra("com.zm.cqnews.activity.UrlTemplateActivity.title", entity.getName());
							intent.putExtra("com.zm.cqnews.activity.UrlTemplateActivity.url", entity.getCode());
							mContext.startActivity(intent);
						}

					}
				}
			}
		});

		return convertView;
	}

}
