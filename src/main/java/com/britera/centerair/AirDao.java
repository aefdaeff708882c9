/*
 * Static SQLite access to the T_Aircenter table of name and deviceId rows. Each method fetches the
 * DBHelper, opens a writable database, runs one statement, and closes both the database and the
 * helper before returning, so no connection is kept between calls. save inserts or updates
 * depending on the bean's id. getLastOne and getList read rows back into AirBean objects, and
 * delete and isExist work by deviceId. Failures while opening or querying are logged and rethrown,
 * while errors during closing are only logged.
 */
package com.britera.centerair;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.smart.yijiasmarthouse.db.DBHelper;

import java.util.ArrayList;
import java.util.List;

public class AirDao {

    //save
    public static boolean save(Context context, AirBean airBean) {
        // A null bean returns false without touching the database.
        if (airBean == null)
            return false;

        DBHelper dbHelper = DBHelper.getDBHelper(context);
        SQLiteDatabase dataBase = dbHelper.getWritableDatabase();
        final StringBuilder sql = new StringBuilder();
        final Object[] args;

        dataBase.beginTransaction();

        // An id of 0 means a new row; any other id updates that row in place.
        if (airBean.id == 0) {
            //save
            sql.append("insert into T_Aircenter(name, deviceId) values(?,?)");
            // deviceId is bound as a string; the array order matches the placeholders.
            args = new Object[]{airBean.name, String.valueOf(airBean.getDeviceId())};
        } else {
            //update
            sql.append("update T_Aircenter set name =?,deviceId=? where id=?");
            args = new Object[]{airBean.name, String.valueOf(airBean.getDeviceId()), airBean.id};
        }
        Log.i("sql", sql.toString());

        //excute sql
        dataBase.execSQL(sql.toString(), args);
        // Marking success before endTransaction is what commits; without it endTransaction would
        // roll back.
        dataBase.setTransactionSuccessful();

        //close database
        dataBase.endTransaction();
        dataBase.close();
        dbHelper.close();

        return true;

    }

    /**
     * Returns the row with the highest deviceId, or null when the table is empty; AddActivity uses
     * it to derive the next id.
     */
    public static AirBean getLastOne(Context context) {
        DBHelper dbHelper = DBHelper.getDBHelper(context);

        Cursor cursor;
        final StringBuilder sqlBui = new StringBuilder();
        SQLiteDatabase db;

        sqlBui.append("select * from T_Aircenter ORDER BY deviceId desc ");

        try {
            db = dbHelper.getWritableDatabase();
            cursor = db.rawQuery(sqlBui.toString(), new String[]{});
        } catch (SQLiteException e) {
            Log.e("sql", e.toString());
            throw e;
        }

        AirBean airBean = new AirBean();
        // Only the first row of the descending order is read.
        if (cursor != null && cursor.moveToFirst()) {

            airBean.id = cursor.getInt(cursor.getColumnIndex("id"));
            airBean.name = cursor.getString(cursor.getColumnIndex("name"));
            airBean.setDeviceId(cursor.getInt(cursor.getColumnIndex("deviceId")));

        } else {
            // An empty result turns the pre-built bean into null so callers can test for no rows.
            airBean = null;
        }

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
            Log.e("sql", e.toString());
        }
        return airBean;
    }

    public static List<AirBean> getList(Context context) {
        List<AirBean> retData = new ArrayList<>();

        DBHelper dbHelper = DBHelper.getDBHelper(context);

        Cursor cursor;
        final StringBuilder sqlBui = new StringBuilder();
        SQLiteDatabase db;

        // Rows come back in id order; with no rows the returned list is empty rather than null.
        sqlBui.append("select * from T_Aircenter ORDER BY ID asc ");

        try {
            db = dbHelper.getWritableDatabase();
            cursor = db.rawQuery(sqlBui.toString(), new String[]{});
        } catch (SQLiteException e) {
            Log.e("sql", e.toString());
            throw e;
        }


        if (cursor != null && cursor.getCount() != 0 && cursor.moveToFirst()) {
            do {
                AirBean airBean = new AirBean();
                airBean.id = cursor.getInt(cursor.getColumnIndex("id"));
                airBean.name = cursor.getString(cursor.getColumnIndex("name"));
                airBean.setDeviceId(cursor.getInt(cursor.getColumnIndex("deviceId")));
                retData.add(airBean);
            } while (cursor.moveToNext());
        }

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
            Log.e("sql", e.toString());
        }
        return retData;

    }

    //delete
    public static boolean delete(Context context, int deviceId) {
        DBHelper dbHelper = DBHelper.getDBHelper(context);
        SQLiteDatabase dataBase = dbHelper.getWritableDatabase();
        final StringBuilder sql = new StringBuilder();

        dataBase.beginTransaction();

        // deviceId is an int, so the concatenation only places digits into the statement.
        sql.append("delete from " + " T_Aircenter" + " where deviceId = " + deviceId);

        Log.i("sql", sql.toString());

        //excute sql
        dataBase.execSQL(sql.toString());
        dataBase.setTransactionSuccessful();

        //close database
        dataBase.endTransaction();
        dataBase.close();
        dbHelper.close();

        // true is returned whenever the statement ran without throwing, even if no row matched.
        return true;
    }

    /**
     * Returns true when at least one row has the given deviceId.
     */
    public static boolean isExist(Context context, int deviceId) {
        List<AirBean> retData = new ArrayList<>();

        DBHelper dbHelper = DBHelper.getDBHelper(context);

        Cursor cursor;
        final StringBuilder sqlBui = new StringBuilder();
        SQLiteDatabase db;

        sqlBui.append("select * from T_Aircenter where deviceId = " + deviceId);

        try {
            db = dbHelper.getWritableDatabase();
            cursor = db.rawQuery(sqlBui.toString(), new String[]{});
        } catch (SQLiteException e) {
            Log.e("sql", e.toString());
            throw e;
        }

        boolean flag = false;
        if (cursor != null && cursor.getCount() != 0 && cursor.moveToFirst()) {
            flag = true;
        }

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
            Log.e("sql", e.toString());
        }
        return flag;
    }
}
