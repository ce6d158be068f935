/*
 * Shows a grid of thumbnails from an array of image names. Tapping a thumbnail opens a full-screen
 * dialog with the large image, and tapping that image dismisses the dialog. Relative names get the
 * server prefix. An empty name gets a placeholder background and no click handler.
 */
package com.zm.cqnews.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zm.cqnews.R;

public class PhoneGridViewAdapter extends ProjectAdapter {
	private LayoutInflater inflater;
	private Context context;
	private String[] list;

	public PhoneGridViewAdapter(Context context, String[] list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(this.context);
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
		// Holder pattern: the ImageView is found once per inflated cell and kept in the view's tag
		// for later binds.
		final ItemView item;
		if (view == null) {
			item = new ItemView();
			view = inflater.inflate(R.layout.phone_share_child_item, null);
			item.img = (ImageView) view.findViewById(R.id.phone_share_child_item_img);
			view.setTag(item);
		} else {
			item = (ItemView) view.getTag();
		}
		// "x.png" becomes the prefix plus "x.png", while a name starting with "http:" is used as
		// is. The listener is set or cleared on every bind because recycled cells keep the
		// listener from their last use.
		if (!list[position].equals("")) {
			String s;
			if (list[position].startsWith("http:")) {
				s = list[position];
			} else {
				s = "http://app.news.example:80/news/" + list[position];
			}
			displayImg(s, item.img, R.drawable.news_default_list);
			final String url = s;
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					displayBigimg(url);
				}
			});
		} else {
			// The drawable is cleared so a recycled cell does not keep showing the previous
			// picture under the placeholder.
			item.img.setImageDrawable(null);
			item.img.setBackgroundResource(R.drawable.defalut_load_small);
			view.setOnClickListener(null);
		}
		return view;
	}

	static class ItemView {
		ImageView img;
	}

	/**
	 * 展示大图
	 * 
	 * @param url
	 */
	public void displayBigimg(String url) {
		final Dialog dialog = new Dialog(context);
		// The Android framework requires no-title to be requested before setContentView, so this
		// has to come before the layout is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.imagedisplaydialog);
		ImageView img = (ImageView) dialog.findViewById(R.id.imagedisplaydialog_img);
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
}
