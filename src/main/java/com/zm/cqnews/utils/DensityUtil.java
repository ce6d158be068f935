package com.zm.cqnews.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与 dp/px 换算
 */
public class DensityUtil {
	private static DensityUtil instance;
	private float density;

	private DensityUtil(Context context) {
		density = context.getResources().getDisplayMetrics().density;
	}

	public static DensityUtil getInstance(Context context) {
		if (instance == null) {
			instance = new DensityUtil(context.getApplicationContext());
		}
		return instance;
	}

	public int dip2px(float dpValue) {
		return (int) (dpValue * density + 0.5f);
	}

	public static int getWindWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getWindHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}
}
