/*
 * Abstract base for the news list adapters, adding two screen transition helpers and an image
 * helper that shows a placeholder until the bitmap arrives; the four BaseAdapter methods are
 * redeclared abstract so each subclass must supply them.
 */
package com.zm.cqnews.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.zm.cqnews.R;

public abstract class ProjectAdapter extends BaseAdapter {

	/**
	 * overridePendingTransition only takes effect right after startActivity or finish, so call
	 * this immediately after one of them.
	 */
	public void into(Activity activity) {
		activity.overridePendingTransition(R.anim.anim_left, R.anim.anim_right);
	}

	public void backto(Activity activity) {
		activity.overridePendingTransition(R.anim.back_anim_left, R.anim.back_anim_right);
	}

	/**
	 * res is shown at once, and when it is not -1 it also becomes the background while loading; on
	 * failure or cancel the placeholder stays.
	 */
	public static void displayImg(String url, final ImageView img, final int res) {
		img.setImageResource(res);
		ImageLoader.getInstance().displayImage(url, img, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String arg0, View arg1) {
				if (res != -1) {
					img.setBackgroundResource(res);
				}
			}

			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
			}

			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
				img.setImageBitmap(null);
				img.setImageBitmap(arg2);
			}

			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
			}
		});

	}

	@Override
	public abstract int getCount();

	@Override
	public abstract Object getItem(int arg0);

	@Override
	public abstract long getItemId(int arg0);

	@Override
	public abstract View getView(int arg0, View arg1, ViewGroup arg2);

}
