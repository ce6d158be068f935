/*
 * Returns an images folder under the app cache directory, creating it when missing; a failed
 * mkdirs is ignored.
 */
package com.valtezo.special.lib;

import android.content.Context;

import java.io.File;

/**
 * 图片库工具
 */
public final class LibUtils {

	/** 图片缓存目录：应用缓存目录下的images */
	public static File getCacheDirectory(Context context) {
		File dir = new File(context.getCacheDir(), "images");
		dir.mkdirs();
		return dir;
	}
}
