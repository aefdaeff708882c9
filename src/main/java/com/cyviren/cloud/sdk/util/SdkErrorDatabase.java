/*
 * Keeps SDK error records in a SQLite table keyed by a unique uuid, so callers can save, list and
 * delete them. Each public operation opens the database, works on it and closes cursor and
 * database at its end. Saving checks for an existing uuid first and skips duplicates, and loading
 * returns at most 30 rows.
 */
package com.cyviren.cloud.sdk.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyviren.cloud.sdk.report.ErrorRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 错误日志收集数据库
 */
@Deprecated
public class SdkErrorDatabase extends SQLiteOpenHelper {

	public SdkErrorDatabase(Context context) {
		// Version 2 is the schema version; SQLiteOpenHelper calls onCreate for a new file and
		// onUpgrade when an older file is opened.
		this(context, "sdk_error.db", null, 2);
	}

	private SdkErrorDatabase(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS sdk_error ( "
				+ "id INTEGER PRIMARY KEY,"
				+ "userId INTEGER,"
				+ "userToken VARCHAR(255),"
				+ "createTime VARCHAR(255),"
				+ "operation VARCHAR(255),"
				+ "errorNo INTEGER,"
				+ "sysType INTEGER,"
				+ "model VARCHAR(255),"
				+ "sysversion VARCHAR(255),"
				+ "uuid VARCHAR(255) UNIQUE,"
				+ "netStatus INTEGER" + ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only an upgrade to version 2 acts, creating the table with the same schema as onCreate
		// if it is absent; an existing table is left as is.
		if (newVersion == 2) {
			db.execSQL("CREATE TABLE IF NOT EXISTS sdk_error ( "
					+ "id INTEGER PRIMARY KEY,"
					+ "userId INTEGER,"
					+ "userToken VARCHAR(255),"
					+ "createTime VARCHAR(255),"
					+ "operation VARCHAR(255),"
					+ "errorNo INTEGER,"
					+ "sysType INTEGER,"
					+ "model VARCHAR(255),"
					+ "sysversion VARCHAR(255),"
					+ "uuid VARCHAR(255) UNIQUE,"
					+ "netStatus INTEGER"
					+ ")");
		}
	}

	public void deleteRecord(ErrorRecord record) {

		SQLiteDatabase db = getWritableDatabase();
		try {
			// Matches on uuid alone, which is unique, so at most one row goes; failures are
			// printed and the database is still closed.
			db.delete("sdk_error", "uuid = ?", new String[] { record.uuid });
		} catch (Exception e) {
			e.printStackTrace();
		}
		closeDatabase(db);
	}

	/**
	 * 存入SDK错误日志（如果存入重复则进行忽略）
	 * 
	 * @param record
	 *            错误信息记录
	 */
	public void saveRecord(ErrorRecord record) {

		SQLiteDatabase db = getWritableDatabase();

		Cursor c = db.query("sdk_error", new String[] { "uuid" },
				"uuid = ?", new String[] { record.uuid }, null,
				null, null);
		// A row with this uuid already exists, so nothing is inserted and both handles are closed.
		if (c.moveToNext()) {
			closeCursor(c);
			closeDatabase(db);
		} else {
			closeCursor(c);

			ContentValues values = new ContentValues(9);
			values.put("userId", record.userId);
			values.put("userToken", record.userToken);
			values.put("createTime", record.createTime);
			values.put("operation", record.operation);
			values.put("errorNo", record.errorNo);
			// sysType is always stored as 1, and model and sysversion come from ErrorRecord
			// constants rather than from the record.
			values.put("sysType", 1);
			values.put("model", ErrorRecord.MODEL);
			values.put("sysversion", ErrorRecord.SYS_VERSION);
			values.put("netStatus", record.netStatus);
			values.put("uuid", record.uuid);

			try {
				// Insert errors, such as a uniqueness clash on uuid, are dropped silently.
				db.insert("sdk_error", "id", values);
			} catch (Exception e) {
			}
			closeDatabase(db);
		}
	}

	/**
	 * 获取缓存中所有错误记录
	 * 
	 * @return 最多30条错误记录
	 */
	public List<ErrorRecord> loadRecords() {
		SQLiteDatabase db = getReadableDatabase();

		// There is no ORDER BY, so which 30 rows come back is up to SQLite; columns are read below
		// by index in this select order.
		Cursor c = db
				.rawQuery(
						"select userId, userToken, createTime, operation, "
								+ "errorNo, sysType, model, sysversion, "
								+ "netStatus, uuid from sdk_error Limit 30",
						new String[] {});

		List<ErrorRecord> records = new ArrayList<ErrorRecord>(10);

		int userId;
		String userToken;
		String operation;
		int errorNo;
		int netStatus;
		String uuid;
		while (c.moveToNext()) {
			userId = c.getInt(0);
			userToken = c.getString(1);
			c.getString(2); // createTime, unused
			operation = c.getString(3);
			errorNo = c.getInt(4);
			c.getInt(5); // sysType, unused
			c.getString(6); // model, unused
			c.getString(7); // sysversion, unused
			netStatus = c.getInt(8);
			uuid = c.getString(9);

			// Only six of the ten columns reach the record; the other reads have no effect on the
			// result.
			records.add(new ErrorRecord(userId, userToken, operation, errorNo,
					netStatus, uuid));
		}
		closeCursor(c);
		closeDatabase(db);

		return records;
	}

	static void closeDatabase(SQLiteDatabase db) {

		if (db != null) {
			try {
				db.close();
				db = null;
			} catch (Exception e) {
			} finally {
				// closing failed: try once more
				if (db != null) {
					db.close();
				}
			}
		}
	}

	static void closeCursor(Cursor c) {
		if (c != null) {
			try {
				c.close();
				c = null;
			} catch (Exception e) {
			} finally {
				// closing failed: try once more
				if (c != null) {
					c.close();
				}
			}
		}
	}

}
