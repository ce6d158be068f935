/*
 * Holds bitmaps by weak reference, so an image stays cached only while something else still
 * references it.
 */
package com.valtezo.special.lib;

import android.graphics.Bitmap;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * 以弱引用保存位图的内存缓存，内存紧张时位图可被回收
 */
public class WeakMemoryCache extends BaseMemoryCache<String, Bitmap> {

	@Override
	protected Reference<Bitmap> createReference(Bitmap value) {
		return new WeakReference<Bitmap>(value);
	}
}
