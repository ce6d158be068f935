package com.valtezo.special.bean;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 *根据不同的需要显示不同的位图
 * 
 */
public interface IBitmapDisplayer {
	/**
	 * Displays bitmap in given {@link ImageView}
	 * 
	 * @param bitmap Bitmap to display
	 * @param imageView Image view to display Bitmap in
	 * @param loadfrom where the bitmap was loaded from
	 */
	Bitmap display(Bitmap bitmap,ImageView imageView,String loadfrom);
}
