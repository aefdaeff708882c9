/*
 * Creates, seeds and upgrades the app's SQLite database SmartHouse.db, and offers a few read
 * helpers over it. On first creation onCreate runs a language-specific SQL script from the assets
 * schema folder through executeAssetsSQL. When the version rises, onUpgrade applies each versioned
 * step from the stored version up to the current one. tabIsExist and the get...Cursor methods open
 * the writable database themselves and hand back a flag or a cursor. getDBHelper shares one
 * instance across callers, while DBLogging and DBManager each build their own.
 */
package com.smart.yijiasmarthouse.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.galvonex.smarthouse.ljq.utils.LogUtils;
import com.galvonex.smarthouse.ljq.utils.SystemUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLDecoder;

public class DBHelper extends SQLiteOpenHelper {

    private static final String TAG = "DBHelper";
    private static final String DB_NAME = "SmartHouse.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on older files with their stored version;
     * the switch there ends with the step from version 5, so version 6 is the schema those steps
     * produce.
     */
    private static final int VERSION = 6;//修改这个数据库的版本号
    /**
     * Shared instance built lazily by getDBHelper; it keeps the Context from the first call that
     * created it.
     */
    private static DBHelper helper = null;
    private Context mContext;


    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each creating one. Later calls return
     * the first instance and ignore their own context.
     */
    public static DBHelper getDBHelper(Context context) {
        if (helper == null) {
            synchronized (DBHelper.class) {
                if (helper == null) {
                    helper = new DBHelper(context);
                }
            }
        }
        return helper;
    }

    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                    int version) {
        super(context, name, factory, version);
        mContext = context;
    }

    public DBHelper(Context cxt) {
        // 数据库信息的封装
        this(cxt, DB_NAME, null, VERSION);
        mContext = cxt;
    }

    /**
     * Lets a caller open SmartHouse.db with a version other than VERSION, which SQLiteOpenHelper
     * compares with the file's stored version to decide whether to upgrade.
     */
    public DBHelper(Context cxt, int version) {
        // 数据库信息的封装
        this(cxt, DB_NAME, null, version);
        mContext = cxt;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "onCreate");
        // Seeding runs only when tabIsExist reports false, that is when T_Scene is missing or has
        // no rows; a T_Scene that holds rows skips the whole script.
        boolean isExist = this.tabIsExist("T_Scene");
        if (!isExist) {
            // Picks the seed script by system language: CN gets dbtest.sql, TW gets twdbtest.sql
            // and any other language endbtest.sql. The stored category names therefore follow the
            // device language at creation time.
            SystemUtils.LanguageEnum lan = SystemUtils.getSystemLanguage(mContext);
            if (lan == SystemUtils.LanguageEnum.CN) {
                executeAssetsSQL(db, "dbtest.sql");

            }else if (lan == SystemUtils.LanguageEnum.TW) {
                executeAssetsSQL(db, "twdbtest.sql");

            }  else {
                executeAssetsSQL(db, "endbtest.sql");

            }

        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each case falls through to the next, so a file gets every later step in order, e.g. a
        // version-1 file gets oldVersion1, then 2, then 3, then the version 4 and 5 steps, because
        // each step's ALTERs assume the earlier columns exist.
        switch (oldVersion) {
            case 1:
                oldVersion1(db);
            case 2:
                oldVersion2(db);
            case 3:
                oldVersion3(db);
            case 4:
                // Version-4 step: adds category 188 with its picture and replaces picture row 48
                // by deleting and reinserting it. It also adds row 488 under the same sub-category
                // name. A file at version 4 runs only this block and the version-5 block.
                db.beginTransaction();
                String fmsql2 = "insert into T_BaseDeviceCate(ID,CateName,SubCateName,Name,enName,fromAddress,toAddress,replyAddress,remark,bakCategory) values (188,'传感','安防类','幕帘','幕帘','C3','C3','333','主动学习','安防传感')";
                db.execSQL(fmsql2);
                String fmsql3 = "insert into T_BaseDeviceCatePic(ID,CateName,imageFileName,imageDesc,bakCategory) values (188,'传感','security6','幕帘','安防传感') ";
                db.execSQL(fmsql3);
                String fmsql4 = "delete from T_BaseDeviceCatePic where ID = 48 ";
                db.execSQL(fmsql4);
                String fmsql5 = "insert into T_BaseDeviceCatePic(ID,CateName,deviceSubName,imageFileName,imageDesc) values (48,'家电','电动窗帘','appliances_curtain','电动窗帘')";
                db.execSQL(fmsql5);
                String fmsql6 = "insert into T_BaseDeviceCatePic(ID,CateName,deviceSubName,imageFileName,imageDesc) values (488,'家电','电动窗帘','appliances_curtain2','电动卷帘')";
                db.execSQL(fmsql6);
                db.setTransactionSuccessful();
                db.endTransaction();
            case 5:
                db.beginTransaction();
                // Version-5 step: rows 25 and 28 are deleted and then reinserted with new values
                // rather than updated, so each ID ends with exactly one row whatever columns the
                // old rows held.
                String sql1 = "delete from T_BaseDeviceCatePic where ID = 25"; // 删除传感空气绝对图标小盒子
                db.execSQL(sql1);
                String sql2 = "delete from T_BaseDeviceCate where ID = 28";// 删除传感空气绝对小盒子
                db.execSQL(sql2);

                String sql3 = "insert into T_BaseDeviceCatePic(ID,CateName,deviceSubName,imageFileName,imageDesc,bakCategory) values (25,'传感','空气盒子','environment2','空气盒子','环境传感')";//添加传感空气绝对图标小盒子
                db.execSQL(sql3);
                String sql4 = "insert into T_BaseDeviceCate(ID,CateName,SubCateName,Name,enName,fromAddress,toAddress,replyAddress,bakCategory) " +
                        "values (28,'传感','传感器','空气盒子','空气盒子','42','42','32','环境传感')";//添加传感空气绝对小盒子
                db.execSQL(sql4);
                db.setTransactionSuccessful();
                db.endTransaction();
                // The break follows only the last step; stored versions outside 1 to 5 fall to
                // default and change nothing.
                break;

            default:
                break;
        }
    }

    /**
     * Version-3 step: adds the alarm flag column to T_Video and creates T_VideoAlarm inside one
     * transaction.
     */
    private void oldVersion3(SQLiteDatabase db) {
        String sql = "alter table T_Video add alarm Integer default 0";
        db.beginTransaction();
        db.execSQL(sql);
        String sqlCateT_VideoAlarm =
                "create table T_VideoAlarm(id integer primary key autoincrement,"
                        + "devid integer default 0,"
                        + "floor integer default 0,"
                        + "room integer default 0,"
                        + "time varchar(30),"
                        + "type integer default 0,"
                        + "imguri varchar(90),"
                        + "savetime long default 0)";
        db.execSQL(sqlCateT_VideoAlarm);
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Version-2 step, run inside one transaction.
     */
    private void oldVersion2(SQLiteDatabase db) {
        db.beginTransaction();
        String sql = "";
        String sql1 = "";
        String sql2 = "";
        String sql3 = "";
        // Chinese installs already hold row 190, so it is renamed in place, while other installs
        // get it inserted with IR names. Both branches add category 200 and picture rows 59 and
        // 60.
        if (SystemUtils.isZh(mContext)) {
            sql = "update T_BaseDeviceCate set Name='机顶盒',enName='机顶盒' where ID='190'";
            sql1 = "insert into T_BaseDeviceCate(ID,CateName,Name,enName,fromAddress,toAddress,replyAddress) values('200','红外','IPTV','IPTV','F9','F9','0F');";
            sql2 = "insert into T_BaseDeviceCatePic(ID,CateName,imageFileName,imageDesc) values ('59','红外','infrared8','机顶盒')";
            sql3 = "insert into T_BaseDeviceCatePic(ID,CateName,imageFileName,imageDesc) values ('60','红外','infrared9','IPTV')";
        } else {

            sql = "insert into T_BaseDeviceCate(ID,CateName,Name,enName,fromAddress,toAddress,replyAddress) values('190','IR','STB','STB','F8','F8','0F');";
            sql1 = "insert into T_BaseDeviceCate(ID,CateName,Name,enName,fromAddress,toAddress,replyAddress) values('200','IR','IPTV','IPTV','F9','F9','0F');";
            sql2 = "insert into T_BaseDeviceCatePic(ID,CateName,imageFileName,imageDesc) values ('59','IR','infrared8','STB')";
            sql3 = "insert into T_BaseDeviceCatePic(ID,CateName,imageFileName,imageDesc) values ('60','IR','infrared9','IPTV')";
        }
        String ftsql = "alter table T_User add Symbol Integer default 1";
        String ftstql = "alter table T_User add Temperature varchar(10)";
        // These four updates move the toAddress of categories 110, 120, 130 and 140 to F0, F1, F2
        // and F3.
        String fmsql = "update T_BaseDeviceCate set toAddress='F0' where ID='110'";
        String fmsql2 = "update T_BaseDeviceCate set toAddress='F1' where ID='120'";

        String fmsql3 = "update T_BaseDeviceCate set toAddress='F2' where ID='130'";
        String fmsql33 = "update T_BaseDeviceCate set toAddress='F3' where ID='140'";
        String fmsql4 = "alter table T_Device add studyType Integer default 1";

        String sqlCateT_Shortcuts =
                "create table T_Shortcuts(id integer primary key autoincrement,"
                        + "mac varchar(20),"
                        + "address varchar(10),"
                        + "name varchar(20),"
                        + "icon varchar(20))";
        // T_Shortcuts is created before any of the other statements of this step run.
        db.execSQL(sqlCateT_Shortcuts);

        LogUtils.sf("创建快捷方式表-->>sqlCateT_Shortcuts=" + sqlCateT_Shortcuts);

        db.execSQL(sql);
        db.execSQL(sql1);
        db.execSQL(sql2);
        db.execSQL(sql3);

        db.execSQL(ftsql);
        db.execSQL(fmsql);
        db.execSQL(fmsql2);
        db.execSQL(fmsql3);
        db.execSQL(fmsql33);
        db.execSQL(fmsql4);

        db.execSQL(ftstql);
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    private void oldVersion1(SQLiteDatabase db) {
        // 在onUpgrade方法中做增量升级，升级代码现在视频表中增加一个imguri的字段。用于存储截图的路径
        db.beginTransaction();
        String sql1 = "alter table T_Video add imguri varchar(90)";
        String sql2 = "alter table T_Video add macid varchar(50)";
        String sql3 = "alter table T_Video add strip varchar(50)";
        String sql4 = "alter table T_User add IsIpc Integer default 0";
        db.execSQL(sql1);
        db.execSQL(sql2);
        db.execSQL(sql3);
        db.execSQL(sql4);
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Reads assets/schema/<schemaName> line by line and appends each line with no separator, so a
     * statement split over lines needs its own spacing. When a trimmed line ends with ';', the
     * gathered text is URL-decoded as UTF-8, every ';' in it is removed, and it is executed. For
     * example, the lines 'create table A(' and 'id integer);' run as 'create table A(id integer)'.
     * Text after the last ';' is never run. An IOException is logged and stops reading, and
     * statements already executed stay in place.
     */
    private void executeAssetsSQL(SQLiteDatabase db, String schemaName) {
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(mContext.getAssets().open("schema/"
                    + schemaName)));
            String line;
            String buffer = "";
            while ((line = in.readLine()) != null) {
                buffer += line;
                if (line.trim().endsWith(";")) {
                    // URLDecoder also turns '+' into a space and '%xx' into bytes, so a script
                    // must write a literal '+' or '%' in encoded form.
                    buffer = URLDecoder.decode(buffer, "UTF-8");
                    Log.d(TAG, "execSQL:" + buffer);
                    db.execSQL(buffer.replace(";", ""));
                    buffer = "";
                }
            }
        } catch (IOException e) {
            Log.e("db-error", e.toString());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e("db-error", e.toString());
                }
            }
        }
    }

    /**
     * Returns true only when the table exists and has at least one row. An empty table gives count
     * 0 and false, and a missing table makes rawQuery throw, which is logged and also gives false.
     * The trimmed name is placed straight into the SQL text.
     */
    public boolean tabIsExist(String tabName) {
        boolean result = false;
        Log.d(TAG, "tabIsExist:" + tabName);
        if (tabName == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            String sql = "select count(*) as c from " + tabName.trim();
            Log.d(TAG, "sql:" + sql);

            cursor = this.getWritableDatabase().rawQuery(sql, null);
            Log.d(TAG, "db.rawQuery:" + sql);
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                Log.d(TAG, "count:" + count);
                if (count > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return result;
    }

    /**
     * Returns a cursor already moved to its first row, or null when T_Floor is empty or the query
     * throws. Callers must read the current row before calling moveToNext or they skip the first
     * row. Closing the cursor is left to them.
     */
    public Cursor getAllFloorsCursor() {
        Cursor cursor = null;
        try {
            String sql = "select * from T_Floor";
            Cursor cursor1 = this.getWritableDatabase().rawQuery(sql, null);
            if (cursor1.moveToNext()) {
                cursor = cursor1;
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return cursor;
    }

    /**
     * Same contract as getAllFloorsCursor, over T_Scene: positioned on the first row, or null when
     * empty or failing.
     */
    public Cursor getSceneCursor() {
        Cursor cursor = null;
        try {
            String sql = "select * from T_Scene";
            Cursor cursor1 = this.getWritableDatabase().rawQuery(sql, null);
            if (cursor1.moveToNext()) {
                cursor = cursor1;
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return cursor;
    }

    /**
     * Same contract as getAllFloorsCursor, over T_BaseRoom.
     */
    public Cursor getAllBaseRoomCursor() {
        Cursor cursor = null;
        try {
            String sql = "select * from T_BaseRoom";
            Cursor cursor1 = this.getWritableDatabase().rawQuery(sql, null);
            if (cursor1.moveToNext()) {
                cursor = cursor1;
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return cursor;
    }

    /**
     * Same contract as getAllFloorsCursor, over T_BaseDeviceCate.
     */
    public Cursor getBaseDeviceCateCursor() {
        Cursor cursor = null;
        try {
            String sql = "select * from T_BaseDeviceCate";
            Cursor cursor1 = this.getWritableDatabase().rawQuery(sql, null);
            if (cursor1.moveToNext()) {
                cursor = cursor1;
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return cursor;
    }


}
