package com.zm.cqnews.utils;

import java.io.File;

import android.content.Context;

/**
 * 清除应用缓存
 */
public class DataCleanManager {

	/**
	 * 清除本应用的内部缓存和外部缓存目录下的文件
	 */
	public static void cleanApplicationCacheData(Context context) {
		delDir(context.getCacheDir());
		delDir(context.getExternalCacheDir());
	}

	/**
	 * 删除目录下的全部文件和子目录，目录本身保留
	 */
	public static void delDir(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				delDir(file);
			}
			file.delete();
		}
	}
}
