/*
 * Shows a list of comments, each row with the author's avatar, username, creation time and text.
 * The list passed in is kept and changed in place by clear, add and setFrist, and each of them
 * ends in one notifyDataSetChanged so the view refreshes.
 */
package com.zm.cqnews.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zm.cqnews.R;
import com.zm.cqnews.entity.CommentEntity;

import java.util.List;

/**
 * 新闻评论列表的Adapter
 * 
 */
public class NewsCommentAdapter extends ProjectAdapter {

	private List<CommentEntity> list;
	private Context context;
	private LayoutInflater inflater;

	public NewsCommentAdapter(List<CommentEntity> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	/**
	 * Empties the list and refills it with ent; the single refresh happens inside add.
	 */
	public void clear(List<CommentEntity> ent) {
		this.list.clear();
		add(ent);
	}

	public void add(List<CommentEntity> ent) {
		for (CommentEntity commentEntity : ent) {
			this.list.add(commentEntity);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * 增加最新评论
	 * @param entity
	 */
	public void setFrist(CommentEntity entity){
		// Inserting at index 0 puts the newest comment at the top.
		list.add(0,entity);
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
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled row is reused; only a null view inflates a new one.
		if (view == null) {
			view = inflater.inflate(R.layout.news_comment_item, null);
		}

		TextView username, time, content;
		ImageView headicon;
	
		username = (TextView) view.findViewById(R.id.news_comment_item_username);
		time = (TextView) view.findViewById(R.id.news_comment_item_time);
		content = (TextView) view.findViewById(R.id.news_comment_item_content);
		headicon = (ImageView) view.findViewById(R.id.news_comment_item_headicon);
		CommentEntity entity = list.get(position);

		String headiconurl = entity.getMember().getHeadImg();

		// Avatar paths starting with "http" (which also covers https) are used as given; others
		// get the portal base URL prefix.
		displayImg(headiconurl.startsWith("http") ? entity.getMember()
				.getHeadImg() : ("http://app.newsportal.example:80/portal/" + entity.getMember()
				.getHeadImg()), headicon, R.drawable.user_icon_defualt);

		username.setText(entity.getMember().getUsername());
		time.setText(entity.getCreateDate());

		content.setText(entity.getContents());

		return view;
	}
}
