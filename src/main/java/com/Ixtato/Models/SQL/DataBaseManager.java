/*
 * Offers two static entry points, one for statements and one for queries. Each opens its own
 * DBHelper connection, runs the SQL, and closes everything in finally, so no connection outlives a
 * call. Both are synchronized on the class, so calls from different threads run one at a time.
 * Failures are logged and returned as false or an empty list, never thrown.
 */
package com.Ixtato.Models.SQL;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.smart.yijiasmarthouse.db.DBHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs SQL on the app's own database (SmartHouse.db through DBHelper).
 */
public class DataBaseManager {
    private static final String TAG = "DataBaseManager";

    /**
     * Runs one statement that returns no rows (insert, update, delete...). False when it fails.
     */
    public static synchronized boolean excuteSQL(Context context, String sql) {
        // Blank SQL is rejected before any database is opened.
        if (context == null || sql == null || sql.trim().isEmpty()) {
            Log.e(TAG, "执行SQL失败, 参数为空");
            return false;
        }
        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            // The text runs exactly as given, without bound arguments, so any quoting is up to the
            // caller.
            db.execSQL(sql);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "执行SQL失败: " + sql, e);
            return false;
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Runs a query; each row becomes a map of column name to text (SQL NULL stays null). An
     * empty list when the query fails.
     */
    public static synchronized List<Map<String, String>> getAllDataBaseBySql(Context context, String sql) {
        List<Map<String, String>> result = new ArrayList<>();
        if (context == null || sql == null || sql.trim().isEmpty()) {
            Log.e(TAG, "查询失败, 参数为空");
            return result;
        }
        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery(sql, null);
            // Column names are read once and used as the keys of every row. Two result columns
            // with the same name collapse into one entry, and the later one wins.
            String[] columns = cursor.getColumnNames();
            while (cursor.moveToNext()) {
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < columns.length; i++) {
                    // isNull keeps SQL NULL apart from empty text.
                    row.put(columns[i], cursor.isNull(i) ? null : cursor.getString(i));
                }
                result.add(row);
            }
        } catch (Exception e) {
            // Rows read before a failure stay in the list that is returned.
            Log.e(TAG, "查询失败: " + sql, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return result;
    }
}
