/*
 * Static helpers over android.util.Log: the one-argument forms log under the fixed tag
 * "SmartHouse", and the two-argument forms under the caller's tag.
 */
package com.galvonex.smarthouse.ljq.utils;

import android.util.Log;

/**
 * The app's log helper: adds the one-argument and error levels to the tagged ones of
 * {@link com.britera.news.util.LogUtils}.
 */
public class LogUtils extends com.britera.news.util.LogUtils {

	private static final String TAG = "SmartHouse";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void memory(String msg) {
		Runtime rt = Runtime.getRuntime();
		// Reports the JVM heap in bytes, where free is the unused part of total, the heap
		// currently reserved.
		Log.i("memory", msg + " free=" + rt.freeMemory() + " total=" + rt.totalMemory());
	}
}
