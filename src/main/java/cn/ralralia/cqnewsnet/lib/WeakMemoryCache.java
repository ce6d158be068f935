package cn.ralralia.cqnewsnet.lib;

import android.graphics.Bitmap;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Keeps bitmaps only while something else holds them.
 */
public class WeakMemoryCache extends BaseMemoryCache<String, Bitmap> {

	@Override
	protected Reference<Bitmap> createReference(Bitmap value) {
		return new WeakReference<Bitmap>(value);
	}
}
