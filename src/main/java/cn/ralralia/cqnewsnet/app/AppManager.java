package cn.ralralia.cqnewsnet.app;

import android.app.Activity;
import android.content.Context;

import cn.ralralia.cqnewsnet.ui.RalraLiaLibMain;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Keeps the library's open screens and its main screen, and closes them all when the user leaves.
 */
public class AppManager {

	private static AppManager instance;
	private Stack<Activity> activityStack = new Stack<Activity>();
	private RalraLiaLibMain mainAct;

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	public RalraLiaLibMain getMainActivity() {
		return mainAct;
	}

	public void setMainAct(RalraLiaLibMain mainAct) {
		this.mainAct = mainAct;
	}

	/**
	 * Leaves the library: every screen it opened is finished, the host program keeps running.
	 */
	public void AppExit(Context context) {
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			finishActivity(activity);
		}
		activityStack.clear();
	}
}
