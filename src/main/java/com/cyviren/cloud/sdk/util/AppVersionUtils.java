/*
 * Reads the app's own version name from PackageManager, falling back to "0.0.0" when the lookup
 * fails.
 */
package com.cyviren.cloud.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * APP版本号获取
 */
public class AppVersionUtils {

	/**
	 * 获取apk版本
	 * 
	 * @param context
	 * @return 版本名，获取失败时为 "0.0.0"
	 */
	public static String getVersionName(Context context) {
		PackageInfo itemPackage = getPackageInfo2(context);

		if (itemPackage != null) {
			return itemPackage.versionName;
		} else
			return "0.0.0";
	}

	/**
	 * 获取当前应用的包信息
	 * 
	 * @param context
	 * @return 包信息，获取失败时为 null
	 */
	private static PackageInfo getPackageInfo2(Context context) {
		try {
			// Looks up the calling app's own package; any exception, including a missing package,
			// is printed and turned into null, which getVersionName maps to the fallback.
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
		} catch (Exception localNameNotFoundException) {
			localNameNotFoundException.printStackTrace();
		}
		return null;
	}

}
