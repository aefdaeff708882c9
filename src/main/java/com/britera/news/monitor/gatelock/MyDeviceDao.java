/*
 * Static helpers read and write two SQLite tables, T_Device and T_Aircenter, through the helper
 * returned by DBHelper.getDBHelper. Each call opens a writable database and runs one statement,
 * built by concatenating its numeric arguments into the SQL text. On the normal path it then
 * closes the database and the helper before returning. delete and save change T_Device, and
 * getList with category ids reads T_Device into DeviceDTO objects. getLastOne, getList without ids
 * and isExist read T_Aircenter into AirBean objects or a yes/no answer. An SQLiteException from
 * opening or querying is logged under the tag "sql" and rethrown, while errors during closing are
 * only logged.
 */
package com.britera.news.monitor.gatelock;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.db.DBHelper;
import com.smart.yijiasmarthouse.db.dto.DeviceDTO;
import com.britera.centerair.AirBean;

import java.util.ArrayList;
import java.util.List;

public class MyDeviceDao {


    public MyDeviceDao() {

    }

    /**
     * 删除
     *
     * @param c
     * @return
     */
    public static boolean delete(Context c, int id) {
        // The row is removed inside an explicit transaction, and true is returned whether or not
        // any row had that ID.
        DBHelper dbHelper = DBHelper.getDBHelper(c);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();  //手动设置开始事务
        String sql = "delete from  T_Device where ID = " + id;
        Log.i("sql", sql);
        db.execSQL(sql);
        db.setTransactionSuccessful();  //设置事务处理成功，不设置会自动回滚不提交
        db.endTransaction();        //处理完成
        // Both the database and the helper are closed here, so the next call goes through
        // getWritableDatabase again.
        db.close();
        dbHelper.close();
        return true;
    }

    /**
     * 保存
     *
     * @param c
     * @return
     */
    public static boolean save(Context c, String RoomID, int CateID, String address, String name, int deviceSeq, String imageUrl) {
        // Inserts one T_Device row and returns true; the row id that insert returns, which is -1
        // on failure, is not passed back to the caller.
        DBHelper dbHelper = DBHelper.getDBHelper(c);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        //插入数据
        cv.put("RoomID", RoomID);
        cv.put("CateID", CateID);
        cv.put("Address", address);
        cv.put("imageFileName", imageUrl);
        cv.put("NAME", name);
        cv.put("TConstant", 0);
        // The caller's deviceSeq is stored in the studyType column, while TConstant above always
        // starts at 0.
        cv.put("studyType", deviceSeq);
        // sceneID is written as 0xFF (255) only when CrashApplication.macSymbol is 2 or more;
        // otherwise the insert leaves that column to the table's default.
        if (CrashApplication.macSymbol >= 2) {
            cv.put("sceneID", 0xFF);
        }
        db.insert("T_Device", null, cv);
        db.close();
        dbHelper.close();
        return true;
    }


    /**
     * 获取最后一个中央空调
     *
     * @param c
     * @return
     */
    public static AirBean getLastOne(Context c) {

        DBHelper dbHelper = DBHelper.getDBHelper(c);
        StringBuilder sqlBui = new StringBuilder();
        // Descending deviceId order puts the row with the highest deviceId first, and only that
        // first row is read below.
        sqlBui.append("select * from T_Aircenter ORDER BY deviceId desc ");
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            cursor = db.rawQuery(sqlBui.toString(), new String[]{});
        } catch (SQLiteException e) {
            Log.e("sql", e.toString());
            throw e;
        }
        AirBean airBean = new AirBean();
        // With an empty table the method returns null instead of an AirBean, so callers have to
        // check for null.
        if (cursor != null && cursor.moveToFirst()) {
            airBean.id = cursor.getInt(cursor.getColumnIndex("id"));
            airBean.name = cursor.getString(cursor.getColumnIndex("name"));
            airBean.setDeviceId(cursor.getInt(cursor.getColumnIndex("deviceId")));
        } else {
            airBean = null;
        }
        // Cursor, database and helper are closed in that order; a failure here is only logged and
        // the result is still returned.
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

    /**
     * 获取设备
     *
     * @param c
     * @param CateID 设备列表
     * @return
     */
    public static List<DeviceDTO> getList(Context c, Integer... CateID) {
        // The varargs are joined into an SQL IN list, for example (3, 23) gives "(3,23)"; with no
        // arguments the text is "()".
        StringBuffer buffer = new StringBuffer();
        buffer.append("(");
        for (int i = 0; i < CateID.length; i++) {
            if (i == CateID.length - 1) {
                buffer.append(CateID[i]);
            } else {
                buffer.append(CateID[i] + ",");
            }
        }
        buffer.append(")");
        List<DeviceDTO> retData = new ArrayList<DeviceDTO>();

        DBHelper dbHelper = DBHelper.getDBHelper(c);
        StringBuilder sqlBui = new StringBuilder();
        sqlBui.append("select * from T_Device where CateID in " + buffer.toString() + " ORDER BY ID asc ");
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            cursor = db.rawQuery(sqlBui.toString(), new String[]{});
        } catch (SQLiteException e) {
            Log.e("sql", e.toString());
            throw e;
        }
        // When no row matches, the returned list is empty rather than null.
        if (cursor != null && cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    DeviceDTO deviceDTO = new DeviceDTO();
                    deviceDTO.set_address(cursor.getString(cursor.getColumnIndex("Address")));
                    deviceDTO.set_name(cursor.getString(cursor.getColumnIndex("NAME")));
                    // The table's ID becomes the DTO's device id, the same value that delete
                    // takes.
                    deviceDTO.set_deviceID(cursor.getInt(cursor.getColumnIndex("ID")));
                    deviceDTO.setSceneID(cursor.getInt(cursor.getColumnIndex("sceneID")));
                    deviceDTO.set_cateID(cursor.getInt(cursor.getColumnIndex("CateID")));
                    deviceDTO.set_imagePath(cursor.getString(cursor.getColumnIndex("imageFileName")));
                    retData.add(deviceDTO);

                } while (cursor.moveToNext());
            }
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


    /**
     * Returns every T_Aircenter row in ascending ID order, each mapped to an AirBean from the same
     * three columns getLastOne reads; an empty table gives an empty list.
     */
    public static List<AirBean> getList(Context c) {
        List<AirBean> retData = new ArrayList<AirBean>();

        DBHelper dbHelper = DBHelper.getDBHelper(c);
        StringBuilder sqlBui = new StringBuilder();
        sqlBui.append("select * from T_Aircenter ORDER BY ID asc ");
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            cursor = db.rawQuery(sqlBui.toString(), new String[]{});
        } catch (SQLiteException e) {
            Log.e("sql", e.toString());
            throw e;
        }
        if (cursor != null && cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    AirBean airBean = new AirBean();
                    airBean.id = cursor.getInt(cursor.getColumnIndex("id"));
                    airBean.name = cursor.getString(cursor.getColumnIndex("name"));
                    airBean.setDeviceId(cursor.getInt(cursor.getColumnIndex("deviceId")));
                    retData.add(airBean);
                } while (cursor.moveToNext());
            }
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

    public static boolean isExist(Context c, int deviceId) {
        List<AirBean> retData = new ArrayList<AirBean>();

        DBHelper dbHelper = DBHelper.getDBHelper(c);
        StringBuilder sqlBui = new StringBuilder();
        // The number is matched against the deviceId column, not against the row's id.
        sqlBui.append("select * from T_Aircenter where deviceId = " + deviceId);
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            cursor = db.rawQuery(sqlBui.toString(), new String[]{});
        } catch (SQLiteException e) {
            Log.e("sql", e.toString());
            throw e;
        }
        boolean flag = false;
        // flag turns true when at least one row matches; several matching rows give the same
        // answer.
        if (cursor != null && cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                flag = true;
            }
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
