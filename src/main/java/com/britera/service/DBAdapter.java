/*
 * Wraps a local SQLite file with three tables (devices, security settings and modes) behind typed
 * insert, update, delete and query methods. open must be called before any other method, since
 * each one uses the db handle that open sets and close clears. Rows are mostly matched by the text
 * address column, except updateOneData (row id) and queryTConstant (tconstant). Each query's
 * cursor is turned into a plain object array by a per-table converter. The converter returns null,
 * not an empty array, when nothing matches.
 */
package com.britera.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBAdapter {
	/**
	 * Used as the log tag for schema events and converter traces.
	 */
	public static final String DB_ACTION = "db_action";

	public static final String KEY_ID = "_id";
	public static final String KEY_NAME = "name";
	public static final String KEY_LOCATION = "location";
	public static final String KEY_ADDRESS = "address";
	public static final String KEY_TCONSTANT = "tconstant";
	public static final String KEY_STATUS = "status";

	private static final String DB_NAME = "SmartHouse.db";
	/**
	 * Raising this number makes DBOpenHelper.onUpgrade drop and recreate all three tables, losing
	 * their rows.
	 */
	private static final int DB_VERSION = 1;

	// T_Device
	private static final String DB_DeviceTABLE = "T_Device";

	// 回家/离家/睡眠/就餐/会客/自定义
	// Mode
	private static final String DB_MTABLE = "mode";
	/**
	 * The mode and security tables reuse the shared _id, name, location and address column names.
	 * Their back, leaving, sleep and diy columns also use the same strings.
	 */
	public static final String MKEY_ID = KEY_ID;
	public static final String MKEY_NAME = KEY_NAME;
	public static final String MKEY_LOCATION = KEY_LOCATION;
	public static final String MKEY_BACK = "back";
	public static final String MKEY_LEAVING = "leaving";
	public static final String MKEY_SLEEP = "sleep";
	public static final String MKEY_DINNING = "dinning";
	public static final String MKEY_RECEIPTION = "receiption";
	public static final String MKEY_DIY = "diy";
	public static final String MKEY_ADDRESS = KEY_ADDRESS;

	// Security
	private static final String DB_STABLE = "security";
	public static final String SKEY_ID = KEY_ID;
	public static final String SKEY_NAME = KEY_NAME;
	public static final String SKEY_LOCATION = KEY_LOCATION;
	public static final String SKEY_BACK = "back";
	public static final String SKEY_LEAVING = "leaving";
	public static final String SKEY_SLEEP = "sleep";
	public static final String SKEY_DIY = "diy";
	public static final String SKEY_ADDRESS = KEY_ADDRESS;

	/**
	 * This is null before open and after close. Every data method uses it without a check, so
	 * calls outside open and close fail.
	 */
	private SQLiteDatabase db;
	private Context xContext;

	/**
	 * Creates all three tables together on first use of the file. On a version change it drops
	 * them and calls onCreate again to rebuild them empty.
	 */
	private static class DBOpenHelper extends SQLiteOpenHelper {
		/**
		 * The address column is not null, but it has no unique constraint, so several device rows
		 * may share one address. Address-keyed updates and deletes then affect all of them.
		 */
		private static final String DB_CREATE = "CREATE TABLE " + DB_DeviceTABLE + " (" + KEY_ID
				+ " integer primary key autoincrement, " + KEY_NAME + " text, " + KEY_ADDRESS
				+ " text not null," + KEY_LOCATION + " text, " + KEY_STATUS + " text, "
				+ KEY_TCONSTANT + " integer ); ";

		private static final String DB_SCREATE = "CREATE TABLE " + DB_STABLE + " (" + SKEY_ID
				+ " integer primary key autoincrement, " + SKEY_NAME + " text, " + SKEY_LOCATION
				+ " text, " + SKEY_BACK + " text, " + SKEY_LEAVING + " text, " + SKEY_SLEEP
				+ " text, " + SKEY_DIY + " text,  " + SKEY_ADDRESS + " text not null); ";

		private static final String DB_MCREATE = "CREATE TABLE " + DB_MTABLE + " (" + MKEY_ID
				+ " integer primary key autoincrement, " + MKEY_NAME + " text, " + MKEY_LOCATION
				+ " text, " + MKEY_BACK + " text, " + MKEY_LEAVING + " text, " + MKEY_SLEEP
				+ " text, " + MKEY_DINNING + " text, " + MKEY_RECEIPTION + " text, " + MKEY_DIY
				+ " text,  " + MKEY_ADDRESS + " text not null); ";

		public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DB_CREATE);
			db.execSQL(DB_SCREATE);
			db.execSQL(DB_MCREATE);
			Log.i(DB_ACTION, "onCreate");
		}

		@Override
		public void onUpgrade(SQLiteDatabase _db, int oldVersion, int newVersion) {
			_db.execSQL("DROP TABLE IF EXISTS " + DB_DeviceTABLE);
			_db.execSQL("DROP TABLE IF EXISTS " + DB_STABLE);
			_db.execSQL("DROP TABLE IF EXISTS " + DB_MTABLE);
			onCreate(_db);
			Log.i(DB_ACTION, "Upgrade");
		}
	}

	private DBOpenHelper dbOpenHelper;

	public DBAdapter(Context _context) {
		xContext = _context;
	}

	/** Open the database */
	public void open() throws SQLiteException {
		// A new helper is made on every open, so a later open after close reopens the same file by
		// name.
		dbOpenHelper = new DBAdapter.DBOpenHelper(xContext, DB_NAME, null, DB_VERSION);
		try {
			db = dbOpenHelper.getWritableDatabase();
		} catch (SQLiteException ex) {
			// If a writable handle cannot be had, a read-only one is kept so that queries can
			// still run.
			db = dbOpenHelper.getReadableDatabase();
		}
		db.execSQL("PRAGMA synchronous=OFF;");
	}

	/** Close the database */
	public void close() {
		if (db != null) {
			db.close();
			db = null;
		}
	}

	// device
	/** 通过tconstant查询一个Data */
	public Device[] queryTConstant(Integer tConstant) {
		Device[] devices = null;
		db.beginTransaction();
		// The tConstant value is put into the SQL text as a quoted literal, not bound as an
		// argument.
		String strWhere = String.format("tconstant='%d'", tConstant);
		Cursor results = db.query(DB_DeviceTABLE, new String[] { KEY_ID, KEY_NAME, KEY_ADDRESS,
				KEY_LOCATION, KEY_STATUS, KEY_TCONSTANT }, strWhere, null, null, null, null);
		db.setTransactionSuccessful();
		db.endTransaction();
		// The converter closes the cursor, so callers get only the array, or null when no row has
		// this tconstant.
		devices = ConvertToDevice(results);
		return devices;
	}

	/** 查询一个Data */
	public Device[] queryOneDevice(String address, String begin, String end, boolean bSingle) {
		Device[] devices = null;
		Cursor results = null;
		// When bSingle is true, only an exact address match is made and begin and end are ignored.
		// When it is false, address is ignored and every address from begin to end inclusive is
		// returned in ascending order.
		if (bSingle) {
			results = db
					.query(DB_DeviceTABLE, new String[] { KEY_ID, KEY_NAME, KEY_ADDRESS,
							KEY_LOCATION, KEY_STATUS, KEY_TCONSTANT }, KEY_ADDRESS + "=?",
							new String[] { address }, null, null, null);
			devices = ConvertToDevice(results);
		} else {
			// Addresses are compared as text, so the range is lexicographic; for example "9" falls
			// outside "10".."20" because "9" sorts after "20".
			String strWhere = String.format("%s>=?  and %s<=? ", KEY_ADDRESS, KEY_ADDRESS);
			results = db.query(DB_DeviceTABLE, new String[] { KEY_ID, KEY_NAME, KEY_ADDRESS,
					KEY_LOCATION, KEY_STATUS, KEY_TCONSTANT }, strWhere,
					new String[] { String.valueOf(begin), String.valueOf(end) }, null, null,
					KEY_ADDRESS + " ASC");
			Log.d("clocktimer", strWhere);
			devices = ConvertToDevice(results);
		}

		return devices;
	}

	/** 查询多个Data */
	public Device[] queryStatusData(String begin, String end, boolean bDimmer) {
		Device[] devices = null;
		Cursor results = null;
		if (bDimmer) {
			// The address range uses the bound begin and end values. Status must also be at least
			// the text "0100", and address must also be at most the text "20ff". For example, a
			// status of "0150" passes and "00ff" does not.
			String strWhere = String.format("%s>=?  and %s<=?  and %s>='%s'  and %s<='%s' ",
					KEY_ADDRESS, KEY_ADDRESS, KEY_STATUS, "0100", KEY_ADDRESS, "20ff");

			results = db.query(DB_DeviceTABLE, new String[] { KEY_ID, KEY_NAME, KEY_ADDRESS,
					KEY_LOCATION, KEY_STATUS, KEY_TCONSTANT }, strWhere,
					new String[] { String.valueOf(begin), String.valueOf(end) }, null, null,
					KEY_ADDRESS + " ASC");
			devices = ConvertToDevice(results);
		} else {
			// When bDimmer is false, only rows whose status is exactly the text "ON" within the
			// address range are returned.
			String strWhere = String.format("%s>=?  and %s<=?  and %s='%s' ", KEY_ADDRESS,
					KEY_ADDRESS, KEY_STATUS, "ON");
			results = db.query(DB_DeviceTABLE, new String[] { KEY_ID, KEY_NAME, KEY_ADDRESS,
					KEY_LOCATION, KEY_STATUS, KEY_TCONSTANT }, strWhere,
					new String[] { String.valueOf(begin), String.valueOf(end) }, null, null,
					KEY_ADDRESS + " ASC");
			Log.d("clocktimer", strWhere);
			devices = ConvertToDevice(results);
		}

		return devices;
	}

	/** 查询所有Data */

	public Device[] queryAllData() {
		// All device rows are returned, sorted by address, or null if the table is empty.
		Cursor results = db.query(DB_DeviceTABLE, new String[] { KEY_ID, KEY_NAME, KEY_ADDRESS,
				KEY_LOCATION, KEY_STATUS, KEY_TCONSTANT }, null, null, null, null, KEY_ADDRESS
				+ " ASC");
		return ConvertToDevice(results);
	}

	/** 插入单挑数据 */
	public long insert(Device people) {
		// This stays 0 only until the insert result is assigned. SQLiteDatabase.insert returns the
		// new row id, or -1 on failure, for example when Address is null, which breaks the
		// not-null constraint.
		long lReturn = 0;
		ContentValues newValues = new ContentValues();
		// The begin, setTransactionSuccessful and endTransaction calls commit a single statement.
		// The same pattern wraps every write method below.
		db.beginTransaction();

		newValues.put(KEY_NAME, people.Name);
		newValues.put(KEY_ADDRESS, people.Address);
		newValues.put(KEY_LOCATION, people.Location);
		newValues.put(KEY_STATUS, people.Status);
		newValues.put(KEY_TCONSTANT, people.TConstant);

		lReturn = db.insert(DB_DeviceTABLE, null, newValues);
		db.setTransactionSuccessful();
		db.endTransaction();
		return lReturn;
	}

	/** 根据某条件修改数据 */
	public long updateStatusData(String address, Device people) {
		db.beginTransaction();
		ContentValues newValues = new ContentValues();
		// Only the status column is written; name, location and tconstant keep their stored
		// values. The return value counts every row with that address.
		newValues.put(KEY_STATUS, people.Status);
		long lReturn = db.update(DB_DeviceTABLE, newValues, KEY_ADDRESS + "=?",
				new String[] { address });
		db.setTransactionSuccessful();
		db.endTransaction();
		return lReturn;
	}

	public long updateData(String address, String location) {
		db.beginTransaction();
		ContentValues newValues = new ContentValues();
		newValues.put(KEY_LOCATION, location);
		long lReturn = db.update(DB_DeviceTABLE, newValues, KEY_ADDRESS + "=?",
				new String[] { address });
		db.setTransactionSuccessful();
		db.endTransaction();
		return lReturn;
	}

	public long updateNameData(String address, String name) {
		db.beginTransaction();
		ContentValues newValues = new ContentValues();
		newValues.put(KEY_NAME, name);
		long lReturn = db.update(DB_DeviceTABLE, newValues, KEY_ADDRESS + "=?",
				new String[] { address });
		db.setTransactionSuccessful();
		db.endTransaction();
		return lReturn;
	}

	/** 删除一条数据 */
	public long deleteOneData(String address) {
		db.beginTransaction();
		long lReturn = db.delete(DB_DeviceTABLE, KEY_ADDRESS + "=?", new String[] { address });
		db.setTransactionSuccessful();
		db.endTransaction();
		return lReturn;
	}

	/** 删除所有数据 */
	public long deleteAllData() {
		db.beginTransaction();
		long lReturn = db.delete(DB_DeviceTABLE, null, null);
		db.setTransactionSuccessful();
		db.endTransaction();
		return lReturn;
	}

	/** 根据某条件更新数据库 */
	public long updateOneData(long id, Device people) {
		db.beginTransaction();
		ContentValues newValues = new ContentValues();
		newValues.put(KEY_NAME, people.Name);
		newValues.put(KEY_ADDRESS, people.Address);

		newValues.put(KEY_LOCATION, people.Location);
		newValues.put(KEY_STATUS, people.Status);
		newValues.put(KEY_TCONSTANT, people.TConstant);
		// The row is chosen by id, not address, and all five columns are overwritten, including
		// address itself.
		long lReturn = db.update(DB_DeviceTABLE, newValues, KEY_ID + "=" + id, null);
		db.setTransactionSuccessful();
		db.endTransaction();
		return lReturn;
	}

	// 将Cursor转化为Device数组
	private Device[] ConvertToDevice(Cursor cursor) {
		// An empty result gives null instead of a zero-length array, so every query caller must
		// check for null. The cursor is closed on both paths.
		int resultCounts = cursor.getCount();
		if (resultCounts == 0 || !cursor.moveToFirst()) {
			cursor.close();
			return null;
		}
		Device[] peoples = new Device[resultCounts];
		Log.i(DB_ACTION, "PeoPle len:" + peoples.length);
		for (int i = 0; i < resultCounts; i++) {
			peoples[i] = new Device();
			// Column 0 is _id only because every device projection above lists KEY_ID first. The
			// other columns are looked up by name.
			peoples[i].ID = cursor.getInt(0);
			peoples[i].Name = cursor.getString(cursor.getColumnIndex(KEY_NAME));
			peoples[i].Address = cursor.getString(cursor.getColumnIndex(KEY_ADDRESS));
			peoples[i].Location = cursor.getString(cursor.getColumnIndex(KEY_LOCATION));
			peoples[i].Status = cursor.getString(cursor.getColumnIndex(KEY_STATUS));
			peoples[i].TConstant = cursor.getInt(cursor.getColumnIndex(KEY_TCONSTANT));

			Log.i(DB_ACTION, "people " + i + "info :" + peoples[i].toString());
			cursor.moveToNext();
		}
		cursor.close();
		return peoples;
	}

	// 插入一个security
	public long insertSecurity(DBSecurity security) {
		// Like insert, this returns the new row id, or -1 on failure. A null Address fails because
		// of the not-null constraint.
		long lReturn = 0;
		db.beginTransaction();
		ContentValues newValues = new ContentValues();
		newValues.put(SKEY_NAME, security.Name);
		newValues.put(SKEY_LOCATION, security.Location);

		newValues.put(SKEY_BACK, security.Back);
		newValues.put(SKEY_LEAVING, security.Leaving);
		newValues.put(SKEY_SLEEP, security.Sleep);
		newValues.put(SKEY_DIY, security.Diy);
		newValues.put(SKEY_ADDRESS, security.Address);
		lReturn = db.insert(DB_STABLE, null, newValues);
		db.setTransactionSuccessful();
		db.endTransaction();
		return lReturn;
	}

	// 删除某个security
	public long deleteOneSecurityData(String address) {
		db.beginTransaction();
		long lReturn = db.delete(DB_STABLE, SKEY_ADDRESS + "=?", new String[] { address });
		db.setTransactionSuccessful();
		db.endTransaction();
		return lReturn;
	}

	// 删除所有security
	public long deleteAllSecurityData() {
		db.beginTransaction();
		long lReturn = db.delete(DB_STABLE, null, null);
		db.setTransactionSuccessful();
		db.endTransaction();
		return lReturn;
	}

	// 更新一个security
	public long updateSecurityData(String address, String back, String left, String sleep,
			String diy) {
		// The four flag columns are replaced for every security row with the given address; name
		// and location are left unchanged.
		db.beginTransaction();
		ContentValues newValues = new ContentValues();
		newValues.put(SKEY_BACK, back);
		newValues.put(SKEY_LEAVING, left);
		newValues.put(SKEY_SLEEP, sleep);
		newValues.put(SKEY_DIY, diy);
		long lReturn = db.update(DB_STABLE, newValues, SKEY_ADDRESS + "=?",
				new String[] { address });
		db.setTransactionSuccessful();
		db.endTransaction();
		return lReturn;
	}

	public DBSecurity[] queryOneSecurityData(String address) {
		Cursor results = db.query(DB_STABLE, new String[] { SKEY_ID, SKEY_NAME, SKEY_LOCATION,
				SKEY_BACK, SKEY_LEAVING, SKEY_SLEEP, SKEY_DIY, SKEY_ADDRESS }, SKEY_ADDRESS + "=?",
				new String[] { address }, null, null, null);
		return ConvertToSecurity(results);
	}

	public DBSecurity[] querySecurityAllData() {
		// All security rows are returned ordered by address, or null if the table is empty.
		Cursor results = db.query(DB_STABLE, new String[] { SKEY_ID, SKEY_NAME, SKEY_LOCATION,
				SKEY_BACK, SKEY_LEAVING, SKEY_SLEEP, SKEY_DIY, SKEY_ADDRESS }, null, null, null,
				null, SKEY_ADDRESS + " ASC");
		Log.d("clocktimer", "queryData");
		return ConvertToSecurity(results);
	}

	// 将Cursor转化为Security数组
	private DBSecurity[] ConvertToSecurity(Cursor cursor) {
		// This follows the same rules as ConvertToDevice: null when there are no rows, the id read
		// from column 0, and the cursor closed before returning.
		int resultCounts = cursor.getCount();
		if (resultCounts == 0 || !cursor.moveToFirst()) {
			cursor.close();
			return null;
		}
		DBSecurity[] securitys = new DBSecurity[resultCounts];
		Log.i(DB_ACTION, "Security len:" + securitys.length);
		for (int i = 0; i < resultCounts; i++) {
			securitys[i] = new DBSecurity();
			securitys[i].ID = cursor.getInt(0);
			securitys[i].Name = cursor.getString(cursor.getColumnIndex(SKEY_NAME));
			securitys[i].Location = cursor.getString(cursor.getColumnIndex(SKEY_LOCATION));
			securitys[i].Back = cursor.getString(cursor.getColumnIndex(SKEY_BACK));
			securitys[i].Leaving = cursor.getString(cursor.getColumnIndex(SKEY_LEAVING));
			securitys[i].Sleep = cursor.getString(cursor.getColumnIndex(SKEY_SLEEP));
			securitys[i].Diy = cursor.getString(cursor.getColumnIndex(SKEY_DIY));
			securitys[i].Address = cursor.getString(cursor.getColumnIndex(SKEY_ADDRESS));

			Log.i(DB_ACTION, "people " + i + "info :" + securitys[i].toString());
			cursor.moveToNext();
		}
		cursor.close();
		return securitys;
	}

	/*
	 * 模式存储表
	 */
	// 插入一条模式
	public long insertMode(DBMode mode) {
		// This stores all nine mode fields. Like the other inserts, it returns the row id, or -1
		// on failure.
		long lReturn = 0;
		db.beginTransaction();
		ContentValues newValues = new ContentValues();
		newValues.put(MKEY_NAME, mode.Name);
		newValues.put(MKEY_LOCATION, mode.Location);

		newValues.put(MKEY_BACK, mode.Back);
		newValues.put(MKEY_LEAVING, mode.Leaving);
		newValues.put(MKEY_SLEEP, mode.Sleep);
		newValues.put(MKEY_DINNING, mode.Dinning);
		newValues.put(MKEY_RECEIPTION, mode.Receiption);
		newValues.put(MKEY_DIY, mode.Diy);
		newValues.put(MKEY_ADDRESS, mode.Address);
		lReturn = db.insert(DB_MTABLE, null, newValues);
		db.setTransactionSuccessful();
		db.endTransaction();
		return lReturn;
	}

	// 删除某个模式
	public long deleteOneModeData(String address) {
		db.beginTransaction();
		long lReturn = db.delete(DB_MTABLE, MKEY_ADDRESS + "=?", new String[] { address });
		db.setTransactionSuccessful();
		db.endTransaction();
		return lReturn;
	}

	// 删除所有模式
	public long deleteAllModeData() {
		db.beginTransaction();
		long lReturn = db.delete(DB_MTABLE, null, null);
		db.setTransactionSuccessful();
		db.endTransaction();
		return lReturn;
	}

	// 查询一个模式
	public DBMode[] queryOneModeData(String address) {
		// Address is not unique, so this can return several mode rows. It returns null when none
		// match.
		Cursor results = db.query(DB_MTABLE, new String[] { MKEY_ID, MKEY_NAME, MKEY_LOCATION,
				MKEY_BACK, MKEY_LEAVING, MKEY_SLEEP, MKEY_DINNING, MKEY_RECEIPTION, MKEY_DIY,
				MKEY_ADDRESS }, MKEY_ADDRESS + "=?", new String[] { address }, null, null, null);
		return ConvertToMode(results);
	}

	// 查询所有模式
	public DBMode[] queryModeAllData() {
		Cursor results = db.query(DB_MTABLE, new String[] { MKEY_ID, MKEY_NAME, MKEY_LOCATION,
				MKEY_BACK, MKEY_LEAVING, MKEY_SLEEP, MKEY_DINNING, MKEY_RECEIPTION, MKEY_DIY,
				MKEY_ADDRESS }, null, null, null, null, MKEY_ADDRESS + " ASC");
		Log.d("clocktimer", "queryData");
		return ConvertToMode(results);
	}

	// 更新一个模式
	public long updateModeData(String address, String back, String left, String sleep,
			String dinning, String receiption, String diy) {
		// The six mode columns are replaced for every mode row with the given address; name and
		// location are left unchanged.
		db.beginTransaction();
		ContentValues newValues = new ContentValues();
		newValues.put(MKEY_BACK, back);
		newValues.put(MKEY_LEAVING, left);
		newValues.put(MKEY_SLEEP, sleep);

		newValues.put(MKEY_DINNING, dinning);
		newValues.put(MKEY_RECEIPTION, receiption);
		newValues.put(MKEY_DIY, diy);

		long lReturn = db.update(DB_MTABLE, newValues, MKEY_ADDRESS + "=?",
				new String[] { address });
		db.setTransactionSuccessful();
		db.endTransaction();
		return lReturn;
	}

	// 将Cursor转化为Mode数组
	private DBMode[] ConvertToMode(Cursor cursor) {
		// This follows the same rules as ConvertToDevice: null when there are no rows, the id read
		// from column 0 (MKEY_ID is listed first in both mode projections), and the cursor closed
		// before returning.
		int resultCounts = cursor.getCount();
		if (resultCounts == 0 || !cursor.moveToFirst()) {
			cursor.close();
			return null;
		}
		DBMode[] modes = new DBMode[resultCounts];
		Log.i(DB_ACTION, "Mode len:" + modes.length);
		for (int i = 0; i < resultCounts; i++) {
			modes[i] = new DBMode();
			modes[i].ID = cursor.getInt(0);
			modes[i].Name = cursor.getString(cursor.getColumnIndex(MKEY_NAME));
			modes[i].Location = cursor.getString(cursor.getColumnIndex(MKEY_LOCATION));
			modes[i].Back = cursor.getString(cursor.getColumnIndex(MKEY_BACK));
			modes[i].Leaving = cursor.getString(cursor.getColumnIndex(MKEY_LEAVING));
			modes[i].Sleep = cursor.getString(cursor.getColumnIndex(MKEY_SLEEP));
			modes[i].Dinning = cursor.getString(cursor.getColumnIndex(MKEY_DINNING));
			modes[i].Receiption = cursor.getString(cursor.getColumnIndex(MKEY_RECEIPTION));
			modes[i].Diy = cursor.getString(cursor.getColumnIndex(MKEY_DIY));
			modes[i].Address = cursor.getString(cursor.getColumnIndex(MKEY_ADDRESS));

			Log.i(DB_ACTION, "mode: " + i + "info :" + modes[i].toString());
			cursor.moveToNext();
		}
		cursor.close();
		return modes;
	}
}
