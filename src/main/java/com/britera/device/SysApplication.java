/*
 * Holds one lazily created SysApplication with a list of activities, where screens register
 * through addActivity and exit finishes them all.
 */
package com.britera.device;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SysApplication extends Application {
	private static SysApplication instance;

	private SysApplication() {
	}

	private List<Activity> list = new ArrayList<Activity>();

	public static SysApplication getInstance() {

		// Created on the first call and returned on every later call.
		if (instance == null) {
			instance = new SysApplication();
		}
		return instance;
	}

	/**
	 * 添加所加的Activity
	 */
	public void addActivity(Activity activity) {
		Iterator<Activity> it = list.iterator();
		while (it.hasNext()) {
			Activity a = it.next();
			// Prunes null, finishing or destroyed entries before appending. isDestroyed exists
			// only from API 17, which is why the version check guards it.
			if (a == null || a.isFinishing()
					|| (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && a.isDestroyed())) {
				it.remove();
			}
		}
		list.add(activity);
	}

	/**
	 * 关闭所有Activity
	 */
	public void exit(Context context) {
		try {
			// The list is not cleared; the next addActivity prunes the finished entries.
			for (Activity activity : list) {
				if (activity != null) {
					activity.finish();
					Log.v("clocktimer", "activityfinish");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
