/*
 * Keeps the T_User table of devices keyed by Mac, with a name, a Bind status, a Loc selection, Res
 * text, an IsIpc flag, a Symbol and a Temperature value. The readers map rows into UserDTO
 * objects, filtered by Mac, by IsIpc=1 or by Bind=1. The writers insert, replace, update or delete
 * rows by Mac, or change flags across many rows at once. Each method opens the database through a
 * DBHelper, runs its statements and closes the database before returning, so calls share nothing
 * beyond the table itself. Several writers wrap their statements in a transaction so that
 * multi-step changes land together.
 */
package com.smart.yijiasmarthouse.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.smart.yijiasmarthouse.db.dto.UserDTO;
import com.galvonex.smarthouse.ljq.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class DBUser {
    /**
     * Returns every row, with columns mapped by name. An error during mapping is printed and the
     * rows read so far are returned; the finally block closes cursor, database and helper either
     * way.
     */
    public static List<UserDTO> GetAllRecord(Context context){
        List<UserDTO> user = new ArrayList<UserDTO>();
        DBHelper dbHelper = DBHelper.getDBHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from T_User", null);
        try{
            while (cursor.moveToNext()) {
                UserDTO theUser = new UserDTO();
                theUser.setUserName(cursor.getString(cursor.getColumnIndex("Name")));
                theUser.setMac(cursor.getString(cursor.getColumnIndex("Mac")));
                theUser.setBindStatus(cursor.getInt(cursor.getColumnIndex("Bind")));
                theUser.setSelect(cursor.getInt(cursor.getColumnIndex("Loc")));
                theUser.setRes(cursor.getString(cursor.getColumnIndex("Res")));
                theUser.setIsipc(cursor.getInt(cursor.getColumnIndex("IsIpc")));
                theUser.setSymbol(cursor.getInt(cursor.getColumnIndex("Symbol")));
                user.add(theUser);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        finally {
            cursor.close();
            db.close();
            dbHelper.close();
        }
        return user;
    }

    public static void DeleteAllRecord(Context context){
        DBHelper dbHelper = DBHelper.getDBHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // A null where clause removes every row of T_User.
        db.delete("T_User",null,null);
        db.close();
        dbHelper.close();
    }

    /**
     * Removes all rows with this Mac; when none match, nothing changes.
     */
    public static void DeleteOneRecord(Context context,String mac){
        DBHelper dbHelper = DBHelper.getDBHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("T_User","Mac=?",new String[]{mac});
        db.close();
        dbHelper.close();
    }
    /**
     * replace inserts a new row, and where the values clash with a unique constraint it removes
     * the clashing row first. IsIpc, Symbol and Temperature are not set here, so in that case they
     * take their column defaults instead of keeping their old values. Res is always reset to an
     * empty string.
     */
    public static void UpdateOneRecord(Context context,String mac,String name, int bind,int select) {
        DBHelper dbHelper = DBHelper.getDBHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String temp = null;
        Log.v("SocketConnection",String.valueOf(temp));
        db.beginTransaction();
        ContentValues contentValues = new ContentValues();
        contentValues.put("Name",name);
        contentValues.put("Mac",mac);
        contentValues.put("Bind",bind);
        contentValues.put("Loc",select);
        contentValues.put("Res","");
        db.replace("T_User",null,contentValues);
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        dbHelper.close();
    }

    /**
     * Returns how many rows have this Mac, so 0 means it is not stored; the selected columns
     * themselves are not read.
     */
    public static int FindOneRecordByMac(Context context,String mac){
        DBHelper dbHelper = DBHelper.getDBHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String[] columns = {"Name","Mac","Bind","Loc"};
        Cursor result = db.query("T_User",columns,"Mac=?",new String[]{mac},null,null,null);
        int count = result.getCount();
        result.close();
        db.close();
        return count;
    }

    //根据Mac号删除记录
    public static void deleteMac(Context context,String mac)
    {
        DBHelper dbHelper = DBHelper.getDBHelper(context);
        //利用自定义的DBHelper类来创建一个SQLiteOpenHelper对象
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        //取得用于处理SQLite数据库的SQLiteDatabase对象

        database.beginTransaction();
        //开始事务

        database.delete("T_User", "Mac =?", new String[]{mac});
        database.setTransactionSuccessful();
        database.endTransaction();
        //提交事务并结束
        database.close();
        dbHelper.close();
        //关闭
    }
    /**
     * Only Mac and Res are written; Name, Bind, Loc and the remaining columns get their defaults.
     */
    public static void insertMac(Context context,String mac,String res)
    {
        DBHelper dbHelper = DBHelper.getDBHelper(context);
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        String sql = "insert into T_User(Mac,Res) values(?,?)";
        database.beginTransaction();
        database.execSQL(sql, new Object[]{mac, res});
        database.setTransactionSuccessful();
        database.endTransaction();
        database.close();
        dbHelper.close();
        //关闭
    }
    /**
     * An empty mac returns null without opening the database. Otherwise only the first row with
     * that Mac becomes a UserDTO, and null is returned when no row matches.
     */
    public static UserDTO queryMac(Context context,String mac)
    {
        UserDTO userDTO = null;
        if (!"".equals(mac))
        {
            DBHelper dbHelper = DBHelper.getDBHelper(context);
            //利用自定义的DBHelper类来创建一个SQLiteOpenHelper对象
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            //同样取得用于处理SQLite数据库的SQLiteDatabase对象
            String[] columns = {"Name","Mac","Bind","Loc","IsIpc","Res","Symbol"};
            Cursor cursor= database.query("T_User", columns, "Mac=?", new String[]{mac}, null, null, null);
            if (cursor.moveToNext()) {
                userDTO = new UserDTO(
                        1,
                        cursor.getString(0),
                        cursor.getString(1),
                        cursor.getInt(2),
                        cursor.getInt(3),
                        cursor.getInt(4),
                        cursor.getString(5),
                        cursor.getInt(6));
            }
            database.beginTransaction();
            database.setTransactionSuccessful();
            database.endTransaction();
            cursor.close();
            database.close();
            dbHelper.close();
        }
        return userDTO;
    }

    /**
     * Works as an upsert on Mac. For an existing row only Name, Bind and IsIpc change, IsIpc
     * always to 1, and the select and res arguments are not used. Without a row, one is inserted
     * with every given value and IsIpc 1.
     */
    public static void AddOneRecord(Context context,String mac,String name, int bind,int select,String res){
        DBHelper dbHelper = DBHelper.getDBHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query("T_User",new String[]{"Mac"},"Mac=?",new String[]{mac},null,null,null);
        LogUtils.sf("AddOneRecord-->>mac="+mac+",name="+name+",bind="+bind+",select="+select+",res="+res);
        if (cursor.moveToNext())//当数据库中有记录时
        {//则覆盖更新
            String sql="update T_User set Name=?,Bind=?,IsIpc=? where Mac=?";
            Object[]  obs = {name,bind, 1, mac};
            db.execSQL(sql, obs); //执行数据库更新操作
        } else { //没有查到记录时
            db.beginTransaction();
            ContentValues contentValues = new ContentValues();
            contentValues.put("Mac", mac);
            contentValues.put("Name", name);
            contentValues.put("Bind", bind);
            contentValues.put("Loc", select);
            contentValues.put("Res", res);
            contentValues.put("IsIpc", 1);
            db.insert("T_User", null, contentValues);
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        db.close();
        dbHelper.close();
    }

    /**
     * Clears Loc to 0 on the rows with other Macs, then sets this Mac's Loc, both in one
     * transaction. Example: A has Loc 1 and B has Loc 0; calling with B and 1 leaves A at 0 and B
     * at 1.
     */
    public static void updateLocState(Context context,String Mac,int loc){
        DBHelper dbHelper = DBHelper.getDBHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        String sql="update T_User set Loc=? where Mac!=?";
        Object[]  obs ={0,Mac};
        db.execSQL(sql, obs);
        String sql2 = "update T_User set Loc=? where Mac=?";
        Object[] obs2 = {loc, Mac};
        db.execSQL(sql2, obs2);
        db.setTransactionSuccessful();
        db.endTransaction();

        db.close();
        dbHelper.close();
    }

    public static void updateBindState(Context context,String Mac,int bind){
        DBHelper dbHelper = DBHelper.getDBHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        String sql2 = "update T_User set Bind=? where Mac=?";
        Object[] obs2 = {bind, Mac};
        db.execSQL(sql2, obs2);
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        dbHelper.close();
    }

    public static void updateName(Context context,String Mac,String name){
        DBHelper dbHelper = DBHelper.getDBHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        String sql2 = "update T_User set Name=? where Mac=?";
        Object[] obs2 = {name, Mac};
        db.execSQL(sql2, obs2);
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        dbHelper.close();
    }

    /**
     * Marks one Mac as IsIpc 1 without touching Bind.
     */
    public static void updateIsIpcStateOn(Context context,String Mac){
        DBHelper dbHelper = DBHelper.getDBHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        String sql2 = "update T_User set IsIpc=? where Mac=?";
        Object[] obs2 = {1, Mac};
        db.execSQL(sql2, obs2);
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        dbHelper.close();
    }
    /**
     * Sets IsIpc and Bind to 0 on the rows whose Mac differs from the empty string. Under SQL
     * comparison rules, rows with an empty or NULL Mac are left as they are.
     */
    public static void updateIsIpcStateOffAll(Context context){
        DBHelper dbHelper = DBHelper.getDBHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        String sql2 = "update T_User set IsIpc=?,Bind =? where Mac!=?";
        Object[] obs2 = {0,0, ""};
        db.execSQL(sql2, obs2);
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        dbHelper.close();
    }

    /*未绑定的网关解除在网*/
    public static void updateNotBindIsIpcOff(Context context){
        DBHelper dbHelper = DBHelper.getDBHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        String sql2 = "update T_User set IsIpc=? where Bind !=?";
        Object[] obs2 = {0,1};
        db.execSQL(sql2, obs2);
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        dbHelper.close();
    }

    /**
     * Same column mapping and error handling as GetAllRecord, limited to rows whose IsIpc is 1.
     */
    public static List<UserDTO> getOnlineGWorIPC(Context context){
        List<UserDTO> user = new ArrayList<UserDTO>();
        DBHelper dbHelper = DBHelper.getDBHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from T_User where IsIpc=1", null);
        try{
            while (cursor.moveToNext()) {
                UserDTO theUser = new UserDTO();
                theUser.setUserName(cursor.getString(cursor.getColumnIndex("Name")));
                theUser.setMac(cursor.getString(cursor.getColumnIndex("Mac")));
                theUser.setBindStatus(cursor.getInt(cursor.getColumnIndex("Bind")));
                theUser.setSelect(cursor.getInt(cursor.getColumnIndex("Loc")));
                theUser.setRes(cursor.getString(cursor.getColumnIndex("Res")));
                theUser.setIsipc(cursor.getInt(cursor.getColumnIndex("IsIpc")));
                theUser.setSymbol(cursor.getInt(cursor.getColumnIndex("Symbol")));
                user.add(theUser);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            cursor.close();
            db.close();
            dbHelper.close();
        }
        return user;
    }

    /**
     * Same mapping and error handling as GetAllRecord, limited to rows whose Bind is 1.
     */
    public static List<UserDTO> getBindGWorIPC(Context context){
        List<UserDTO> user = new ArrayList<UserDTO>();
        DBHelper dbHelper = DBHelper.getDBHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from T_User where Bind=1", null);
        try{
            while (cursor.moveToNext()) {
                UserDTO theUser = new UserDTO();
                theUser.setUserName(cursor.getString(cursor.getColumnIndex("Name")));
                theUser.setMac(cursor.getString(cursor.getColumnIndex("Mac")));
                theUser.setBindStatus(cursor.getInt(cursor.getColumnIndex("Bind")));
                theUser.setSelect(cursor.getInt(cursor.getColumnIndex("Loc")));
                theUser.setRes(cursor.getString(cursor.getColumnIndex("Res")));
                theUser.setIsipc(cursor.getInt(cursor.getColumnIndex("IsIpc")));
                theUser.setSymbol(cursor.getInt(cursor.getColumnIndex("Symbol")));
                user.add(theUser);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            cursor.close();
            db.close();
            dbHelper.close();
        }
        return user;
    }


    /**
     * Opens through a new DBHelper instance instead of DBHelper.getDBHelper. The lowercase "mac"
     * names the same column as "Mac", since SQLite column names ignore case.
     */
    public static void updateSymbol(Context context,String mac,int symbol){
        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        String sql2 = "update T_User set Symbol=? where mac =?";
        Object[] obs2 = {symbol, mac};
        db.execSQL(sql2, obs2);
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        dbHelper.close();
    }
    public static void setTemperature(Context context,String mac,String temperature){
        DBHelper dbHelper = DBHelper.getDBHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        // The lowercase "mac" matches the Mac column, and the temperature is stored as the text
        // given.
        String sql2 = "update T_User set Temperature=? where mac =?";
        Object[] obs2 = {temperature, mac};
        db.execSQL(sql2, obs2);
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        dbHelper.close();
        LogUtils.sf("DBUser-->>setTemperature mac="+mac+",temperature="+temperature);
    }
    /**
     * Returns null when no row has this Mac or when its Temperature is NULL; otherwise returns the
     * stored text.
     */
    public static String getTemperature(Context context,String mac){
        String temperature = null;
        DBHelper dbHelper = DBHelper.getDBHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("T_User",new String[]{"Temperature"},"Mac=?",new String[]{mac},null,null,null);
        if(cursor.moveToNext()){
            temperature = cursor.getString(cursor.getColumnIndex("Temperature"));
        }
        cursor.close();
        db.close();
        dbHelper.close();
        return temperature;
    }
}
