/*
 * Reads and writes single string, int and boolean values in a named SharedPreferences file in
 * private mode. Each write commits synchronously, so the value is stored when the call returns,
 * and each read returns defValue when the key is absent.
 */
package com.galvonex.smarthouse.ljq.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {

	public static void writeData(Context context, String spFile, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(spFile, Context.MODE_PRIVATE);
		// commit blocks the calling thread until the write finishes, and its success flag is not
		// passed back to the caller.
		sp.edit().putString(key, value).commit();
	}

	public static String readStringData(Context context, String spFile, String key, String defValue) {
		SharedPreferences sp = context.getSharedPreferences(spFile, Context.MODE_PRIVATE);
		return sp.getString(key, defValue);
	}

	public static void writeIntegerData(Context context, String spFile, String key, int value) {
		SharedPreferences sp = context.getSharedPreferences(spFile, Context.MODE_PRIVATE);
		sp.edit().putInt(key, value).commit();
	}

	/**
	 * getInt throws ClassCastException when the key holds a value of another type, so each key
	 * should be written and read with the same type.
	 */
	public static int readIntegerData(Context context, String spFile, String key, int defValue) {
		SharedPreferences sp = context.getSharedPreferences(spFile, Context.MODE_PRIVATE);
		return sp.getInt(key, defValue);
	}

	public static void writeBooleanData(Context context, String spFile, String key, boolean value) {
		SharedPreferences sp = context.getSharedPreferences(spFile, Context.MODE_PRIVATE);
		sp.edit().putBoolean(key, value).commit();
	}

	public static boolean readBooleanData(Context context, String spFile, String key, boolean defValue) {
		SharedPreferences sp = context.getSharedPreferences(spFile, Context.MODE_PRIVATE);
		return sp.getBoolean(key, defValue);
	}

}
