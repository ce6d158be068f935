/*
 * Callbacks that report the start, failure, completion or cancellation of loading one image URI
 * into a view.
 */
package cn.ralralia.cqnewsnet.common;

import android.graphics.Bitmap;
import android.view.View;

public interface ImageLoadingListener {

	void onLoadingStarted(String imageUri, View view);
	
	void onLoadingFailed(String imageUri, View view, String failReason);
	
	void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);
	
	void onLoadingCancelled(String imageUri, View view);
}
