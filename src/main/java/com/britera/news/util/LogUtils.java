/*
 * Logging wrappers that emit output only while mDebuggable is above LEVEL_OFF: sf prints to
 * standard output, d to the logcat debug level, and free to the logcat error level under a fixed
 * tag.
 */
package com.britera.news.util;

import android.util.Log;

public class LogUtils {
	
    public static final int LEVEL_ALL = 7;
    public static final int LEVEL_OFF = 0;
    
    private static int mDebuggable = LEVEL_ALL;

	public static void sf(String msg) {
		if (mDebuggable > LEVEL_OFF) {
			System.out.println(msg);
		}
	}

	public static void d(String tag,String msg) {
		if (mDebuggable > LEVEL_OFF) {
			Log.d(tag,msg);
		}
	}

	public static void free(String msg) {
		if (mDebuggable > LEVEL_OFF) {
			Log.e("free memory", msg);
		}
	}
	
}
