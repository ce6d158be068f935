/*
 * Display step that never touches the ImageView; it only hands back the bitmap it was given.
 */
package com.valtezo.special.lib;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.valtezo.special.bean.IBitmapDisplayer;

public final class FakeBitmapDisplayer implements IBitmapDisplayer {

	@Override
	public Bitmap display(Bitmap bitmap, ImageView imageAware, String loadedFrom) {//假的bitmap显示器
		return bitmap;
	}

}
