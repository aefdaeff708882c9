/*
 * Stores video alarm records per device in the T_VideoAlarm SQLite table and removes the image
 * files those records point to. One shared object is reached through getInstance. Each method gets
 * the DBHelper for the given context, opens a database, does its work, then closes both the
 * database and the helper before returning, so no connection outlives a call. The imguri column
 * may hold several image paths joined by the separator LJQ, and both file-removing methods split
 * that value to find the files to delete.
 */
package com.galvonex.smarthouse.ljq.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.smart.yijiasmarthouse.db.DBHelper;
import com.galvonex.smarthouse.ljq.bean.VideoAlarmBean;
import com.galvonex.smarthouse.ljq.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;

public class VideoAlarmDao {
    /**
     * Table name used by every statement here; the methods rely on its columns id, devid, floor,
     * room, time, type, imguri and savetime.
     */
    private final String TABLE_NAME = "T_VideoAlarm";
    private VideoAlarmDao() {
    }

    public static class Inner {
        /**
         * Double-checked creation: the outer null test skips the lock once the object exists, and
         * the inner test stops a thread that waited on the lock from building a second object.
         */
        public static VideoAlarmDao getInstance() {
            if (instance == null) {
                synchronized (ShortcutDao.class) {
                    if (instance == null) {
                        instance = new VideoAlarmDao();
                    }
                }
            }
            return instance;
        }
    }

    /**
     * Shared holder read by both getInstance methods; it stays null until the first call creates
     * the object.
     */
    public static VideoAlarmDao instance;

    /**
     * Returns the existing object directly and only takes Inner's locked path while it is still
     * null.
     */
    public static VideoAlarmDao getInstance() {
        if (instance != null)
            return instance;
        return Inner.getInstance();
    }

    public void insertAlarm(Context context, VideoAlarmBean bean) {
        DBHelper instance1 = DBHelper.getDBHelper(context);
        SQLiteDatabase db = instance1.getWritableDatabase();
        // The column order here must match the order of args below; id is not supplied, so its
        // value comes from the table itself.
        String sql = "insert into "+TABLE_NAME+"(devid,floor,room,time,type,imguri,savetime) values(?,?,?,?,?,?,?)";
        Object[] args = new Object[]{
                bean.getDevid(),
                bean.getFloor(),
                bean.getRoom(),
                bean.getTime(),
                bean.getType(),
                bean.getImguri(),
                bean.getSaveTime()};
        LogUtils.sf("insertAlarm sql=" + sql);
        db.execSQL(sql, args);
        db.close();
        instance1.close();
    }

    public void updateImageUri(final Context context, final String devid, final long saveTime, final String imageUri) {
        DBHelper instance1 = DBHelper.getDBHelper(context);
        SQLiteDatabase db = instance1.getWritableDatabase();
        db.beginTransaction();
        ContentValues values = new ContentValues();
        values.put("imguri", imageUri);
        // Rows are matched on the devid and savetime pair, with savetime passed as its decimal
        // string because selection arguments are strings. If nothing matches, no row changes and
        // no error is raised.
        db.update(TABLE_NAME, values, "devid = ? AND savetime = ?", new String[]{devid, String.valueOf(saveTime)});
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        instance1.close();
    }

    public ArrayList<VideoAlarmBean> queryAllForDevID(Context context, String devID) {
        ArrayList<VideoAlarmBean> result = new ArrayList<>();
        DBHelper instance1 = DBHelper.getDBHelper(context);
        SQLiteDatabase db = instance1.getReadableDatabase();
        db.beginTransaction();
        String sql = "select * from "+TABLE_NAME+" where devid = ?";
        // With no matching rows the loop never runs and an empty list is returned.
        Cursor cursor = db.rawQuery(sql, new String[]{devID});
        while (cursor.moveToNext()) {
            VideoAlarmBean bean = new VideoAlarmBean();
            // Column indexes are looked up by name, so the column order of select * does not
            // matter.
            int devid = cursor.getInt(cursor.getColumnIndex("devid"));
            int floor = cursor.getInt(cursor.getColumnIndex("floor"));
            int room = cursor.getInt(cursor.getColumnIndex("room"));
            String time = cursor.getString(cursor.getColumnIndex("time"));
            int type = cursor.getInt(cursor.getColumnIndex("type"));
            String imguri = cursor.getString(cursor.getColumnIndex("imguri"));
            long saveTime = cursor.getLong(cursor.getColumnIndex("savetime"));
            bean.setDevid(devid);
            bean.setFloor(floor);
            bean.setRoom(room);
            bean.setTime(time);
            bean.setType(type);
            bean.setImguri(imguri);
            bean.setSaveTime(saveTime);
            result.add(bean);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        cursor.close();
        db.close();
        instance1.close();
        return result;
    }

    public void deleteForSaveTime(Context context, String devid, long saveTime) {
        DBHelper instance1 = DBHelper.getDBHelper(context);
        SQLiteDatabase db = instance1.getWritableDatabase();
        db.beginTransaction();
        LogUtils.sf("deleteForSaveTime devid=" + devid + ",saveTime=" + saveTime);
        // Removes only the row whose devid and savetime both match; unlike deleteForDevIDAll and
        // clearExcess, it leaves any image files that row named on disk.
        db.delete(TABLE_NAME, "devid = ? and savetime = ?", new String[]{devid, String.valueOf(saveTime)});
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        instance1.close();
    }

    public void deleteForDevIDAll(Context context, final String devid) {
        DBHelper instance1 = DBHelper.getDBHelper(context);
        SQLiteDatabase db = instance1.getWritableDatabase();
        db.beginTransaction();
        // Image paths are read before the rows are deleted, because once the rows are gone this
        // query would find nothing to clean up.
        Cursor cursor = db.query(
                TABLE_NAME,
                new String[]{"imguri"},
                "devid=?",
                new String[]{devid},
                null, null, null);
        ArrayList<String> imges = new ArrayList<>();
        while (cursor.moveToNext()) {
            String imguri = cursor.getString(0);
            // The length check skips null values and one-character values. A value such as
            // a.jpgLJQb.jpg splits into a.jpg and b.jpg, and each piece is treated as a file path.
            if (imguri != null && imguri.length() > 1) {
                String[] split = imguri.split("LJQ");
                LogUtils.sf("uris.length=" + split.length + ",0=" + split[0]);
                for (int i = 0; i < split.length; i++) {
                    if (split[i] != null) {
                        imges.add(split[i]);
                    }
                }
            }
        }
        for (int i = 0; i < imges.size(); i++) {
            File delFile = new File(imges.get(i));
            LogUtils.sf("clearExcess file=" + delFile.getAbsolutePath() + ",exists=" + delFile.exists());
            // Paths that are already gone are skipped without a delete call.
            if (delFile.exists()) {
                delFile.delete();
            }
        }
        cursor.close();
        // All rows for the device are removed in one statement, inside the transaction opened
        // above.
        db.delete(TABLE_NAME, "devid = ?", new String[]{devid});
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        instance1.close();
    }

    public void clearExcess(Context context, final String devid) {
        DBHelper instance1 = DBHelper.getDBHelper(context);
        SQLiteDatabase db = instance1.getReadableDatabase();
        db.beginTransaction();
        Cursor cursor = db.query(
                TABLE_NAME,
                new String[]{"id", "imguri"},
                "devid=?",
                new String[]{devid}, null, null, null);
        // getCount gives the number of alarms stored for this device; when it is 100 or fewer,
        // nothing is deleted.
        int count = cursor.getCount();
        // keep at most 100 alarms per device, dropping the oldest rows and their images
        if (count > 100) {
            ArrayList<Integer> listID = new ArrayList<>();
            ArrayList<String> imges = new ArrayList<>();
            // size is how many rows to drop. With 130 rows it is 30, so the loop reads the first
            // 30 rows the cursor returns, collects their ids and image paths, and leaves the other
            // 100.
            int size = count - 100;
            int i;
            for (int index = 0; index < size; index++) {
                cursor.moveToNext();
                int id = cursor.getInt(0);
                String imguri = cursor.getString(1);
                listID.add(id);
                if (imguri != null && imguri.length() > 1) {
                    String[] split = imguri.split("LJQ");
                    LogUtils.sf("uris.length=" + split.length + ",0=" + split[0]);
                    for (int j = 0; j < split.length; j++) {
                        if (split[j] != null) {
                            imges.add(split[j]);
                        }
                    }
                }
            }
            for (i = 0; i < listID.size(); i++) {
                // Each collected id is deleted with its own statement. The id is an int read from
                // the cursor, so it is placed straight into the SQL text.
                String sql = "delete from " + TABLE_NAME + " where id = " + String.valueOf(listID.get(i));
                db.execSQL(sql);
            }
            // Files are removed after their rows, using the same LJQ split rule as
            // deleteForDevIDAll.
            for (i = 0; i < imges.size(); i++) {
                File delFile = new File(imges.get(i));
                LogUtils.sf("clearExcess file=" + delFile.getAbsolutePath() + ",exists=" + delFile.exists());
                if (delFile.exists()) {
                    delFile.delete();
                }
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        cursor.close();
        db.close();
        instance1.close();
    }
}
