/*
 * Sends debug and error messages to Android's Log, but only while QLCloudSDK.isDebugMode() returns
 * true; the default tag comes from QLCloudSDK.getCompanyCloudName(), read once when the class
 * loads.
 */
package com.cyviren.cloud.sdk.util;

import android.util.Log;

import com.cyviren.cloud.sdk.api.QLCloudSDK;

/**
 * 日志处理
 */
public class CloudLog {
	private static final String tag = QLCloudSDK.getCompanyCloudName();

	private static final int DEBUG = 0;
	private static final int ERROR = 1;

	public static void error(String msg) {
		print(ERROR, tag, msg);
	}
	public static void error(String tag, String msg) {
		print(ERROR, tag, msg);
	}
	public static void print(String tag, String msg) {
		print(DEBUG, tag, msg);
	}

	private static void print(int level, String tag, String msg) {
		if (QLCloudSDK.isDebugMode()) {
			switch (level) {
			case DEBUG:
				Log.d(tag, msg);
				break;
			case ERROR:
				Log.e(tag, msg);
				break;
			// Unknown levels fall back to debug output.
			default:
				Log.d(tag, msg);
				break;
			}
		}
	}
}
