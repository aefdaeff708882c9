/*
 * Reads alarm log entries within a time range by joining T_AlarmLog with the device, room, floor
 * and scene tables, and copies each row into an AlarmLoggingDTO.
 */
package com.smart.yijiasmarthouse.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.smart.yijiasmarthouse.db.dto.AlarmLoggingDTO;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 日志数据库操作类
 *
 */
public class DBLogging {

    public static void findTodayAlarmlog() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);//获取年份
        int month = c.get(Calendar.MONTH);//获取月份
        month = month + 1;
        int day = c.get(Calendar.DATE);//获取日
        if (String.valueOf(month).length() < 2) {
            String monthText = "0" + String.valueOf(month);//月
        }
    }

    /**
     * 读取某一个时间段的日志
     *
     * @param context
     * @return 报警日志数据
     */
    public static ArrayList<AlarmLoggingDTO> findAlarmlog(Context context, String strFromDate,
                                                          String strToDate) {

        ArrayList<AlarmLoggingDTO> alarmlog = new ArrayList<AlarmLoggingDTO>();
        // Builds its own DBHelper rather than using the shared one from getDBHelper, and closes
        // the database it opened once all rows are read.
        DBHelper dbHelper = new DBHelper(context);
        // Any exception is swallowed, and the list is returned with whatever rows were read before
        // it, possibly none.
        try {

            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // Both bounds are inclusive and SQLite compares them against LogTime as stored, so the
            // arguments must use the same format as LogTime.
            String strfromdatecondition = " where T_AlarmLog.LogTime >= ?";
            String strtodatecondition = " and T_AlarmLog.LogTime <= ?";
            // Left joins keep alarms whose Address matches no device; for those, DeviceName,
            // roomName, FloorName and sceneName come back null.
            String sql = "select T_AlarmLog.*,T_Device.name as DeviceName,"
                    + "T_Device.roomID,T_Device.sceneID, T_Room.name as roomName,T_Room.floorID,"
                    + "T_Floor.Name as FloorName,T_Scene.Name as sceneName "
                    + "from T_AlarmLog left join T_Device on T_AlarmLog.Address=T_Device.Address "
                    + "left join T_Room on T_Device.roomID = T_Room.ID  "
                    + "left join T_Floor on T_Room.floorID=T_Floor.ID "
                    + "left join T_Scene on T_Device.sceneID=T_Scene.ID " + strfromdatecondition
                    + strtodatecondition;
            // String.valueOf turns a null bound into the text 'null', which is then compared as an
            // ordinary value.
            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(strFromDate), String.valueOf(strToDate)});
            while (cursor.moveToNext()) {

                AlarmLoggingDTO thealarmlog = new AlarmLoggingDTO();
                thealarmlog.setDeviceName(cursor.getString(cursor
                        .getColumnIndex("DeviceName")));
                thealarmlog.setTime(cursor.getString(cursor
                        .getColumnIndex("LogTime")));
                // ID comes from T_AlarmLog.*, since none of the joined tables adds a column named
                // ID to the select list.
                thealarmlog.setAlarmLoggingID(cursor.getInt(cursor
                        .getColumnIndex("ID")));
                thealarmlog.setFloorName(cursor.getString(cursor
                        .getColumnIndex("FloorName")));
                thealarmlog.setRoomName(cursor.getString(cursor
                        .getColumnIndex("roomName")));
                thealarmlog.setScene(cursor.getString(cursor
                        .getColumnIndex("sceneName")));
                alarmlog.add(thealarmlog);
            }
            cursor.close();
            db.close();
        } catch (Exception ex) {

        }
        return alarmlog;
    }

}
