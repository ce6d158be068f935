/*
 * Fills the image grid of a multi-picture news row. The constructor parses the entity's titleImg
 * JSON array once, and each element becomes one cell. Every cell opens the same news entity when
 * tapped, choosing the special-topic or detail screen by typeId. displayBigimg separately shows
 * one image in a full-screen dialog that closes on tap.
 */
package com.zm.cqnews.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.zm.cqnews.R;
import com.zm.cqnews.activity.NewsDetailActivity;
import com.zm.cqnews.activity.SpecialActivity;
import com.zm.cqnews.entity.NewsEntity;

/**
 * 新闻列表中的九宫格图片
 */
public class NewsGridViewAdapter extends ProjectAdapter {

	private Context context;
	private LayoutInflater inflater;
	private String[] list;
	private NewsEntity entity;


	public NewsGridViewAdapter(Context context, NewsEntity entity) {
		super();
		this.context = context;
		this.entity = entity;
		inflater = LayoutInflater.from(this.context);

		Gson gson = new Gson();
		// Gson turns a JSON string array such as ["a.jpg","b.jpg"] into two cells; getCount is
		// simply the array length.
		list = gson.fromJson(entity.getTitleImg(), String[].class);
	}

	@Override
	public int getCount() {
		return list.length;
	}

	@Override
	public Object getItem(int position) {
		return list[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		ItemView item;
		// Rows are recycled through the ItemView holder kept in the tag, so findViewById runs only
		// when a view is first inflated.
		if (view == null) {
			item = new ItemView();
			view = inflater.inflate(R.layout.phone_share_child_item, null);
			item.img = (ImageView) view.findViewById(R.id.phone_share_child_item_img);
			view.setTag(item);
		} else {
			item = (ItemView) view.getTag();
		}

		// An empty entry clears any image left from a recycled view and shows the small
		// placeholder background. Entries starting with "http:" are used as given, and the rest
		// get the portal base prefix.
		if (!list[position].equals("")) {
			displayImg((list[position].startsWith("http:") ? list[position]
				: ("http://app.newsportal.example:80/portal/" + list[position])),item.img,R.drawable.news_default_list);
		} else {
			item.img.setImageDrawable(null);
			item.img.setBackgroundResource(R.drawable.defalut_load_small);
		}
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if ("4".equals(entity.getTypeId())) {// 专题
					Intent it = new Intent(context, SpecialActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("entity", entity);
					it.putExtras(bundle);
					// The context is cast to Activity here, so the adapter must be built with an
					// Activity.
					Activity activity = (Activity) context;
					activity.startActivity(it);
				} else {
					Intent it = new Intent(context, NewsDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("news_entity", entity);
					it.putExtras(bundle);
					Activity activity = (Activity) context;
					activity.startActivity(it);
				}

			}
		});
		return view;
	}

	/**
	 * 九宫格图片点击放大显示
	 * 
	 * @param url
	 *            图片的url
	 */
	public void displayBigimg(String url) {
		// The dialog has no title and fills the screen; touching the image dismisses it.
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.imagedisplaydialog);
		final ImageView img = (ImageView) dialog
				.findViewById(R.id.imagedisplaydialog_img);
		displayImg(url, img, R.drawable.news_default_big);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	static class ItemView {
		ImageView img;
	}

}
