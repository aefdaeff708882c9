/*
 * Lazily creates one DBHelper per DBManager on the first getInstence call and returns that same
 * helper afterwards.
 */
package com.smart.yijiasmarthouse.db;

import android.content.Context;

/**
 * 数据库管理模块
 *
 */
public class DBManager {

    private DBHelper mDbHelper;
    private Context mContext;

    public DBManager(Context cxt) {
        mContext = cxt;
        mDbHelper = null;
    }

    public DBHelper getInstence() {
        if (mDbHelper == null) {
            mDbHelper = new DBHelper(mContext);
        }
        return mDbHelper;
    }
}
