/*
 * Writes user identity rows (mac, phone, nickname, status) into the T_UserIDE table, skipping the
 * insert when a row with the same status and nickname exists. Access goes through a lazily created
 * singleton that holds no state besides the table name.
 */
package com.galvonex.smarthouse.ljq.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.smart.yijiasmarthouse.db.DBHelper;

/** 用户身份信息表 */
public class UserIDEDao {

	
	private final String TABLE_NAME = "T_UserIDE";
	
	public static UserIDEDao instance;
	
	private UserIDEDao (){
		
	}
	
	public static class Inner{
		/**
		 * Creates the instance once under a class lock, checking for null again inside it.
		 */
		public static UserIDEDao getInstance(){
			if (instance == null) {
				synchronized (ShortcutDao.class) {
					if (instance == null) {
						instance = new UserIDEDao();
					}
				}
			}
			return instance;
		}
	}
	
	public static UserIDEDao getInstance (){
		return instance == null ? Inner.getInstance() : instance;
	}
	
	
	
	/* 安装用户信息
	 * @param address
	 * @return 
	 */
	public boolean insterUserIDE(Context con, String mac, String nikeName,String macPhone,int status){
		DBHelper dbHelper = DBHelper.getDBHelper(con);
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		// Status is bound as its decimal string, so 1 becomes "1"; a match on status plus nickname
		// returns false with nothing written.
		String sqls = "select address from " + TABLE_NAME + " where status = ? and nikeName = ?";
		Cursor cursor = database.rawQuery(sqls, new String[]{status+"",nikeName});
		if(cursor.moveToNext()){
			cursor.close();
			database.close();
			dbHelper.close();
			return false;
		}
		String sql = "insert into " + TABLE_NAME + 
				"(mac,macPhone,nikeName,status) values(?,?,?,?)";
		// The cursor from the check stays open across the insert and is closed afterwards with the
		// database and helper.
		database.execSQL(sql, new Object[]{mac, macPhone, nikeName, status});
		cursor.close();
		database.close();
		dbHelper.close();
		return true;
	}
	
}
