/*
 * Stores and reads cached strings through FileUtils, one file per key named by appending ".txt",
 * so "index_list" maps to "index_list.txt".
 */
package com.zm.cqnews.utils;

import android.content.Context;

public class CacheUtils {
	public static final String index_imgs = "index_imgs";
	public static final String index_list = "index_list";
	public static final String index_native = "index_native";

	public static String getCacheString(String key, Context context) {
		return FileUtils.read(context, key + ".txt");
	}

	public static void saveCacheString(String key, String value, Context context) {
		FileUtils.write(context, key + ".txt", value);
	}

}
