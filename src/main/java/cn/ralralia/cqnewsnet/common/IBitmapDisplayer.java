/*
 * Contract for showing a bitmap in an ImageView and returning it.
 */
package cn.ralralia.cqnewsnet.common;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface IBitmapDisplayer 
{
	Bitmap display(Bitmap bitmap, ImageView imageView, String loadfrom);
}
