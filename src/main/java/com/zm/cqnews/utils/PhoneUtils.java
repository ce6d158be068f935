/*
 * Holds one shared helper, built on the application context, that reads this app's versionCode
 * from the PackageManager, checks whether another package is installed, and launches a named
 * activity of another app in a new task.
 */
package com.zm.cqnews.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

/**
 * 手机信息：本应用版本号，其他应用是否安装及启动
 */
public class PhoneUtils {
	/**
	 * Created lazily by the first getInstance call; later calls ignore their context argument and
	 * return this same object.
	 */
	private static PhoneUtils instance;
	private Context context;

	private PhoneUtils(Context context) {
		// Keeping the application context rather than the caller's lets the shared instance
		// outlive any Activity that created it.
		this.context = context.getApplicationContext();
	}

	public static PhoneUtils getInstance(Context context) {
		if (instance == null) {
			instance = new PhoneUtils(context);
		}
		return instance;
	}

	/**
	 * 本应用的 versionCode，取不到时为 0
	 */
	public int getVersion() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			return 0;
		}
	}

	public boolean checkApkExist(Context context, String packageName) {
		if (packageName == null || packageName.equals("")) {
			return false;
		}
		try {
			// GET_UNINSTALLED_PACKAGES also finds apps removed with their data kept, so those
			// count as present; an unknown name throws NameNotFoundException and gives false.
			context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (NameNotFoundException e) {
			return false;
		}
	}

	public void startApp(Context context, String packageName, String activityName) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(new ComponentName(packageName, activityName));
		// FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the activity; if the component
		// is not installed, startActivity throws ActivityNotFoundException, which is not caught
		// here.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
