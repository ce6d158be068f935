/*
 * Returns the bitmap it was given, so callers get the same object that the view now shows.
 */
package com.valtezo.special.lib;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.valtezo.special.bean.IBitmapDisplayer;

/**
 * {@link IBitmapDisplayer}的实现，直接把位图设置到ImageView上
 */
public class BitmapDisplayer implements IBitmapDisplayer {

	@Override
	public Bitmap display(Bitmap bitmap, ImageView imageView, String loadfrom) {
		imageView.setImageBitmap(bitmap);
	return bitmap;
	}

}
