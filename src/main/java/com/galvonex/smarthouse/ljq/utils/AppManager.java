/*
 * Lazily created singleton that tracks activities in push order, so the top of the stack is the
 * most recently pushed activity still present.
 */
package com.galvonex.smarthouse.ljq.utils;

import android.app.Activity;

import java.util.Stack;

/** The stack of open screens, pushed and popped by the base activities. */
public class AppManager {

	private static AppManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	/**
	 * Synchronized so that two threads asking at the same time get the same instance.
	 */
	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void popActivity(Activity activity) {
		// Removes only the first matching entry; an activity that was never pushed is ignored.
		activityStack.remove(activity);
	}

	/** The screen opened last that is still open, or null. */
	public Activity currentActivity() {
		return activityStack.isEmpty() ? null : activityStack.lastElement();
	}

	/** Finishes every open screen of the given class. */
	public void finishActivity(Class<?> cls) {
		// Loops over a copy, so removing from activityStack inside the loop does not throw
		// ConcurrentModificationException. The class must match exactly; instances of subclasses
		// are left open.
		for (Activity activity : new Stack<Activity>() {{ addAll(activityStack); }}) {
			if (activity.getClass().equals(cls)) {
				activity.finish();
				activityStack.remove(activity);
			}
		}
	}
}
