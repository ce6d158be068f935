/*
 * Returns a new Intent for the system wireless settings screen; the caller still has to start it.
 */
package com.selnovia.util;

import android.content.Intent;
import android.provider.Settings;

/**
 * 常用的系统界面 Intent
 */
public class IntentUtil {

	/**
	 * 打开系统的网络设置
	 */
	public static Intent getSettingIntent() {
		return new Intent(Settings.ACTION_WIRELESS_SETTINGS);
	}
}
