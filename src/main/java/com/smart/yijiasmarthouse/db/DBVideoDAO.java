/*
 * Static helpers that read and write camera device rows in the T_Video table, keyed by devid and
 * holding credentials, picture settings, image uri, MAC address, alarm and share values. Each
 * method gets its own DBHelper, opens the database, runs its SQL, then closes the database and the
 * helper itself, so calls share no state beyond the stored rows. After changing device rows,
 * several writers send an in-package broadcast whose integer "flag" extra says what changed: 1
 * single add, 2 batch add, 3 device edit, 4 credential change, 5 deletion. Deletion also removes
 * each device's alarm records through VideoAlarmDao after that broadcast.
 */
package com.smart.yijiasmarthouse.db;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.smart.yijiasmarthouse.db.dto.VideoDTO;
import com.galvonex.smarthouse.ljq.dao.VideoAlarmDao;
import com.galvonex.smarthouse.ljq.utils.LogUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DBVideoDAO {

	private final static String TAG = "DBVideoDAO";

	/**
	 * Returns every row ordered by ID ascending. Rows whose devid is not made only of digits, or
	 * has 10 or more characters, are skipped. For example, "123456789" is kept, while "1234567890"
	 * and "12a" are dropped. An SQLiteException from opening or querying is logged and rethrown. A
	 * failure while closing is only logged, and the list is still returned.
	 */
	public static ArrayList<VideoDTO> getVideoList(Context context) {
		ArrayList<VideoDTO> retData = new ArrayList<VideoDTO>();
		DBHelper dbHelper = DBHelper.getDBHelper(context);

		StringBuilder sqlBui = new StringBuilder();
		sqlBui.append("select * from T_Video ORDER BY ID asc ");

		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getWritableDatabase();
			cursor = db.rawQuery(sqlBui.toString(), new String[] {});

		} catch (SQLiteException e) {
			Log.e(TAG, e.toString());
			throw e;
		}

		if (cursor != null && cursor.getCount() != 0 && cursor.moveToFirst()) {
			do {
				// 若出现非法的devID,则不对UI展示
				String devid = cursor.getString(cursor.getColumnIndex("devid"));
				// matches() tests the whole string, so an empty devid fails and its row is
				// skipped.
				Pattern pattern = Pattern.compile("[0-9]+");
				Matcher isNum = pattern.matcher(devid);
				if (!isNum.matches() || devid.length() >= 10)
					continue;

				VideoDTO items = new VideoDTO();
				items.ID = cursor.getInt(cursor.getColumnIndex("ID"));
				items.DevID = devid;
				items.User = cursor.getString(cursor.getColumnIndex("user"));
				items.Name = cursor.getString(cursor.getColumnIndex("name"));
				items.Pwd = cursor.getString(cursor.getColumnIndex("pwd"));

				items.Contrast = cursor.getInt(cursor.getColumnIndex("contrast"));
				items.strip = cursor.getString(cursor.getColumnIndex("strip"));
				items.Brightness = cursor.getInt(cursor.getColumnIndex("brightness"));
				items.imguri = cursor.getString(cursor.getColumnIndex("imguri"));
				items.macid = cursor.getString(cursor.getColumnIndex("macid"));

				items.alarm = cursor.getInt(cursor.getColumnIndex("alarm"));
				items.share = cursor.getInt(cursor.getColumnIndex("share"));

				retData.add(items);

			} while (cursor.moveToNext());
		}

		try {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
			if (dbHelper != null)
				dbHelper.close();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return retData;
	}


	/**
	 * A null or empty list returns false without opening the database. Otherwise all devids are
	 * deleted inside one transaction, which is committed before the broadcast and the alarm
	 * cleanup run, and then true is returned.
	 */
	public static boolean delVideo(Context context, ArrayList<String> delData) {
		// 数据库删除
		boolean retVal = false;
		if (delData != null && delData.size() >= 1) {

			DBHelper dbHelper = DBHelper.getDBHelper(context);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// 开始监控事务
			db.beginTransaction();

			for (int i = 0; i < delData.size(); i++) {
				// The delete matches on devid, so every row sharing that devid is removed, not
				// only the first.
				String sql = "delete from T_Video where devid=?";
				LogUtils.sf("sql:" + sql);
				db.execSQL(sql, new Object[] { delData.get(i) });
			}

			// 提交事务
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
			dbHelper.close();
			// 发送广播
			Intent intent = new Intent();
			// Flag 5 carries the deleted devid list under "data".
			intent.setAction("com.galvonex.smarthouse.ljq.push.XGPushService.AlarmSettingPushReceiver");
			intent.putExtra("flag", 5);
			intent.putStringArrayListExtra("data", delData);
			intent.setPackage(context.getPackageName());
			context.sendBroadcast(intent);

			for (int i = 0; i < delData.size(); i++) {
				//删除对应的报警信息数据库
				VideoAlarmDao.getInstance().deleteForDevIDAll(context, delData.get(i));
			}


			retVal = true;
		}
		return retVal;
	}


	/**
	 * Counts rows with the given devID, leaving out the row whose ID equals ID when ID is
	 * non-null, so a record being edited does not collide with itself. Returns true when no other
	 * row uses the devID. For example, with devID "100" stored at ID 7, checkExit(ctx, "100", "7")
	 * counts 0 and returns true, while checkExit(ctx, "100", null) counts 1 and returns false.
	 */
	public static boolean checkExit(Context context, String devID, String ID) {
		boolean retVal = false;

		StringBuilder checkStr = new StringBuilder();
		ArrayList<String> args = new ArrayList<String>();
		checkStr.append("select count(ID) from T_Video where devID=?");
		args.add(String.valueOf(devID));

		if (ID != null) {
			checkStr.append(" and ID !=?");
			args.add(ID);
		}

		DBHelper dbHelper = new DBHelper(context);

		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {
			db = dbHelper.getWritableDatabase();

			cursor = db.rawQuery(checkStr.toString(), args.toArray(new String[0]));

		} catch (SQLiteException e) {
			Log.e(TAG, e.toString());
			throw e;
		}

		if (cursor != null && cursor.getCount() != 0 && cursor.moveToFirst()) {

			if (cursor.getInt(0) > 0) {
				retVal = true;
			}
		}

		try {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
			if (dbHelper != null)
				dbHelper.close();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		// The flag records that a duplicate was found, so it is inverted to mean "devID is free".
		return !retVal;
	}

	/**
	 * 数据库存在就更新，不存在就添加
	 */
	public static boolean saveVideo(Context context, VideoDTO data) {
		// A null data returns false. Every other call returns true, because execSQL failures throw
		// rather than change reVal.
		boolean reVal = true;
		if (data == null) {
			reVal = false;
		} else {
			DBHelper dbHelper = DBHelper.getDBHelper(context);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// 开始监控事务
			db.beginTransaction();
			// 数据库添加
			String sql;
			Object[] args;
			// ID 0 marks a new record, which is inserted. Any other ID updates the row with that
			// primary key. String.valueOf turns null fields into the text "null" before they are
			// stored.
			if (data.ID == 0) {
				sql = "insert into T_Video(devid,name,user,pwd,contrast,brightness,imguri,macid,strip, share) " +
						"values(?,?,?,?,?,?,?,?,?,? )";
				args = new Object[] { String.valueOf(data.DevID), String.valueOf(data.Name), String.valueOf(data.User),
						String.valueOf(data.Pwd), String.valueOf(data.Contrast), String.valueOf(data.Brightness),
						String.valueOf(data.imguri), String.valueOf(data.macid), String.valueOf(data.strip),
						String.valueOf(data.share) };
			} else {
				sql = "update T_Video set devid=?,name=?,user=?,pwd=?,contrast=?"
						+ ",brightness=?,imguri=?,macid=?,strip=?,share=?  where ID=?";
				args = new Object[] { String.valueOf(data.DevID), String.valueOf(data.Name), String.valueOf(data.User),
						String.valueOf(data.Pwd), String.valueOf(data.Contrast), String.valueOf(data.Brightness),
						String.valueOf(data.imguri), String.valueOf(data.macid), String.valueOf(data.strip),
						String.valueOf(data.share), data.ID };

			}

			System.out.println(sql);

			db.execSQL(sql, args);
			// 提交事务
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
			dbHelper.close();

			Intent intent = new Intent();
			// data.ID is not changed by the insert, so the same test picks flag 1 for an add and
			// flag 3 for an edit. The DTO travels under "data".
			if (data.ID==0){
				intent.setAction("com.galvonex.smarthouse.ljq.push.XGPushService.AlarmSettingPushReceiver");
				intent.putExtra("flag", 1);	//新增加
				intent.putExtra("data", data);
				if (null!=context) {
					intent.setPackage(context.getPackageName());
					context.sendBroadcast(intent);
				}
			}else {
				intent.setAction("com.galvonex.smarthouse.ljq.push.XGPushService.AlarmSettingPushReceiver");
				intent.putExtra("flag", 3);	//修改设备信息
				intent.putExtra("data", data);
				if (null!=context) {
					intent.setPackage(context.getPackageName());
					context.sendBroadcast(intent);
				}
			}
		}

		return reVal;
	}

	/**
	 * Inserts every DTO inside one transaction. Unlike saveVideo, the share column is not written.
	 * An empty list commits nothing but still broadcasts.
	 */
	public static void transactionAddVideoDevices(Context context, ArrayList<VideoDTO> arrayList){
		DBHelper dbHelper = DBHelper.getDBHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();

		for (int i = 0; i < arrayList.size(); i++) {
			VideoDTO data = arrayList.get(i);
			String sql = "insert into T_Video(devid,name,user,pwd,contrast,brightness,imguri,macid,strip)" +
					" values(?,?,?,?,?,?,?,?,?)";


            db.execSQL(sql, new Object[] { String.valueOf(data.DevID), String.valueOf(data.Name),
                    String.valueOf(data.User), String.valueOf(data.Pwd), String.valueOf(data.Contrast),
                    String.valueOf(data.Brightness), String.valueOf(data.imguri), String.valueOf(data.macid),
                    String.valueOf(data.strip) });

            LogUtils.i(TAG, "添加一台摄像机到本地:"+data.macid);
		}
		LogUtils.sf("transactionAddVideoDevices list size = "+arrayList.size());

		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		dbHelper.close();

		Intent intent = new Intent();
		intent.setAction("com.galvonex.smarthouse.ljq.push.XGPushService.AlarmSettingPushReceiver");
		// Flag 2 sends the whole inserted list as a parcelable array under "data".
		intent.putExtra("flag", 2);	//新增加
		intent.putParcelableArrayListExtra("data", arrayList);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);

	}

	/**
	 * 修改设备信息：名称、用户名、密码和屏幕旋转方向
	 */
	public static void updateVideoDevice(Context mContext, VideoDTO videoDTO) {
		// Only name, user, pwd and strip change, and every row with the DTO's devid is updated. No
		// transaction is opened here.
		DBHelper dbHelper = DBHelper.getDBHelper(mContext);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql = "update T_Video set " + "name=?," +
				"user=?," +
				"pwd=?," +
				"strip=?"
				+ " where devid=?";

		LogUtils.sf("sql语句="+sql);
		db.execSQL(sql, new Object[] { String.valueOf(videoDTO.Name), String.valueOf(videoDTO.User),
				String.valueOf(videoDTO.Pwd), String.valueOf(videoDTO.strip), videoDTO.DevID });
		db.close();
		dbHelper.close();

		Intent intent = new Intent();
		intent.setAction("com.galvonex.smarthouse.ljq.push.XGPushService.AlarmSettingPushReceiver");
		// Flag 3 matches the edit broadcast sent by saveVideo, so receivers handle both the same
		// way.
		intent.putExtra("flag", 3);	//修改设备信息
		intent.putExtra("data", videoDTO);
		intent.setPackage(mContext.getPackageName());

		mContext.sendBroadcast(intent);
	}

	/**
	 * 更新设备的用户名和用户密码 使用广播
	 */
	public static void updateDevicesUserNamePassword(Context mContext, String deviceID, String userName, String userPassword) {
		// Writes user and pwd for the devid, then broadcasts flag 4 with the deviceid, username
		// and password extras.
		DBHelper dbHelper = DBHelper.getDBHelper(mContext);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql = "update T_Video set " + "user=?," + "pwd=?"
				+ " where devid=?";

		LogUtils.sf("sql语句="+sql);
		db.execSQL(sql, new Object[] { String.valueOf(userName), String.valueOf(userPassword), deviceID });
		db.close();
		dbHelper.close();

		Intent intent = new Intent();
		intent.setAction("com.galvonex.smarthouse.ljq.push.XGPushService.AlarmSettingPushReceiver");
		intent.putExtra("flag", 4);	//修改用户名和密码
		intent.putExtra("deviceid", deviceID);
		intent.putExtra("username", userName);
		intent.putExtra("password", userPassword);
		intent.setPackage(mContext.getPackageName());
		mContext.sendBroadcast(intent);
	}
	/**
	 * Sends the same flag 4 as the method above, but with no "username" extra, since only pwd
	 * changed.
	 */
	public static void updateDevicesUserPassword(Context mContext, String deviceID, String userPassword) {
		DBHelper dbHelper = DBHelper.getDBHelper(mContext);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql = "update T_Video set "  + "pwd=?"
				+ " where devid=?";

		LogUtils.sf("sql语句="+sql);
		db.execSQL(sql, new Object[] { String.valueOf(userPassword), deviceID });
		db.close();
		dbHelper.close();

		Intent intent = new Intent();
		intent.setAction("com.galvonex.smarthouse.ljq.push.XGPushService.AlarmSettingPushReceiver");
		intent.putExtra("flag", 4);	//修改密码
		intent.putExtra("deviceid", deviceID);
		intent.putExtra("password", userPassword);
		intent.setPackage(mContext.getPackageName());
		mContext.sendBroadcast(intent);
	}
	/**
	 * Unlike the other credential updates, this one sends no broadcast.
	 */
	public static void updateDevicesUserName(Context mContext, String deviceID, String userName) {
		DBHelper dbHelper = DBHelper.getDBHelper(mContext);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql = "update T_Video set " + "user=?" + " where devid=?";

		LogUtils.sf("sql语句="+sql);
		db.execSQL(sql, new Object[] { String.valueOf(userName), deviceID });
		db.close();
		dbHelper.close();
	}

	/**
	 * Stores the image uri for the devid and sends no broadcast.
	 */
	public static void updateDevicesImgUri(Context mContext, String devid, String imgUri) {

		DBHelper dbHelper = DBHelper.getDBHelper(mContext);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql = "update T_Video set " + "imguri=?"
				+ " where devid=?";
		LogUtils.sf("sql语句="+sql);
		db.execSQL(sql, new Object[] { String.valueOf(imgUri), devid });
		db.close();
		dbHelper.close();
	}

    /**
     * 查询设备Mac是否存在
     *
     * @param Mac 不带分隔符的Mac地址，最多12位
     */
	public static VideoDTO findVideoForMac(Context mContext,String Mac){
		// Input longer than 12 characters returns null before the database is opened.
		VideoDTO dto = null;
		if (Mac.length()>12){
			return dto;
		}

		char[] mass = Mac.toCharArray();

		StringBuilder sb = new StringBuilder();

		// 每两位插入一个冒号，转成 xx:xx:xx:xx:xx:xx 格式
		for (int i = 0; i < mass.length; i++) {

			sb.append(mass[i]);
			// A colon follows every second character except the twelfth. "AABBCCDDEEFF" becomes
			// "AA:BB:CC:DD:EE:FF", "AABBC" becomes "AA:BB:C", and "AABB" becomes "AA:BB:" with a
			// trailing colon.
			if ((i+1) % 2 == 0){
				if (i==11){
					break;
				}
				sb.append(":");
			}
		}

		String sbmac = sb.toString();

		LogUtils.sf("findVideoForMac -->> sb.toString()="+sbmac);
		DBHelper dbHelper = DBHelper.getDBHelper(mContext);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// 开始监控事务
		db.beginTransaction();

		Cursor result = db.query("T_Video", new String[] { "devid", "name", "user", "pwd","strip" }, "macid=?", new String[] { sb.toString() }, null,
				null, null);

		// Only the first matching row is read. Its macid is set to the formatted string that was
		// queried, not read back from the row.
		if (result.moveToNext()) {
			dto = new VideoDTO();

			dto.setDevID(result.getString(0));

			dto.setName(result.getString(1));

			dto.setUser(result.getString(2));

			dto.setPwd(result.getString(3));

			dto.setStrip(result.getString(4));

			dto.setMacid(sbmac);
		}
		// 提交事务
		db.setTransactionSuccessful();
		db.endTransaction();
		result.close();
		db.close();
		dbHelper.close();
		return dto;
	}

	/**
	 * Sets the alarm column for every row with this devid, inside a transaction. The value is
	 * bound as text.
	 */
	public static void updateAlarm(Context mContext, String devId, int value) {

		DBHelper dbHelper = DBHelper.getDBHelper(mContext);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// 开始监控事务
		db.beginTransaction();
		String sql = "update T_Video set " + "alarm=?"
				+ " where devid=?";
		LogUtils.sf("updateAlarm sql语句="+sql);
		db.execSQL(sql, new Object[] { String.valueOf(value), devId });
		// 提交事务
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		dbHelper.close();
	}

	/**
	 * 查询设备ID是否存在
	 *
	 */
	public static VideoDTO findNameForID(Context mContext,String devid) {

		// As a side effect, this lookup first sets alarm to 1 for the devid, so every call marks
		// the device even when no row is found.
		updateAlarm(mContext, devid, 1);
		DBHelper dbHelper = DBHelper.getDBHelper(mContext);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// 开始监控事务
		db.beginTransaction();

		Cursor result = db.query("T_Video", new String[] { "devid", "name", "user", "pwd", "macid", "strip" }, "devid=?", new String[] { devid }, null,
				null, null);
		VideoDTO dto = null;
		// Only the first row with the devid is read. With no match the method returns null.
		if (result.moveToNext()) {
			dto = new VideoDTO();

			dto.setDevID(result.getString(0));

			dto.setName(result.getString(1));

			dto.setUser(result.getString(2));

			dto.setPwd(result.getString(3));

			dto.setMacid(result.getString(4));

			dto.setStrip(result.getString(5));
		}
		// 提交事务
		db.setTransactionSuccessful();
		db.endTransaction();
		result.close();

		db.close();
		dbHelper.close();
		return dto;
	}
}
