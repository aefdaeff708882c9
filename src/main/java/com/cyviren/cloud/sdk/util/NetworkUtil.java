/*
 * Maps the active network reported by ConnectivityManager to four integer codes. ErrorUploader
 * checks for NET_NONE before it uploads.
 */
package com.cyviren.cloud.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态，用于错误上报中的 netStatus
 */
public class NetworkUtil {
	/** 无网络 */
	public static final int NET_NONE = 0;
	/** Wi-Fi */
	public static final int NET_WIFI = 1;
	/** 移动网络 */
	public static final int NET_MOBILE = 2;
	/** 其他（以太网等） */
	public static final int NET_OTHER = 3;

	/**
	 * 当前网络状态
	 * @param context Context（null 时按无网络）
	 * @return NET_NONE、NET_WIFI、NET_MOBILE 或 NET_OTHER
	 */
	public static int getNetStatus(Context context) {
		if (context == null) {
			return NET_NONE;
		}
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			// A network that exists but is not connected counts as none.
			if (info == null || !info.isConnected()) {
				return NET_NONE;
			}
			switch (info.getType()) {
			case ConnectivityManager.TYPE_WIFI:
				return NET_WIFI;
			case ConnectivityManager.TYPE_MOBILE:
				return NET_MOBILE;
			// Every type other than Wi-Fi and mobile, Ethernet for example, maps to NET_OTHER.
			default:
				return NET_OTHER;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return NET_NONE;
		}
	}
}
