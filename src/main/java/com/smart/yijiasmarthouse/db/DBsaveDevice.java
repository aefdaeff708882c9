/*
 * Static read-only lookups against two SQLite tables, T_BaseDeviceCate and T_BaseDeviceCatePic,
 * reached through DBHelper. Each method opens a readable database, runs one parameterized query,
 * copies either the first row or every row into a string, an int or DTOs, and closes the database
 * before returning. Single-value lookups return a default (an empty string, null or 0) when no row
 * matches. List lookups return whatever rows were gathered, so the list is empty when nothing
 * matches or when the query fails early. The methods share no state, and four of them key on the
 * replyAddress column.
 */
package com.smart.yijiasmarthouse.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.dto.BaseDeviceCatePicDTO;
import com.smart.yijiasmarthouse.db.dto.SaveDeviceDTO;

import java.util.ArrayList;
import java.util.List;

public class DBsaveDevice {

	/**
	 * Returns the fromAddress column of the first T_BaseDeviceCate row whose ID equals id, or an
	 * empty string when no row has that ID.
	 */
	public static String obtainFromAddress(Context context, int id) {
		DBHelper dbHelper = DBHelper.getDBHelper(context);
		SQLiteDatabase dbread = dbHelper.getReadableDatabase();
		String fromAddress = "";
		String sql = "select * from T_BaseDeviceCate where ID=?";
		// rawQuery binds only strings, so the int is turned into text; for example, id 5 is bound
		// as "5".
		String selectionArgs[] = { id + "" };
		Cursor cursor = dbread.rawQuery(sql, selectionArgs);
		if (cursor.moveToNext()) {
			fromAddress = cursor.getString(cursor.getColumnIndex("fromAddress"));
		}
		dbread.close();
		dbHelper.close();
		return fromAddress;
	}

	/**
	 * 从数据库中找出设备名
	 * 
	 * @param context
	 * @param deviceTypeID
	 * @return
	 */
	public static String findDeviceName(Context context, int deviceTypeID) {
		// Unlike obtainFromAddress, this reads T_BaseDeviceCatePic by ID and returns the imageDesc
		// column of the first match, or null when no row has that ID.
		DBHelper dbHelper = DBHelper.getDBHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String sql = "select * from T_BaseDeviceCatePic where ID=?";
		String selectionArgs[] = { deviceTypeID + "" };
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		String deviceName = null;
		if (cursor.moveToNext()) {
			deviceName = cursor.getString(cursor.getColumnIndex("imageDesc"));
		}
		db.close();
		dbHelper.close();
		return deviceName;
	}

	/**
	 * 查找T_BaseDeviceCate表里的信息
	 * 
	 * @param context
	 * @param replyAddress
	 * @return
	 */
	public static List<SaveDeviceDTO> findBaseDeviceCate(Context context, String... replyAddress) {
		// Builds an IN clause with one placeholder per address. For example, three addresses give
		// " in (?,?,?)" and one address gives " in (?)"; with no addresses the clause is " in ()".
		StringBuffer buffer = new StringBuffer();
		String selectionArgs[] = new String[replyAddress.length];
		buffer.append(" in (");
		for (int i = 0; i < replyAddress.length; i++) {
			// Each address is uppercased before binding, so "0a1f" is bound as "0A1F", and
			// matching depends on replyAddress being stored in uppercase. A null element throws
			// here, before the try block, so the exception reaches the caller.
			selectionArgs[i] = replyAddress[i].toUpperCase();
			// The last placeholder gets no trailing comma, which keeps the list valid SQL.
			if (i == replyAddress.length - 1) {
				buffer.append("?");
			} else {
				buffer.append("?,");
			}
		}
		buffer.append(")");
		DBHelper dbHelper = DBHelper.getDBHelper(context);
		List<SaveDeviceDTO> mDevice = new ArrayList<SaveDeviceDTO>();
		// Any exception inside this block ends the loop, and the method returns the DTOs added up
		// to that point.
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			String sql = "select * from T_BaseDeviceCate where replyAddress" + buffer.toString();
			Cursor cursor = db.rawQuery(sql, selectionArgs);
			while (cursor.moveToNext()) {
				int cateid = cursor.getInt(cursor.getColumnIndex("ID"));
				// Rows with ID 190 or 200 are left out of the result.
				if (cateid != 190 && cateid != 200) {
					SaveDeviceDTO theDevice = new SaveDeviceDTO();
					theDevice.set_cateId(cateid);
					theDevice.set_cateName(cursor.getString(cursor.getColumnIndex("CateName")));
					theDevice.set_Name(cursor.getString(cursor.getColumnIndex("Name")));
					theDevice.set_enName(cursor.getString(cursor.getColumnIndex("enName")));
					theDevice.set_fromAddress(cursor.getString(cursor.getColumnIndex("fromAddress")));
					theDevice.set_toAddress(cursor.getString(cursor.getColumnIndex("toAddress")));
					theDevice.set_replyAddress(cursor.getString(cursor.getColumnIndex("replyAddress")));
					mDevice.add(theDevice);
				}
			}
			cursor.close();
			db.close();

		} catch (Exception e) {
		}
		return mDevice;
	}

	/**
	 * 根据类型查找设备图片
	 * 
	 * @param context
	 * @param deviceCateName
	 * @return
	 */
	public static List<BaseDeviceCatePicDTO> findBaseDevicePic(Context context, String deviceCateName) {
		DBHelper dbHelper = new DBHelper(context);

		List<BaseDeviceCatePicDTO> mDevice = new ArrayList<BaseDeviceCatePicDTO>();
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor;
			// When deviceCateName equals the app_index_chuangan string, rows must also have
			// bakCategory equal to the app_index_anfangchuangan string; any other category is
			// matched on CateName alone.
			if (deviceCateName.equals(context.getString(R.string.app_index_chuangan))) {

				// Both branches bind the same two values. In this branch the extra condition sits
				// inside an SQL comment, so SQLite ignores it, and whatever macSymbol holds, both
				// queries select the same rows.
				if (CrashApplication.macSymbol > 1) {
					cursor = db.rawQuery(
							"select * from T_BaseDeviceCatePic where CateName = ? and bakCategory = ?"
									+ "/* and imageFileName != 'security5'*/",
							new String[] { deviceCateName, context.getString(R.string.app_index_anfangchuangan) });
				} else {
					cursor = db.rawQuery(
							"select * from T_BaseDeviceCatePic where CateName = ? and bakCategory = ? ",
							new String[] { deviceCateName, context.getString(R.string.app_index_anfangchuangan) });
				}

			} else {

				cursor = db.rawQuery("select * from T_BaseDeviceCatePic where CateName = ?",
						new String[] { deviceCateName });

			}

			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex("ID"));
				// Rows with ID 59 or 60 are skipped, whichever query produced the cursor.
				if (id != 59 && id != 60) {

					BaseDeviceCatePicDTO theDevice = new BaseDeviceCatePicDTO();
					theDevice.set_deviceCatePicID(id);
					theDevice.set_CateName(cursor.getString(cursor.getColumnIndex("CateName")));
					theDevice.set_imageFileName(cursor.getString(cursor.getColumnIndex("imageFileName")));
					theDevice.set_imageDesc(cursor.getString(cursor.getColumnIndex("imageDesc")));
					theDevice.set_bakCategory(cursor.getString(cursor.getColumnIndex("bakCategory")));
					mDevice.add(theDevice);
				}
			}
			cursor.close();
			db.close();

		} catch (Exception e) {
		}

		return mDevice;
	}

	/**
	 * 根据类型查找设备图片
	 * 
	 * @param context
	 * @param deviceCateName
	 * @return
	 */
	public static List<BaseDeviceCatePicDTO> findBaseDevicePicTwo(Context context, String deviceCateName,
			String devicesubCateName) {
		DBHelper dbHelper = new DBHelper(context);

		List<BaseDeviceCatePicDTO> mDevice = new ArrayList<BaseDeviceCatePicDTO>();
		try {

			SQLiteDatabase db = dbHelper.getReadableDatabase();

			Cursor cursor;
			// Matches on both CateName and deviceSubName, and keeps every returned row, with no ID
			// filtering as in findBaseDevicePic.
			cursor = db.rawQuery("select * from T_BaseDeviceCatePic where CateName = ? and deviceSubName = ?",
					new String[] { deviceCateName, devicesubCateName });

			while (cursor.moveToNext()) {
				BaseDeviceCatePicDTO theDevice = new BaseDeviceCatePicDTO();
				theDevice.set_deviceCatePicID(cursor.getInt(cursor.getColumnIndex("ID")));
				theDevice.set_CateName(cursor.getString(cursor.getColumnIndex("CateName")));
				theDevice.set_imageFileName(cursor.getString(cursor.getColumnIndex("imageFileName")));
				theDevice.set_imageDesc(cursor.getString(cursor.getColumnIndex("imageDesc")));
				theDevice.set_bakCategory(cursor.getString(cursor.getColumnIndex("bakCategory")));
				mDevice.add(theDevice);
			}
			cursor.close();
			db.close();

		} catch (Exception e) {
		}

		return mDevice;
	}

	/**
	 * 根据类型查找设备图片
	 * 
	 * @param context
	 * @param deviceCateName
	 * @return
	 */
	public static List<BaseDeviceCatePicDTO> findBaseDevicePicThree(Context context, String deviceCateName,
			String subCateName) {
		DBHelper dbHelper = new DBHelper(context);

		List<BaseDeviceCatePicDTO> mDevice = new ArrayList<BaseDeviceCatePicDTO>();
		try {

			SQLiteDatabase db = dbHelper.getReadableDatabase();

			Cursor cursor;
			// Same as findBaseDevicePicTwo, except that the second condition is on the subCateName
			// column.
			cursor = db.rawQuery(
					"select * from T_BaseDeviceCatePic where CateName = ? and subCateName = ?",
					new String[] { deviceCateName, subCateName });

			while (cursor.moveToNext()) {
				BaseDeviceCatePicDTO theDevice = new BaseDeviceCatePicDTO();
				theDevice.set_deviceCatePicID(cursor.getInt(cursor.getColumnIndex("ID")));
				theDevice.set_CateName(cursor.getString(cursor.getColumnIndex("CateName")));
				theDevice.set_imageFileName(cursor.getString(cursor.getColumnIndex("imageFileName")));
				theDevice.set_imageDesc(cursor.getString(cursor.getColumnIndex("imageDesc")));
				theDevice.set_bakCategory(cursor.getString(cursor.getColumnIndex("bakCategory")));
				mDevice.add(theDevice);
			}
			cursor.close();
			db.close();

		} catch (Exception e) {
		}

		return mDevice;
	}

	/**
	 * Returns the CateName of the first T_BaseDeviceCate row whose replyAddress equals
	 * studyTypeHex exactly, with no uppercasing as in findBaseDeviceCate, or null when none
	 * matches. getColumnIndexOrThrow throws IllegalArgumentException if the column is absent.
	 */
	public static String findbyDeviceCateName(Context context, String studyTypeHex) {
		String CateName = null;
		DBHelper dbHelper = new DBHelper(context);

		SQLiteDatabase db = dbHelper.getReadableDatabase();

		String sql = "select * from T_BaseDeviceCate where replyAddress = ?";

		// Concatenating with "" turns a null studyTypeHex into the text "null", so a null argument
		// searches for that literal instead of failing.
		Cursor cursor = db.rawQuery(sql, new String[] { studyTypeHex + "" });
		if (cursor.moveToNext()) {
			CateName = cursor.getString(cursor.getColumnIndexOrThrow("CateName"));
		}

		cursor.close();
		db.close();

		return CateName;
	}

	/**
	 * Runs the same replyAddress lookup as findbyDeviceCateName, but returns fromAddress, or null
	 * when no row matches.
	 */
	public static String findbyDeviceFromAdd(Context context, String studyTypeHex) {
		String fromAddress = null;
		DBHelper dbHelper = new DBHelper(context);

		SQLiteDatabase db = dbHelper.getReadableDatabase();

		String sql = "select * from T_BaseDeviceCate where replyAddress = ?";

		Cursor cursor = db.rawQuery(sql, new String[] { studyTypeHex + "" });
		if (cursor.moveToNext()) {
			fromAddress = cursor.getString(cursor.getColumnIndexOrThrow("fromAddress"));
		}

		cursor.close();
		db.close();

		return fromAddress;
	}

	/**
	 * Runs the same replyAddress lookup and returns the row's ID. It returns 0 when nothing
	 * matches, which cannot be told apart from a row whose ID is 0.
	 */
	public static int findbyDeviceDeviceCateID(Context context, String studyTypeHex) {
		int deviceCateID = 0;
		DBHelper dbHelper = new DBHelper(context);

		SQLiteDatabase db = dbHelper.getReadableDatabase();

		String sql = "select * from T_BaseDeviceCate where replyAddress = ?";

		Cursor cursor = db.rawQuery(sql, new String[] { studyTypeHex + "" });
		if (cursor.moveToNext()) {
			deviceCateID = cursor.getInt(cursor.getColumnIndexOrThrow("ID"));
		}

		cursor.close();
		db.close();

		return deviceCateID;
	}
	/**
	 * Runs the same replyAddress lookup and returns the enName column, or null when no row
	 * matches.
	 */
	public static String finfbyDeviceSubName(Context context, String studyTypeHex) {
		String subcateName = null;
		DBHelper dbHelper = new DBHelper(context);

		SQLiteDatabase db = dbHelper.getReadableDatabase();

		String sql = "select * from T_BaseDeviceCate where replyAddress = ?";

		Cursor cursor = db.rawQuery(sql, new String[] { studyTypeHex + "" });
		if (cursor.moveToNext()) {
			subcateName = cursor.getString(cursor.getColumnIndexOrThrow("enName"));
		}

		cursor.close();
		db.close();

		return subcateName;
	}
}
