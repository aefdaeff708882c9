/*
 * Reads every T_Personal row into a DBsavepersonalDTO holding its ID, birth date, height, name and
 * sex, and returns them as a list. The list is empty when the table has no rows or when the query
 * throws.
 */
package com.smart.yijiasmarthouse.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.smart.yijiasmarthouse.db.dto.DBsavepersonalDTO;

import java.util.ArrayList;
import java.util.List;

public class DBEntryPersonal {

	/** 获取个人信息 */
	public static List<DBsavepersonalDTO> GetEntryPersonal(Context pContext) {

		List<DBsavepersonalDTO> mfloor = new ArrayList<DBsavepersonalDTO>();
		DBHelper dbHelper = new DBHelper(pContext);
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			// 查据库中是否有个人信息
			Cursor cursor = db.rawQuery("select * from T_Personal ", null);
			// When the table is empty, the loop is skipped and the empty list is returned.
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					DBsavepersonalDTO thefloor = new DBsavepersonalDTO();
					thefloor.setP_ID(cursor.getInt(cursor
							.getColumnIndex("ID")));
					thefloor.setP_DateOfBirth(cursor.getString(cursor
							.getColumnIndex("DateOfBirth")));
					thefloor.setP_HEIGHT(cursor.getString(cursor
							.getColumnIndex("HEIGHT")));
					thefloor.setP_NAME(cursor.getString(cursor
							.getColumnIndex("NAME")));
					thefloor.setP_SEX(cursor.getString(cursor
							.getColumnIndex("SEX")));
					mfloor.add(thefloor);
				}

				cursor.close();
				db.close();
			}
		} catch (Exception ex) {
		}
		return mfloor;
	}
}
