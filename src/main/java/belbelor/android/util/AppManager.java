package belbelor.android.util;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of open screens. The base activities add themselves on create and remove themselves
 * on destroy, so finishAllActivity closes every screen still open.
 */
public class AppManager {

	/**
	 * Created on first call and never replaced, so every screen shares this one stack for the life
	 * of the process.
	 */
	private static AppManager instance;
	private Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		// Removes the first matching entry; a screen that is not in the stack leaves it unchanged.
		activityStack.remove(activity);
	}

	/**
	 * Each screen leaves the stack before it is finished, so its own removal finds nothing.
	 */
	public void finishAllActivity() {
		while (!activityStack.isEmpty()) {
			activityStack.pop().finish();
		}
	}
}
