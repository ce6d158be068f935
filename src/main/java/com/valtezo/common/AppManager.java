/*
 * Tracks open activities in one static stack that every caller shares. addActivity pushes an
 * activity, and finishActivity removes it and finishes it.
 */
package com.valtezo.common;

import android.app.Activity;

import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity管理
 */
public class AppManager {

	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 结束指定的Activity
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			// Skips finish() when the activity is already closing, so a repeated call only removes
			// it from the stack.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
