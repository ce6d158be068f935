/*
 * Lists image-gallery news entries and keeps a sentinel footer entry at the end after clear and
 * upEnd. The footer row holds an XListViewFooter, and a click on it calls OnMoreListener so the
 * caller can load the next page. The caller then adds the results with upEnd and calls complate to
 * hide the footer. Other rows show an image and a title, and a tap opens ImageNewsDetailActivity
 * when the entry has an id.
 */
package com.zm.cqnews.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zm.cqnews.R;
import com.zm.cqnews.activity.ImageNewsDetailActivity;
import com.zm.cqnews.entity.NewsEntity;
import com.zm.cqnews.view.XListViewFooter;

import java.util.List;

//图集适配器
public class ImageNewsAdapter extends ProjectAdapter{
	private List<NewsEntity> list;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Footer from the most recently built footer row. complate needs it set, so calling it before
	 * any footer row is built throws NullPointerException.
	 */
	private XListViewFooter footer;
	private OnMoreListener onMoreListener;

	public interface OnMoreListener{
		void onMore();
	}
	public void setOnMoreListener(OnMoreListener onMoreListener) {
		this.onMoreListener = onMoreListener;
	}

	public ImageNewsAdapter(List<NewsEntity> list,Context context){
		this.list=list;
		this.context=context;
		this.inflater=LayoutInflater.from(this.context);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
	
	/**
	 * Replaces the content and adds the sentinel, so 10 entries give a count of 11.
	 */
	public void clear(List<NewsEntity> temp){
		list.clear();
		for(NewsEntity newsEntity:temp){
			list.add(newsEntity);
		}
		NewsEntity end=new NewsEntity();
		end.setFootView(true);
		list.add(end);
		notifyDataSetChanged();
	}
	
	/**
	 * Hides the footer from the last built footer row.
	 */
	public void complate(){
		footer.setVisibility(View.GONE);
	}
	
	//向列表末尾添数据
	public void upEnd(List<NewsEntity> temp){
		// Expects the last element to be the sentinel added by clear or an earlier upEnd, and
		// drops it. For example, 11 entries (10 plus the footer) followed by upEnd with 5 entries
		// give 10 + 5 + a new footer = 16.
		if(!list.isEmpty()){
			list.remove(list.size()-1);
		}
		for(NewsEntity newsEntity:temp){
			list.add(newsEntity);	
		}
		NewsEntity child=new NewsEntity();
		child.setFootView(true);
		list.add(child);
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View arg1, ViewGroup arg2) {
		// The recycled view is ignored and a fresh row is inflated each time, because footer rows
		// and item rows use different layouts.
		View view=null;
		final NewsEntity entity=list.get(position);
		
		//判断是否为footview
		if(entity.isFootView()){
			view=inflater.inflate(R.layout.speech_item_s, null);
			footer=(XListViewFooter) view.findViewById(R.id.speech_item_end);
			footer.setTextSize(18.0F);
			// Resets the footer state whenever its row is rebuilt; a click switches it to state 2
			// before calling the listener.
			footer.setState(0);
			footer.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					footer.setState(2);
					if(onMoreListener!=null){
						onMoreListener.onMore();
					}
				}
			});
		}else{
		view=inflater.inflate(R.layout.imagenews_item, null);
		ImageView img=(ImageView) view.findViewById(R.id.speech_item_img);	
		TextView intro=(TextView) view.findViewById(R.id.speech_item_intro);
		if(entity.getListImg()!=null&&!entity.getListImg().equals("")){
			String temp;
			// Absolute http addresses are used as they are, and other paths get the portal base
			// prefixed.
			if(entity.getListImg().startsWith("http")){
				temp=entity.getListImg();
			}else{
				temp="http://app.example:80/portal/"+entity.getListImg();
			}
			displayImg(temp, img,R.drawable.speech_item);
			
		}else{
			img.setBackgroundResource(R.drawable.speech_item);
		}
		if(entity.getListTitle()!=null&&!entity.getListTitle().equals("")){
			intro.setText(entity.getListTitle());
		}
		}
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rows with a null or empty id ignore taps.
				if(entity.getId()!=null&&!entity.getId().equals("")){
					Intent it=new Intent(context,ImageNewsDetailActivity.class);
					Bundle bundle=new Bundle();
					bundle.putSerializable("news_entity", entity);
					it.putExtras(bundle);
					context.startActivity(it);
				}
			}
		});
		return view;
	}
}
