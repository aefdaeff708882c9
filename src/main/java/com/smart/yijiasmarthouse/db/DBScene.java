/*
 * Reads and writes scene data in the app's SQLite database: scene rows in T_Scene, per-scene
 * device entries in T_SceneDevice joined to T_Device, T_Room and T_Floor, and the
 * sceneID/sceneStatus columns kept on T_Device. Every method is static and self-contained: it
 * builds a DBHelper from the given Context, opens a database, runs one query or a short sequence
 * of statements, and closes it. There is no state besides the static constants. GetSceneList and
 * findSceneIDByScenAddress seed default scenes through initDefaultScene when their lookup comes
 * back empty, then run the lookup again. saveScene signals observers through the content URI held
 * in mSeceneUpdateName.
 */
package com.smart.yijiasmarthouse.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.dto.SceneDTO;
import com.smart.yijiasmarthouse.db.dto.SceneDeviceDTO;

import java.util.ArrayList;
import java.util.List;

public class DBScene {
	/**
	 * Log tag used by every Log.d call in this class.
	 */
	public static final String TAG = "SocketConnection";
	/**
	 * Content URI string that saveScene passes to notifyChange after a rename, so observers
	 * registered on this URI can reload scene names.
	 */
	public static String mSeceneUpdateName = "content://ljq/dbsecene_saveScene";
	/**
	 * Image names for the default scenes; initDefaultScene indexes this alongside the
	 * R.array.scene names and the address arrays, so position i of each array describes the same
	 * scene.
	 */
	public static final String[] defaultImage = { "scen_back", "scen_leaving",
			"scen_sleep", "scen_eat", "scen_meet", "scen_custom" };

	public DBScene() {

	}

	/**
	 * 根据住户级别获取场景
	 * 
	 */
	public static List<SceneDTO> GetSceneList(Context mContext) {
		// Uses floorID -1 and roomID 0, the combination that adds the SceneType = 0 filter in the
		// overload below.
		return GetSceneList(mContext, -1, 0);
	}

	/**
	 * 根据楼层，楼栋或下户获取场景
	 */
	public static List<SceneDTO> GetSceneList(Context mContext, int floorID,
			int roomID) {
		Log.d(TAG, "GetSceneList");
		DBHelper sqldbHlper = new DBHelper(mContext);
		List<SceneDTO> mSceneList = new ArrayList<SceneDTO>();
		try {
			SQLiteDatabase db = sqldbHlper.getReadableDatabase();
			StringBuilder selectSql = new StringBuilder();
			// "1=1" lets every later filter be appended uniformly with " and ...".
			selectSql.append("select * from T_Scene where 1=1");
			// 楼层级别，楼栋 下户级别
			if (floorID > -1) {
				selectSql.append(" and FloorID = " + floorID);
			}
			// Both branches append the same clause, so RoomID is always part of the filter,
			// including RoomID = 0.
			if (roomID > 0) {
				selectSql.append(" and RoomID = " + roomID);
			} else {
				selectSql.append(" and RoomID = " + roomID);
			}
			// Only the no-floor, no-room call narrows the result to SceneType 0.
			if (floorID == -1 && roomID == 0) {
				selectSql.append(" and SceneType = " + 0);
			}
			Cursor cursor = db.rawQuery(selectSql.toString(), null);

			int i = cursor.getCount();
			// An empty result triggers seeding and a re-query. The recursion ends only if the
			// seeded rows match this same filter. Example: floorID 3, roomID 0 queries FloorID = 3
			// and RoomID = 0. initDefaultScene inserts type-1 rows with those IDs, so the second
			// call finds them.
			if (i == 0) {
				cursor.close();
				// 插入默认的场景 6个
				initDefaultScene(mContext, floorID, roomID);
				mSceneList = GetSceneList(mContext, floorID, roomID);
			} else {
				while (cursor.moveToNext()) {
					SceneDTO theSceneDTO = new SceneDTO();
					theSceneDTO.setID(cursor.getInt(cursor.getColumnIndex("ID")));
					theSceneDTO.setSceneType(cursor.getInt(cursor
							.getColumnIndex("SceneType")));
					theSceneDTO.setRoomID(cursor.getInt(cursor
							.getColumnIndex("RoomID")));
					theSceneDTO.setFloorID(cursor.getInt(cursor
							.getColumnIndex("FloorID")));
					theSceneDTO.setName(cursor.getString(cursor
							.getColumnIndex("NAME")));
					theSceneDTO.setAddress(cursor.getInt(cursor
							.getColumnIndex("Address")));
					theSceneDTO
							.setLastStatusTime(cursor.getString(cursor
									.getColumnIndex("lastStatusTime")));
					theSceneDTO.setImagesrc(cursor.getString(cursor
							.getColumnIndex("imagesrc")));
					theSceneDTO.setDelayTime(cursor.getInt(cursor
							.getColumnIndex("delayTime")));
					String status = null;
					// Keeps status null when the column is NULL.
					if (cursor.getString(cursor.getColumnIndex("Status")) != null) {
						status = cursor.getString(cursor
								.getColumnIndex("Status"));
					}
					theSceneDTO
							.setStatus(status);

					mSceneList.add(theSceneDTO);
				}
				cursor.close();
				db.close();
			}
		} catch (Exception e) {
			// Any failure during the query or row mapping is only printed, and the list built so
			// far is returned, possibly empty.
			System.out.println(e.getMessage());
		}

		return mSceneList;
	}

	/**
	 * With status 0, only the given scene's Status is cleared. Otherwise the scene becomes the
	 * only one in its sceneType with Status = 1.
	 */
	public static void changeHeaderScene(Context mContext, int sceneID,
			int status, int sceneType) {
		DBHelper sqldbHlper = new DBHelper(mContext);
		SQLiteDatabase db = sqldbHlper.getWritableDatabase();
		String sql = "";
		if (status == 0) {
			sql = "update T_Scene set Status=0  where sceneType=" + sceneType
					+ " and id =  " + sceneID;
			db.execSQL(sql);
		} else {
			// Clearing every other scene of the type before setting this one is what keeps at most
			// one active scene per type.
			sql = "update T_Scene set Status=0  where sceneType=" + sceneType
					+ "  and  ID <>" + sceneID;
			db.execSQL(sql);
			sql = "update T_Scene set Status=1 where sceneType=" + sceneType
					+ "  and ID=" + sceneID;
			db.execSQL(sql);
		}
		db.close();
	}

	/**
	 * 初始化默认场景
	 * 
	 * @param mContext
	 * @param floorID
	 * @param roomID
	 */
	private static void initDefaultScene(Context mContext, int floorID,
			int roomID) {
		// Inserts one scene row per name in R.array.scene. Each name takes the address and image
		// at the same index, so the resource array must have no more than the six entries in
		// sceneAddress and defaultImage.
		String[] defaultScene = mContext.getResources().getStringArray(
				R.array.scene);
		String[] sceneAddress = { "11", "12", "13", "14", "15", "16" };
		// sceneType stays 9999 when neither branch below matches, for example floorID -1 with
		// roomID 0.
		int sceneType = 9999;
		// floorID 2, roomID 0 gives sceneType 1 with addresses "11".."16". roomID 5 with any
		// floorID from -1 up gives sceneType 2 with addresses "21".."26".
		if (floorID > -1 && roomID == 0) {
			sceneType = 1;
		} else if (floorID >= -1 && roomID > 0) {
			sceneType = 2;
			String[] roomAddress = { "21", "22", "23", "24", "25", "26" };
			sceneAddress = roomAddress;
		}
		for (int i = 0; i < defaultScene.length; i++) {
			String senceName = defaultScene[i];
			String address = sceneAddress[i];
			String imageSrc = defaultImage[i];
			StringBuilder insertSql = new StringBuilder();
			insertSql.append("Insert into T_Scene(SceneType,NAME,FloorID,RoomID,Address,imagesrc) values("
					+ sceneType + ",'" + senceName + "',");
			insertSql.append(floorID + "," + roomID + "," + address + ",'"
					+ imageSrc + "')");
			// Each insert opens and closes its own database. A failed insert is logged and the
			// loop continues, so a partial set of defaults can be written.
			DBHelper sqldbHlper = new DBHelper(mContext);
			try {
				SQLiteDatabase db = sqldbHlper.getWritableDatabase();
				db.execSQL(insertSql.toString());
				db.close();
			} catch (Exception ex) {
				Log.d(TAG, "GetSceneList:" + ex.toString());
			}
		}
	}

	/**
	 * 根据场景ID找出场景所对应的设备信息
	 * 
	 */
	public static List<SceneDeviceDTO> GetSceneDeviceList(Context mContext,
			int sceneID) {
		Log.d(TAG, "GetSceneDeviceList");
		DBHelper sqldbHlper = new DBHelper(mContext);
		List<SceneDeviceDTO> mSceneDeviceList = new ArrayList<SceneDeviceDTO>();
		SQLiteDatabase db = sqldbHlper.getReadableDatabase();
		String s = " where T_SceneDevice.SceneID = " + sceneID;
		// The left joins keep a scene-device row even when its device, room or floor row is
		// missing; the joined columns are then NULL.
		String sql = "select T_SceneDevice.*,"
				+ "T_Device.Name as deviceName,"
				+ "T_Device.imageFileName as imageFileName,"
				+ "T_Device.CateID as cateID,"
				+ "T_Device.Address as address,"
				+ "T_Floor.name as floorName,"
				+ "T_Room.name as roomName,"
				+ "T_Device.Name from T_SceneDevice"
				+ " left join T_Device on T_SceneDevice.deviceID = T_Device.ID"
				+ " left join T_Room on T_Device.roomID = T_Room.ID"
				+ " left join T_Floor on T_Room.floorID = T_Floor.ID" + s;
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			SceneDeviceDTO theSceneDeviceDTO = new SceneDeviceDTO();
			theSceneDeviceDTO
					.setID(cursor.getInt(cursor.getColumnIndex("ID")));
			theSceneDeviceDTO.setDelayTime(cursor.getInt(cursor
					.getColumnIndex("delayTime")));
			theSceneDeviceDTO.setDeviceID(cursor.getInt(cursor
					.getColumnIndex("deviceID")));
			// The display name is the floor name directly followed by the room name, with no
			// separator.
			theSceneDeviceDTO.setFloorRoomName(cursor.getString(cursor
					.getColumnIndex("floorName"))
					+ cursor.getString(cursor.getColumnIndex("roomName")));
			theSceneDeviceDTO.setStatus(cursor.getString(cursor
					.getColumnIndex("Status")));
			theSceneDeviceDTO.setSceneID(cursor.getInt(cursor
					.getColumnIndex("SceneID")));
			theSceneDeviceDTO.setDeviceName(cursor.getString(cursor
					.getColumnIndex("deviceName")));
			theSceneDeviceDTO.setImageFileName(cursor.getString(cursor
					.getColumnIndex("imageFileName")));
			theSceneDeviceDTO.setAddress(cursor.getString(cursor
					.getColumnIndex("address")));
			theSceneDeviceDTO.setDeviceCateID(cursor.getInt(cursor
					.getColumnIndex("cateID")));
			// statusName is filled only by the six-argument insertSceneDevice or by
			// SaveSenceDeviceStatusxx.
			theSceneDeviceDTO.setStatusName(cursor.getString(cursor
					.getColumnIndex("statusName")));
			mSceneDeviceList.add(theSceneDeviceDTO);
		}
		cursor.close();
		db.close();
		sqldbHlper.close();
		return mSceneDeviceList;
	}

	// 根据场景ID和设备ID添加设备到场景
	public static void insertSceneDevice(Context mContext, int deviceID,
			int sceneID, int roomID, String status) {
		DBHelper sqldbHlper = new DBHelper(mContext);
		SQLiteDatabase db = sqldbHlper.getReadableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("SceneID", sceneID);
		contentValues.put("deviceID", deviceID);
		contentValues.put("Status", status);
		contentValues.put("roomID", roomID);
		db.insert("T_SceneDevice", null, contentValues);
		db.close();
	}

	// 根据场景ID和设备ID添加带状态名称的设备到场景
	public static void insertSceneDevice(Context mContext, int deviceID,
			int sceneID, int roomID, String status, String name) {
		DBHelper sqldbHlper = new DBHelper(mContext);
		SQLiteDatabase db = sqldbHlper.getReadableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("SceneID", sceneID);
		contentValues.put("deviceID", deviceID);
		contentValues.put("Status", status);
		contentValues.put("roomID", roomID);
		contentValues.put("statusName", name);
		db.insert("T_SceneDevice", null, contentValues);
		db.close();
	}

	// 根据场景ID和设备ID从场景中修改设备的状态
	public static void updateSceneDevice(Context mContext, int deviceID,
			int sceneID, String status) {
		DBHelper sqldbHlper = new DBHelper(mContext);
		SQLiteDatabase db = sqldbHlper.getReadableDatabase();
		db.execSQL("update T_SceneDevice set Status = ? where SceneID = "
				+ sceneID + " and deviceID = " + deviceID + " ",
				new Object[] { status });
		db.close();
	}

	// 根据场景ID和设备ID从场景中删除设备
	public static void deleteSceneDevice(Context mContext, int deviceID,
			int sceneID) {
		DBHelper sqldbHlper = new DBHelper(mContext);
		SQLiteDatabase db = sqldbHlper.getReadableDatabase();
		db.delete("T_SceneDevice", "deviceID=? and SceneID  = ?",
				new String[] { String.valueOf(deviceID), String.valueOf(sceneID) });
		db.close();
	}

	// 根据ID从场景中删除设备
	public static void deleteSceneDeviceByID(Context mContext, int id) {
		DBHelper sqldbHlper = new DBHelper(mContext);
		SQLiteDatabase db = sqldbHlper.getReadableDatabase();
		db.delete("T_SceneDevice", "ID  = ?", new String[] { String.valueOf(id) });
		db.close();
	}

	// 保存场景名
	public static void saveScene(Context mContext, String newSceneName,
			int SceneID) {
		DBHelper sqldbHlper = new DBHelper(mContext);
		SQLiteDatabase db = sqldbHlper.getReadableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("NAME", newSceneName);
		// Renames the scene, then notifies observers of the update URI even if no row matched the
		// ID.
		db.update("T_Scene", contentValues, "ID=?",
				new String[] { String.valueOf(SceneID) });
		db.close();
		mContext.getContentResolver().notifyChange(
				Uri.parse(mSeceneUpdateName), null);
	}

	// 根据场景ID---在TSCene中找SceneType
	public static int findSceneTypeBysceneID(Context mContext, int sceneID) {
		int scenetype = 0;
		DBHelper sqldbHlper = new DBHelper(mContext);
		SQLiteDatabase db = sqldbHlper.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"select SceneType from T_Scene where ID = " + sceneID, null);
		if (cursor.moveToFirst()) {
			scenetype = cursor.getInt(cursor.getColumnIndex("SceneType"));
		}
		db.close();
		cursor.close();
		return scenetype;
	}

	/**
	 * Reads the sceneID last stored on the device row by updateSceneStatus or
	 * updateSceneStatusByAddress, and returns 0 when the device does not exist.
	 */
	public static int findsceneIdBydevcieId(Context mContext, int deviceId) {
		int sceneID = 0;
		DBHelper sqldbHlper = new DBHelper(mContext);
		SQLiteDatabase db = sqldbHlper.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"select sceneID from T_Device where ID = " + deviceId, null);
		if (cursor.moveToFirst()) {
			sceneID = cursor.getInt(cursor.getColumnIndex("sceneID"));
		}
		cursor.close();
		db.close();
		return sceneID;
	}

	/**
	 * Records on the T_Device row identified by deviceId which scene it belongs to and that
	 * scene's status.
	 */
	public static void updateSceneStatus(Context mContext, int sceneID,
			int sceneStatus, int deviceId) {
		DBHelper sqldbHlper = new DBHelper(mContext);
		SQLiteDatabase db = sqldbHlper.getReadableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("sceneID", sceneID);
		contentValues.put("sceneStatus", sceneStatus);
		db.update("T_Device", contentValues, "ID=?",
				new String[] { String.valueOf(deviceId) });
		db.close();
	}

	/**
	 * Same as updateSceneStatus, but matches devices by Address, so every device sharing the
	 * address is updated.
	 */
	public static void updateSceneStatusByAddress(Context mContext, int sceneID,
			int sceneStatus, String address) {
		DBHelper sqldbHlper = new DBHelper(mContext);
		SQLiteDatabase db = sqldbHlper.getReadableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("sceneID", sceneID);
		contentValues.put("sceneStatus", sceneStatus);
		db.update("T_Device", contentValues, "Address=?",
				new String[] { address });
		db.close();
	}

	/**
	 * Returns an empty string when no scene has this ID.
	 */
	public static String findsceneNameBysceneId(Context mContext, int sceneId) {
		String sceneName = "";
		DBHelper sqldbHlper = new DBHelper(mContext);
		SQLiteDatabase db = sqldbHlper.getReadableDatabase();

		Cursor cursor = db.rawQuery(
				"select NAME from T_Scene where ID = " + sceneId, null);
		if (cursor.moveToFirst()) {
			sceneName = cursor.getString(cursor.getColumnIndex("NAME"));
		}
		cursor.close();
		db.close();
		return sceneName;
	}

	/**
	 * Each of these single-column lookups returns 0 when no scene has the given ID.
	 */
	public static int findroomIdBysceneId(Context mContext, int sceneID) {
		int roomId = 0;
		DBHelper sqldbHlper = new DBHelper(mContext);
		SQLiteDatabase db = sqldbHlper.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"select RoomID from T_Scene where ID = " + sceneID, null);
		if (cursor.moveToFirst()) {
			roomId = cursor.getInt(cursor.getColumnIndex("RoomID"));
		}
		cursor.close();
		db.close();
		return roomId;
	}

	public static int findfloorIdBysceneId(Context mContext, int sceneID) {
		int floorId = 0;
		DBHelper sqldbHlper = new DBHelper(mContext);
		SQLiteDatabase db = sqldbHlper.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"select FloorID from T_Scene where ID = " + sceneID, null);
		if (cursor.moveToFirst()) {
			floorId = cursor.getInt(cursor.getColumnIndex("FloorID"));
		}
		cursor.close();
		db.close();
		return floorId;
	}

	public static int findSceneTypeBysceneId(Context mContext, int sceneID) {
		int SceneType = 0;
		DBHelper sqldbHlper = new DBHelper(mContext);
		SQLiteDatabase db = sqldbHlper.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"select SceneType from T_Scene where ID = " + sceneID, null);
		if (cursor.moveToFirst()) {
			SceneType = cursor.getInt(cursor.getColumnIndex("SceneType"));
		}
		cursor.close();
		db.close();
		return SceneType;
	}

	public static int findSceneAddressBysceneId(Context mContext, int sceneId) {
		int SceneAddress = 0;
		DBHelper sqldbHlper = new DBHelper(mContext);
		SQLiteDatabase db = sqldbHlper.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"select Address from T_Scene where ID = " + sceneId, null);
		if (cursor.moveToFirst()) {
			SceneAddress = cursor.getInt(cursor.getColumnIndex("Address"));
		}
		cursor.close();
		db.close();
		return SceneAddress;
	}

	/**
	 * sceneType 1 also filters by floor, sceneType 2 by floor and room, and any other type by type
	 * and address only.
	 */
	public static int findSceneIDByScenAddress(Context context, int sceneType,
			int floorID, int roomID, int sceneAddress) {
		int SceneID = 0;
		DBHelper sqldbHlper = new DBHelper(context);
		SQLiteDatabase db = sqldbHlper.getReadableDatabase();

		StringBuilder selectSql = new StringBuilder();
		selectSql
				.append("select ID from T_Scene where sceneType = " + sceneType);
		if (sceneType == 1) {
			// 楼层
			selectSql.append(" and floorID = " + floorID);
		} else if (sceneType == 2) {
			// 楼栋户
			selectSql.append(" and floorID = " + floorID + " and roomID ="
					+ roomID);
		}
		// The address is compared as a quoted string, matching the text values inserted by
		// initDefaultScene.
		selectSql.append(" and address = " + "'" + sceneAddress + "'");
		Cursor cursor = db.rawQuery(selectSql.toString(), null);

		if (cursor.moveToFirst()) {
			SceneID = cursor.getInt(cursor.getColumnIndex("ID"));
		}
		cursor.close();
		db.close();
		sqldbHlper.close();
		// 没有找到场景ID 就去初始化默认的场景 在查找一次
		if (SceneID == 0) {
			initDefaultScene(context, floorID, roomID);
			SceneID = findSceneIDByScenAddress(context, sceneType, floorID,
					roomID, sceneAddress);
		}
		return SceneID;
	}

	// PLC专用 获取单个场景设备信息列表
	public static SceneDeviceDTO GetSceneDeviceListForPLC(Context context,
			int sceneID, int deviceId) {
		DBHelper sqldbHlper = new DBHelper(context);
		SceneDeviceDTO theSceneDeviceDTO = null;
		SQLiteDatabase db = sqldbHlper.getReadableDatabase();
		String s = " where T_SceneDevice.SceneID = " + sceneID;
		String s1 = " and T_SceneDevice.deviceID = " + deviceId;
		String sql = "select T_SceneDevice.* from T_SceneDevice" + s + s1;

		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.moveToNext()) {
			theSceneDeviceDTO = new SceneDeviceDTO();
			theSceneDeviceDTO.setSceneID(cursor.getInt(cursor
					.getColumnIndex("SceneID")));
			theSceneDeviceDTO.setDeviceID(cursor.getInt(cursor
					.getColumnIndex("deviceID")));
		}
		cursor.close();
		// 如果找不到设置插入一个(目前只实现单个场景里单个设备只插入一个)
		if (theSceneDeviceDTO == null) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("SceneID", sceneID);
			contentValues.put("deviceID", deviceId);
			contentValues.put("Status", "0");
			// The insert result is only logged. The recursive call re-reads the row on a fresh
			// helper once this database is closed.
			if (db.insert("T_SceneDevice", null, contentValues) > 0) {
				Log.d(TAG, "添加情景设备成功！" + sceneID + "-" + deviceId);
			}
			db.close();
			sqldbHlper.close();
			// 查询场景设备状态
			theSceneDeviceDTO = GetSceneDeviceListForPLC(context, sceneID,
					deviceId);
		} else {
			db.close();
		}
		return theSceneDeviceDTO;
	}

	/**
	 * 保存场景设备状态
	 */
	public static void SaveSenceDeviceStatus(Context mContext, int sceneID, int deviceId,
			String cStatus) {
		DBHelper sqldbHlper = new DBHelper(mContext);
		SQLiteDatabase db = sqldbHlper.getWritableDatabase();

		// Example: "00" becomes "0".
		if (cStatus.equals("00")) {
			cStatus = "0";
		}

		// 只针对0开头两位的进行截位
		if (cStatus.startsWith("0") && cStatus.length() == 2) {
			cStatus = cStatus.substring(1, 2);
		}

		String sql = "update T_SceneDevice set status = ? where SceneID = '"
				+ sceneID + "' and deviceID = " + deviceId;
		db.execSQL(sql, new Object[] { cStatus });
		db.close();
	}

	/**
	 * Writes nstr into statusName for the scene-device entry; the row's status column is left as
	 * it is.
	 */
	public static void SaveSenceDeviceStatusxx(Context mContext, int sceneID, int deviceId,
			String cStatus, String nstr) {
		DBHelper sqldbHlper = new DBHelper(mContext);
		SQLiteDatabase db = sqldbHlper.getWritableDatabase();
		String sql = "update T_SceneDevice set statusName = ?  where SceneID = '"
				+ sceneID + "' and deviceID = " + deviceId;
		System.out.println(sql);
		db.execSQL(sql, new Object[] { nstr });
		db.close();
	}

	/**
	 * Sets the scene's delayTime, the value GetSceneList returns in each SceneDTO.
	 */
	public static void updateDelayTime(Context context, int sceneID,
			int delayTime) {
		DBHelper sqldbHlper = new DBHelper(context);
		SQLiteDatabase db = sqldbHlper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("delayTime", delayTime);
		db.update("T_Scene", contentValues, "ID=?",
				new String[] { String.valueOf(sceneID) });
		db.close();
	}

}
