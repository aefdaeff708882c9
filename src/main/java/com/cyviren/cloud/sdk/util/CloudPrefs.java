/*
 * Keeps SDK settings in the private "cloud_config" SharedPreferences file: arbitrary objects as
 * strings made by Base64Serializer, plus one registration id string. Writes use apply, so they are
 * visible in memory at once and reach disk in the background.
 */
package com.cyviren.cloud.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class CloudPrefs {
	/**
	 * 向SharedPreferences中存储一个对象
	 * @param context Context
	 * @param key 对象存储key
	 * @param obj 对象
	 */
	public static void putObject(Context context, String key, Object obj) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putString(key, Base64Serializer.serialize(obj));
		editor.apply();
	}
	
	/**
	 * 从SharedPreferences中读取一个对象
	 * @param context Context
	 * @param key 对象存储key
	 * @return 读取的对象
	 */
	public static Object getObject(Context context, String key) {
		String base64Serialized = getPrefs(context).getString(key, null);
		// A missing key returns null without calling the deserializer.
		return base64Serialized != null ? Base64Serializer.deserialize(base64Serialized) : null;
	}
	
	/**
	 * 清空SharedPreferences
	 * @param context Context
	 */
	public static void clear(Context context) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		// Clearing removes every key in the file, including the registration id.
		editor.clear();
		editor.apply();
	}
	
	private static SharedPreferences getPrefs(Context context) {
		// The application context is used, so every Context passed in maps to the same file.
		return context.getApplicationContext().getSharedPreferences("cloud_config", Context.MODE_PRIVATE);
	}
	
	/**
	 * 保存极光Reg ID
	 *
	 * @param context context
	 * @param regId   极光Reg ID
	 */
	public static void putRegId(Context context, String regId) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putString("jpush_reg_id", regId);
		editor.apply();
	}
	
	/**
	 * 获取极光Reg ID
	 *
	 * @param context context
	 * @return 极光Reg ID
	 */
	public static String getRegId(Context context) {
		// Returns "" rather than null when no id has been saved.
		return getPrefs(context).getString("jpush_reg_id", "");
	}
}
