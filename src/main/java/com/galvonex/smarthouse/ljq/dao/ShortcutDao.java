/*
 * Stores shortcut entries (mac, address, name, icon) in the T_Shortcuts SQLite table and notifies
 * observers of a fixed content URI on some changes. Each method opens its own DBHelper and
 * database and closes both before returning, so no connection is kept between calls. Insertion
 * first checks for an existing mac/address pair and refuses duplicates. A separate lookup maps a
 * device address to floor and room names using the T_Floor table and DBBaseRoom.
 */
package com.galvonex.smarthouse.ljq.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.smart.yijiasmarthouse.db.DBBaseRoom;
import com.smart.yijiasmarthouse.db.DBHelper;
import com.smart.yijiasmarthouse.db.dto.FloorDTO;
import com.galvonex.smarthouse.ljq.bean.ShortcutBean;
import com.galvonex.smarthouse.ljq.utils.LogUtils;

import java.util.ArrayList;

public class ShortcutDao {
	
	private final String TABLE_NAME = "T_Shortcuts";
	
	/**
	 * notifyChange is sent on this URI by insterAddress, clearForMacShortcut and
	 * notifyChangeShortcut; deleteAddress and clearAllShortcut do not send it.
	 */
	public static final  Uri uri = Uri.parse("content://ljq/shortcut");
	
	public static ShortcutDao instance;
	
	
	private ShortcutDao (){
		
	}
	
	public static class Inner{
		public static ShortcutDao getInstance(){
			if (instance == null) {
				synchronized (ShortcutDao.class) {
					if (instance == null) {
						instance = new ShortcutDao();
					}
				}
			}
			return instance;
		}
	}
	
	/**
	 * Skips Inner once the instance exists; Inner creates it under a class lock with a second null
	 * check.
	 */
	public static ShortcutDao getInstance (){
		return instance == null ? Inner.getInstance() : instance;
	}
	
	
	/* 查看地址
	 * @param mac
	 * @return 
	 */
	public ArrayList<ShortcutBean> queryAddress(Context con, String mac){
		// Empty when no row matches; each bean takes its mac from the argument rather than from
		// the row.
		ArrayList<ShortcutBean> datas = new ArrayList<ShortcutBean>();
		DBHelper dbHelper = new DBHelper(con);
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		String sql = "select * from " + TABLE_NAME + " where mac = ?";
		Cursor cursor = database.rawQuery(sql, new String[]{mac});
		while (cursor.moveToNext()){
			ShortcutBean bean = new ShortcutBean();
			String address = cursor.getString(cursor.getColumnIndex("address"));
			bean.setAddress(address);
			bean.setMac(mac);
			String name = cursor.getString(cursor.getColumnIndex("name"));
			bean.setName(name);
			String icon = cursor.getString(cursor.getColumnIndex("icon"));
			bean.setIcon(icon);
			datas.add(bean);
		}
		cursor.close();
		database.close();
		dbHelper.close();
		return datas;
	}
	
	/**
	 * 删除一条快捷键
	 * @param con
	 * @param mac
	 * @param address
	 */
	public void deleteAddress (Context con, String mac,String address) {
		// Deletes only rows matching both mac and address; observers of uri are not notified here.
		DBHelper dbHelper = DBHelper.getDBHelper(con);
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		database.delete(TABLE_NAME, "mac = ? and address = ?", new String[]{mac,address});
		database.close();
		dbHelper.close();
	}
	
	
	/* 安装地址
	 * @param address
	 * @return 
	 */
	public boolean insterAddress(Context con, String mac, String address, String name, String icon){
		// A duplicate mac/address pair returns false with nothing written; existsShortcut closes
		// its own connection before this one opens.
		if(existsShortcut(con, mac, address)){
			return false;
		}
		DBHelper dbHelper = DBHelper.getDBHelper(con);
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		// Values are bound as arguments; only the table name is concatenated into the SQL.
		String sql = "insert into " + TABLE_NAME + "(mac,address,name,icon) values(?,?,?,?)";
		LogUtils.sf("插入一条快捷方式 sql="+sql);
		database.execSQL(sql, new Object[]{mac, address, name, icon});
		database.close();
		dbHelper.close();
		// Sent only after the insert has run and the connection is closed.
		con.getContentResolver().notifyChange(uri, null);
		return true;
	}
	
	/* 判断短地址是否存在
	 * @param address
	 * @return 
	 */
	public boolean existsShortcut(Context con, String mac, String address){
		// True when any row has this address under this mac; the log line is written only for
		// existing entries.
		DBHelper dbHelper = DBHelper.getDBHelper(con);
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		String sql = "select address from " + TABLE_NAME + " where address = ? and mac = ?";
		Cursor cursor = database.rawQuery(sql, new String[]{address,mac});
		if(cursor.moveToNext()){
			LogUtils.sf("快捷方式已经存在 -->> "+"address = " + address);
			cursor.close();
			database.close();
			dbHelper.close();
			return true;
		}
		cursor.close();
		database.close();
		dbHelper.close();
		return false;
	}
	
	/*
	 * 根据短地址查询出当前房间、楼层名称
	 * @param address
	 * @return 
	 */
	public String[] queryRoomNameAndFloorForAddress(Context con, String address){
		// arr[0] receives the floor name and arr[1] the room name; with no rows in T_Floor the
		// loop never runs, arr[0] stays null and room offset 0 is looked up.
		String[] arr = new String[2];
		// The first two address characters are read as hex, so "1A" gives 26.
		int floorAddress = Integer.parseInt(address.substring(0, 2),16);//当前房间
		DBHelper dbHelper = new DBHelper(con);
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		String sql = null;
		ArrayList<FloorDTO> floor = new ArrayList<FloorDTO>();
		// Rows are taken in the order the query returns them; the search below relies on
		// fromAddress rising from row to row.
		sql = "select enName,Name,fromAddress from T_Floor";
		Cursor cursor = database.rawQuery(sql, new String[]{});
		while (cursor.moveToNext()){
			FloorDTO dto = new FloorDTO();
			String enName = cursor.getString(cursor.getColumnIndex("enName"));
			dto.setEnName(enName);
			String name = cursor.getString(cursor.getColumnIndex("NAME"));
			dto.setNAME(name);
			String fromAddress = cursor.getString(cursor.getColumnIndex("fromAddress"));
			dto.setFromAddress(fromAddress);
			floor.add(dto);
		}
		cursor.close();
		
		/** 根据短地址查询，通过楼层的fromAddress查询  */
		int roomAddress = 0;
		// Example: floors with fromAddress 00 and 20 and address value 26 (0x1A): at i=1, 26 < 32,
		// so the first floor wins with room offset 26 - 0 = 26. With value 40, i=1 is the last
		// floor, giving 40 - 32 = 8.
		for (int i = 0; i < floor.size(); i++) {
			int fromAddress = Integer.parseInt(floor.get(i).getFromAddress(),16);
			LogUtils.sf("查询楼层-->> 属于  floorAddress="+floorAddress+",fromAddress="+fromAddress+",name="+floor.get(i).getNAME());
			if (floorAddress < fromAddress) {
				// 属于上一个楼层
				arr[0] = floor.get(i-1).getNAME();
				roomAddress = floorAddress - Integer.parseInt(floor.get(i-1).getFromAddress(),16);
				break;
			}else if (i == floor.size()-1) {// 属于最后一个楼层
				arr[0] = floor.get(i).getNAME();
				roomAddress = floorAddress - fromAddress;
			}
		}
		
		// The room is looked up by its offset within the floor, not by the raw address value.
		String roomName = DBBaseRoom.GetRoomNameByAdd(con, roomAddress);
		LogUtils.sf("roomAddress=" + roomAddress+",roomName="+roomName);
		arr[1] = roomName;
		database.close();
		dbHelper.close();
		return arr;
	}
	
	
	/**
	 * 清空快捷方式
	 * @param context
	 */
	public void clearAllShortcut(Context context) {
		// Deletes every shortcut for every mac; observers of uri are not notified.
		DBHelper dbHelper = new DBHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete(TABLE_NAME, null, null);
		db.close();
		dbHelper.close();
	}
	
	/**
	 * 删除当前网关号码的快捷方式
	 * @param context
	 * @param mac
	 */
	public void clearForMacShortcut(Context context, String mac) {
		DBHelper dbHelper = new DBHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Removes only this gateway's rows, then notifies observers.
		db.delete(TABLE_NAME, "mac = ?", new String[]{mac});
		db.close();
		dbHelper.close();
		notifyChangeShortcut(context);
	}
	
	
	public void notifyChangeShortcut (Context con) {
		// A null observer argument means no observer is excluded from the notification.
		con.getContentResolver().notifyChange(uri, null);
	}
}
