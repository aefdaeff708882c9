/*
 * Static helpers that reformat a hex device address, one of them offsetting it by the number of
 * devices already stored for a room and category.
 */
package com.britera.device;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.smart.yijiasmarthouse.db.DBHelper;

public class DeviceSetup {
	private static SQLiteDatabase db;
	private static DBHelper dbHelper;
	
	private static final String TAG = "DeviceSetup";
	
	/**
	 * Parses fromAddress as hex and formats it back in lowercase without leading zeros, so "0A"
	 * becomes "a".
	 */
	public static String deviceAddress(Context context,int cateId,int roomId,String fromAddress){
		dbHelper = new DBHelper(context);
		db = dbHelper.getReadableDatabase();
		Integer retVal = Integer.parseInt(fromAddress,16);
		return Integer.toHexString(retVal);
	}
	
	
	
	/**
	 * Adds the count of T_Device rows for this room and category to the hex address. For example,
	 * "0a" with 3 rows gives 13, returned as "d"; with no rows the value is unchanged.
	 */
	public static String CornvertToAddress(Context context,int cateID,int roomId,String fromAddress){
		dbHelper = new DBHelper(context);
		db = dbHelper.getReadableDatabase();
		Integer retVal = Integer.parseInt(fromAddress,16);
		Cursor cursor=db.rawQuery("select * from T_Device where RoomID = " + roomId+" and cateID="+cateID, null);
		int count=cursor.getCount();
		if(count>0){
			retVal+=count;
		}
		cursor.close();
		return Integer.toHexString(retVal);
	}
}
