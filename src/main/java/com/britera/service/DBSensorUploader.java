/*
 * Writes alarm and sensor data into the local SQLite database through DBHelper. Each method opens
 * its own helper and database, keeps them in the shared static fields, writes once and then closes
 * the helper. UploadAlarmLog logs an alarm by address, and UploadSensorStatus rewrites the value
 * and time of the matching T_Device row.
 */
package com.britera.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.smart.yijiasmarthouse.db.DBDevice;
import com.smart.yijiasmarthouse.db.DBHelper;
import com.smart.yijiasmarthouse.db.dto.DeviceDTO;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DBSensorUploader {

	private static final String TAG = "DBUploader";
	private static SQLiteDatabase db;
	private static DBHelper dbHelper;


	public static void UploadAlarmLog(Context mContext,String cmdString) {
		dbHelper = new DBHelper(mContext);
		db = dbHelper.getReadableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("Address", cmdString);

		DeviceDTO theDevice = DBDevice.getDeviceDTO(mContext, cmdString);
		// The T_AlarmLog row is inserted only when DBDevice finds a device at this address;
		// otherwise only the log line below is written.
		if (theDevice != null)
		{
			Log.v("SocketConnection", "狗日的搜索不到");
			db.insert("T_AlarmLog", null, contentValues);
		}
		Log.v("SocketConnection", "安防报警:" + cmdString);
		db.close();
		dbHelper.close();
	}

	public static void UploadSensorStatus(Context mContext, String address, String dataVal) {
		// Shorter or null input is rejected here, because the substrings below need at least four
		// characters.
		if (dataVal == null || dataVal.length() < 4) {
			Log.v(TAG, "传感器数据格式错误:" + dataVal);
			return;
		}
		// 前两位为整数部分，后两位为小数部分
		String intPart = dataVal.substring(0, 2);
		// Only the first four characters are used, so "235699" is stored as "23.56".
		String fracPart = dataVal.substring(2, 4);
		String deviceValue = intPart + "." + fracPart;
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = sDateFormat.format(new Date());
		dbHelper = new DBHelper(mContext);
		db = dbHelper.getReadableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("deviceValue", deviceValue);
		contentValues.put("lastStatusTime", date);
		// If no T_Device row has this address, update changes nothing and no error is raised.
		db.update("T_Device", contentValues, "Address= ?", new String[]{String.valueOf(address)});
		dbHelper.close();
	}
}
