/*
 * Static helpers for SDK settings and device details: screen size, dp-to-pixel conversion, device
 * id, app and OS versions, a mobile-number check, and the angle math for a prize wheel with 45°
 * slots, which gives eight slots.
 */
package com.valtezo.common;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.regex.Pattern;

/**
 * SDK配置及设备信息
 */
public class Config {

	/** SDK的应用标识 */
	public static final String APPID = "618";

	/**
	 * Final and false, so canLog always returns false.
	 */
	private static final boolean LOG = false;

	/** 转盘每格的角度 */
	private static final float TRUNK_ANGLE = 45f;

	public static boolean canLog() {
		return LOG;
	}

	public static int getSceemWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getSceemHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncating rounds to the nearest pixel; for example, 11 dp at density
		// 1.5 gives 16.5 + 0.5, which truncates to 17.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 机器码（手机唯一识别码） */
	public static String getMachineCode(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getVersionName(Context context) {
		try {
			// Any lookup failure gives an empty string instead of an exception.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	/** 转盘第i格奖品图片的旋转角度 */
	public static float getTrunkRotate(int i) {
		return i * TRUNK_ANGLE;
	}

	/** 转盘需再转的角度，使第winprize格（从1起）停在指针下 */
	public static float getRotate(String winprize) {
		// winprize is 1-based, and non-numeric text throws NumberFormatException. Slot "3" gives
		// index 2, and (360 - 90) % 360 = 270. Slot "1" gives 360, which the modulo turns into 0.
		int index = Integer.parseInt(winprize) - 1;
		return (360f - index * TRUNK_ANGLE) % 360f;
	}

	/** 是否为手机号码 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && Pattern.matches("^1[3-9]\\d{9}$", mobiles);
	}
}
