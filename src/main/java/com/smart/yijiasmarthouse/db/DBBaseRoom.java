/*
 * Reads room records from the T_BaseRoom table through DBHelper. Each method opens a readable
 * database, runs a raw query, copies columns by name, and closes the cursor and database before
 * returning. If an exception occurs, it returns whatever was collected up to that point.
 */
package com.smart.yijiasmarthouse.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.smart.yijiasmarthouse.db.dto.BaseRoomDTO;

import java.util.ArrayList;
import java.util.List;

public class DBBaseRoom {
	public static List<BaseRoomDTO> GetAllBaseRoom(Context context) {
		List<BaseRoomDTO> mfloor = new ArrayList<BaseRoomDTO>();
		DBHelper dbHelper = new DBHelper(context);
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from T_BaseRoom", null);
			while (cursor.moveToNext()) {
				BaseRoomDTO thefloor = new BaseRoomDTO();
				thefloor.setAddress(cursor.getInt(cursor.getColumnIndex("Address")));
				thefloor.setEnName(cursor.getString(cursor.getColumnIndex("enName")));
				thefloor.setNAME(cursor.getString(cursor.getColumnIndex("NAME")));
				mfloor.add(thefloor);
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
		}

		return mfloor;
	}

	public static String GetRoomNameByAdd(Context context, int address) {
		// A fixed default that is returned unchanged when no row matches or the query fails.
		String roomName = "房间名称";
		DBHelper dbHelper = new DBHelper(context);
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery("select NAME from T_BaseRoom where address = " + address, null);
			// If several rows share the address, the NAME of the last row read wins.
			while (cursor.moveToNext()) {
				roomName = cursor.getString(cursor.getColumnIndex("NAME"));
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
		}
		return roomName;
	}
}
