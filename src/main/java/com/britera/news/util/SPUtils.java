/*
 * Thin wrappers over SharedPreferences for string, int and boolean values. Each value type has
 * save and read overloads in two forms: one takes a file name, the other uses the fixed file
 * defult_spfile_name. Saves go through apply, so the disk write happens in the background, while a
 * read right after still sees the new value in memory. Reads return the given default when the key
 * is missing.
 */
package com.britera.news.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {
	/**
	 * ManageDeviceUtil keeps the server device id in this file.
	 */
	public static final String defult_spfile_name="app_data_test";
	
	public static void saveData(Context ctx,String tag,String data){
		SharedPreferences sp=ctx.getSharedPreferences(defult_spfile_name,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		editor.putString(tag,data);
		editor.apply();
	}
	
	/**
	 * The file name comes first. A three-argument call with the same types writes into
	 * defult_spfile_name instead, so the number of arguments alone decides which file is used.
	 */
	public static void saveData(Context ctx,String filename,String tag,String data){
		SharedPreferences sp=ctx.getSharedPreferences(filename,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		editor.putString(tag,data);
		editor.apply();
	}
	
	public static String readData(Context ctx,String tag,String defult){
		SharedPreferences sp=ctx.getSharedPreferences(defult_spfile_name,Context.MODE_PRIVATE);
		return sp.getString(tag,defult);
	}
	
	
	public static String readData(Context ctx,String filename,String tag,String defult){
		SharedPreferences sp=ctx.getSharedPreferences(filename,Context.MODE_PRIVATE);
		return sp.getString(tag,defult);
	}
	
	public static void saveData(Context ctx,String filename,String tag,int value){
		SharedPreferences sp=ctx.getSharedPreferences(filename,Context.MODE_PRIVATE);
		sp.edit().putInt(tag,value).apply();
	}

	public static void saveData(Context ctx,String tag,int value){
		SharedPreferences sp=ctx.getSharedPreferences(defult_spfile_name,Context.MODE_PRIVATE);
		sp.edit().putInt(tag,value).apply();
	}
	
	/**
	 * getInt throws ClassCastException if the key holds a value of another type, and the same rule
	 * applies to the string and boolean reads.
	 */
	public static int readData(Context ctx,String filename,String tag,int defult){
		SharedPreferences sp=ctx.getSharedPreferences(filename,Context.MODE_PRIVATE);
		return sp.getInt(tag,defult);
	}
	
	public static int readData(Context ctx,String tag,int defult){
		SharedPreferences sp=ctx.getSharedPreferences(defult_spfile_name,Context.MODE_PRIVATE);
		return sp.getInt(tag,defult);
	}
	
	public static void  saveData(Context ctx,String filename,String tag,boolean data){
		SharedPreferences sp=ctx.getSharedPreferences(filename,Context.MODE_PRIVATE);
		sp.edit().putBoolean(tag,data).apply();
	}

	public static void saveData(Context ctx,String tag,boolean data){
		SharedPreferences sp=ctx.getSharedPreferences(defult_spfile_name,Context.MODE_PRIVATE);
		sp.edit().putBoolean(tag,data).apply();
	}
	
	public static boolean readData(Context ctx,String filename,String tag,boolean defult){
		SharedPreferences sp=ctx.getSharedPreferences(filename,Context.MODE_PRIVATE);
		return sp.getBoolean(tag,defult);
	}
	
	public static boolean readData(Context ctx,String tag,boolean defult){
		SharedPreferences sp=ctx.getSharedPreferences(defult_spfile_name,Context.MODE_PRIVATE);
		return sp.getBoolean(tag,defult);
	}
}
