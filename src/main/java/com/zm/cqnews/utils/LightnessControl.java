package com.zm.cqnews.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * 屏幕亮度控制：系统亮度（0-255）、自动亮度模式，及当前窗口的亮度预览（0-1）
 */
public class LightnessControl {
	private Activity activity;

	private LightnessControl(Activity activity) {
		this.activity = activity;
	}

	public static LightnessControl Builder(Activity activity) {
		return new LightnessControl(activity);
	}

	/**
	 * 是否开启了自动亮度
	 */
	public boolean getSystemAutomaticMode() {
		try {
			return Settings.System.getInt(activity.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		} catch (Settings.SettingNotFoundException e) {
			return false;
		}
	}

	/**
	 * 设置亮度模式：0 手动，1 自动
	 */
	public void setMode(int mode) {
		Settings.System.putInt(activity.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
	}

	public void stopAutoBrightness(Activity activity) {
		Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}

	public void startAutoBrightness(Activity activity) {
		Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
	}

	/**
	 * 系统亮度（0-255），取不到时为 255
	 */
	public int getSystemBrightness() {
		return Settings.System.getInt(activity.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, 255);
	}

	/**
	 * 设置系统亮度并应用到当前窗口
	 */
	public void setBrightness(int brightness) {
		saveBrightness(activity.getContentResolver(), brightness);
		brightnessPreview(activity, brightness / 255f);
	}

	public static void saveBrightness(ContentResolver resolver, int brightness) {
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
	}

	/**
	 * 只改变当前窗口的亮度
	 */
	public static void brightnessPreview(Activity activity, float brightness) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = brightness;
		activity.getWindow().setAttributes(lp);
	}
}
