/*
 * Displayer that sets the bitmap on the ImageView and returns that same bitmap; loadfrom is
 * ignored.
 */
package cn.ralralia.cqnewsnet.lib;

import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.ralralia.cqnewsnet.common.IBitmapDisplayer;

public class BitmapDisplayer implements IBitmapDisplayer 
{

	@Override
	public Bitmap display(Bitmap bitmap, ImageView imageView, String loadfrom) {
		
				imageView.setImageBitmap(bitmap);
				return bitmap;
	}

}
