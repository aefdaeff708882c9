/*
 * Reads, saves and deletes timer rows in the T_Timer table, mapping each row to a TimerDTO with an
 * object id, timer type, seven day flags, open and close times, a delay and an isOpen flag.
 * getTimerList turns an object id and a type into a where fragment and hands it to
 * getTimerListByWhere, which runs the query and builds the list. Each static method opens the
 * database through a fresh DBHelper, runs its statement and closes what it opened before
 * returning, so no state is kept between calls. saveTimer inserts when the DTO has ID 0 and
 * otherwise updates.
 */
package com.smart.yijiasmarthouse.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.smart.yijiasmarthouse.db.dto.TimerDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 定时器数据库操作
 * **/
public class DBTimerDAO {

	private static final String TAG = "DBTimerDAO";
	/**
	 * 取得定时器
	 */
	public static List<TimerDTO> getTimerListByWhere(Context c,String where) {
		List<TimerDTO> retData = new ArrayList<TimerDTO>();
		DBHelper dbHelper = new DBHelper(c);
		StringBuilder sqlBui = new StringBuilder();

		// "1=1" lets an extra condition always start with "and", whether or not one follows.
		sqlBui.append("select * from T_Timer where 1=1 ");
		if(where.trim().length()!=0){
			sqlBui.append(" and ").append( where);
		}
		
		sqlBui.append(" order by [createTime] desc ");

		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getWritableDatabase();
			cursor = db.rawQuery(sqlBui.toString(), new String[] {});
		} catch (SQLiteException e) {
			Log.e(TAG, e.toString());
		}

		// Columns are looked up by name for each row, so their order in the table does not matter.
		if (cursor != null && cursor.getCount() != 0) {
			if (cursor.moveToFirst()) {
				do {
					TimerDTO items = new TimerDTO();
					items.ID = cursor.getInt(cursor.getColumnIndex("ID"));
					items.ObjectID = cursor.getInt(cursor.getColumnIndex("objectId"));;
					items.TimerType = cursor.getInt(cursor.getColumnIndex("timerType"));;
					items.Day1 = cursor.getInt(cursor.getColumnIndex("day1"));;
					items.Day2 = cursor.getInt(cursor.getColumnIndex("day2"));;
					items.Day3 = cursor.getInt(cursor.getColumnIndex("day3"));;
					items.Day4 = cursor.getInt(cursor.getColumnIndex("day4"));;
					items.Day5 = cursor.getInt(cursor.getColumnIndex("day5"));;
					items.Day6 = cursor.getInt(cursor.getColumnIndex("day6"));;
					items.Day7 = cursor.getInt(cursor.getColumnIndex("day7"));;
					
					items.IsOpen = cursor.getInt(cursor.getColumnIndex("isOpen"));
					items.OpenTime =cursor.getString(cursor.getColumnIndex("openTime"));
					items.CloseTime = cursor.getString(cursor.getColumnIndex("closeTime"));
					items.DelayTime = cursor.getInt(cursor.getColumnIndex("delayTime"));

					retData.add(items);
				} while (cursor.moveToNext());
			}
		}

		// Closed in the order cursor, database, helper; a failure here is only logged, so the list
		// already built is still returned.
		try {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
			if (dbHelper != null) {
				dbHelper.close();
			}

		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}

		return retData;
	}
	
	/**
	 * 取得定时器
	 * @param timerType 类型（-1表示不过滤）
	 */
	public static List<TimerDTO> getTimerList(Context c,int objectID,int timerType) {
		
		// The fragment always starts with " 1=1 ", so it is never blank and getTimerListByWhere
		// always appends it. Example: objectID 5 and timerType -1 give " 1=1  and [objectID]=5",
		// which matches every type for object 5; -1 for both returns every timer.
		StringBuilder where = new StringBuilder(" 1=1 ");
		
		if(objectID!=-1){
			where.append(" and [objectID]=").append(objectID);
		}
		if(timerType!=-1){
			where.append(" and [timerType]=").append(timerType);
		}

		return getTimerListByWhere(c, where.toString());
	}

	/**
	 * 删除所有
	 */
	public static void delAll(Context c) {
		DBHelper dbHelper = new DBHelper(c);

		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			// Removes every timer row; errors are logged and the method returns normally either
			// way.
			db.execSQL("delete from T_Timer ");

		} catch (SQLiteException e) {
			Log.e(TAG, e.toString());
		}

		try {
			if (db != null) {
				db.close();
			}
			if (dbHelper != null) {
				dbHelper.close();
			}

		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * 删除指定定时器
	 * @param timerID
	 */
	public static boolean delTimer(Context c, String timerID) {
		// Stays false when timerID is null, and then the database is not opened. It becomes true
		// once the delete runs without an SQLiteException, even if no row had that ID.
		boolean flg = false;

		if(timerID!=null){
			DBHelper dbHelper = new DBHelper(c);

			StringBuilder sqlBui = new StringBuilder();
			sqlBui.append("delete from T_Timer where ID=?");

			SQLiteDatabase db = null;
			try {
				db = dbHelper.getWritableDatabase();
				db.execSQL(sqlBui.toString(), new Object[] { timerID });
				flg = true;
			} catch (SQLiteException e) {
				Log.e(TAG, e.toString());
			} finally {

				try {
					if (db != null) {
						db.close();
					}
					if (dbHelper != null) {
						dbHelper.close();
					}

				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
			}
		}


		return flg;
	}
	
	/**
	 * 保存定时器
	 * @param timer
	 */
	public static boolean saveTimer(Context c,TimerDTO timer) {
		boolean flg = false;
		if (timer != null) {
			DBHelper dbHelper = new DBHelper(c);

			StringBuilder sqlBui = new StringBuilder();
			Object[] bindArgs;

			// ID 0 marks a timer not yet stored. The insert names thirteen columns and bindArgs
			// gives their values in the same order, so both must change together.
			if(timer.ID==0){
				sqlBui.append("insert into T_Timer(objectId,timerType,day1,day2,day3,day4,day5,day6,day7,openTime,closeTime,delayTime,isOpen) values( ");
				sqlBui.append("?,?,?,?,?,?,?,?,?,?,?,?,?)");
				bindArgs = new Object[] { timer.ObjectID, timer.TimerType,
						timer.Day1, timer.Day2, timer.Day3, timer.Day4,
						timer.Day5, timer.Day6, timer.Day7,
						timer.OpenTime, timer.CloseTime, timer.DelayTime,
						timer.IsOpen };
			}else{
				sqlBui.append("update T_Timer set ");
				sqlBui.append("isOpen=?,");
				sqlBui.append("day1=?,");
				sqlBui.append("day2=?,");
				sqlBui.append("day3=?,");
				sqlBui.append("day4=?,");
				sqlBui.append("day5=?,");
				sqlBui.append("day6=?,");
				sqlBui.append("day7=?,");
				sqlBui.append("openTime=?,");
				sqlBui.append("closeTime=?,");
				sqlBui.append("delayTime=? ");
				// Rows are matched on object, isOpen and timerType, not on ID: each object keeps one
				// on and one off record. ID only decides between update and insert.
				sqlBui.append("where isOpen=?");
				sqlBui.append("  and timerType=?");
				sqlBui.append("  and objectId=?");
				// Fourteen values in placeholder order: isOpen, day1 to day7, openTime, closeTime
				// and delayTime, then isOpen, timerType and objectId for the where clause.
				bindArgs = new Object[] { timer.IsOpen,
						timer.Day1, timer.Day2, timer.Day3, timer.Day4,
						timer.Day5, timer.Day6, timer.Day7,
						timer.OpenTime, timer.CloseTime, timer.DelayTime,
						timer.IsOpen, timer.TimerType, timer.ObjectID };
			}

			Log.w(TAG, "sql:" + sqlBui.toString());
			Log.w("SceneTimerView", "sql:" + sqlBui.toString());

			SQLiteDatabase db = null;
			try {
				db = dbHelper.getWritableDatabase();
				db.execSQL(sqlBui.toString(), bindArgs);
				// true only means the statement ran; an update that matched no row still returns
				// true.
				flg = true;
			} catch (SQLiteException e) {
				Log.e(TAG, e.toString());
			} finally {

				try {
					if (db != null) {
						db.close();
					}
					if (dbHelper != null) {
						dbHelper.close();
					}

				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
			}
		}

		return flg;
	}

}
