/*
 * Lists the user's replies: getView inflates or reuses a listitem_myreply row through its Holder.
 * It fills the row with the reply's date, its text and the title of the news it belongs to. The
 * avatar on every row is the logged-in user's head image, read from saved login data, not a value
 * from the reply.
 */
package com.sytatro.cqnews.usercenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovia.util.ImageHandler;
import com.sytatro.cqnews.usercenter.UserLogin;
import com.sytatro.cqnews.usercenter.model.Entity_MyReply;
import com.zm.cqnews.R;

import java.util.List;

public class Adapter_MyReply  extends BaseAdapter {
	private Context	context;
	private List<Entity_MyReply> listData;
	
	public Adapter_MyReply(List<Entity_MyReply> listData, Context context) {
		this.listData = listData; 
		this.context = context;
	}
	
	@Override
	public int getCount() { 
		return listData.size();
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_myreply, null);
			holder = new Holder();
			holder.userFace = (ImageView) convertView.findViewById(R.id.userface);
			holder.replayDate = (TextView) convertView.findViewById(R.id.reply_date);
			holder.contens = (TextView) convertView.findViewById(R.id.contents);
			holder.newsTitel = (TextView) convertView.findViewById(R.id.newstitle);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		
		Entity_MyReply entity_myReply = listData.get(position);
		
		// Head images starting with http are loaded as is; others are treated as paths under the
		// portal's app base address. The stored login data is read three times per row.
		String url = UserLogin.getUserInfo(context).getHeadImg().startsWith("http") ? UserLogin.getUserInfo(context).getHeadImg() : "http://app.portal.example:80/app/"+UserLogin.getUserInfo(context).getHeadImg();
		
		ImageHandler.loadurlImagetoRound(url, holder.userFace);
		holder.replayDate.setText(entity_myReply.getCreateDate());
		holder.contens.setText(entity_myReply.getContents());
		// getNews() must return a news object for every reply, or this line fails.
		holder.newsTitel.setText(entity_myReply.getNews().getListTitle());
		
		return convertView;
	}
	
	
	public class Holder{
		
		public ImageView userFace; 
		public TextView  replayDate,contens, newsTitel;
	}
	
	

}
