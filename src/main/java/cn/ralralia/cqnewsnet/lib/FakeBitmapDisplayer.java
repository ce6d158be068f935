/*
 * Displayer that returns the bitmap unchanged and never touches the ImageView, so nothing is
 * shown.
 */
package cn.ralralia.cqnewsnet.lib;

import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.ralralia.cqnewsnet.common.IBitmapDisplayer;

public final class FakeBitmapDisplayer implements IBitmapDisplayer {

	@Override
	public Bitmap display(Bitmap bitmap, ImageView imageView, String loadedFrom) {
		return bitmap;
	}

}
