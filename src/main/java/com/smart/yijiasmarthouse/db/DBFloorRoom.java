/*
 * Static SQLite helpers read and change floor, room and device rows; each call opens its own
 * database through DBHelper, runs raw SQL or a bound delete, and closes it before returning, so no
 * connection is shared between calls. Floors hold a hexadecimal address range
 * (fromAddress/toAddress) and an openFlag, while rooms belong to a floor by floorID and hold a
 * small Address offset inside it. RoomAddress and CheckExistFloorRoom convert between the two
 * forms: one adds the offset to the floor's start, the other splits a device address byte by 32.
 * The list readers swallow exceptions and return whatever rows they had read, possibly none.
 */
package com.smart.yijiasmarthouse.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.smart.yijiasmarthouse.db.dto.FloorDTO;
import com.smart.yijiasmarthouse.db.dto.FloorRoomDTO;
import com.galvonex.smarthouse.ljq.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class DBFloorRoom {
	public static final String TAG = "SocketConnection"; // for Log
	
	/**
	 * Builds one entry per room of the given floor, ordered by Address, with each room's status
	 * set to the largest device status in that room. The subquery groups t_device by roomID, and
	 * the left join keeps rooms that have no devices.
	 */
	public static ArrayList<FloorRoomDTO> FindRoomStatusInFloor(Context context, int FloorID){
		Log.d(TAG, "FindFloorInRoom");
		DBHelper dbHelper = new DBHelper(context);
		ArrayList<FloorRoomDTO> mfloorRoom = new ArrayList<FloorRoomDTO>();
		try{
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			String condtion =" ON t_device1.roomid = T_Room.ID where  floorID =" + FloorID  + " ORDER BY Address ASC" ;
			// 房间状态取该房间设备的最大状态值
			String sql = "select T_Room.*,t_device1.deviceStauts from T_Room left join (select roomID,max(status) as deviceStauts from t_device group by roomID) t_device1  " + condtion;
			Cursor cRoom = db.rawQuery(sql, null);
			cRoom.getCount();
			while(cRoom.moveToNext()){		
				FloorRoomDTO theFloorRoom = new FloorRoomDTO();
			    theFloorRoom.set_RoomID(cRoom.getInt(cRoom.getColumnIndex("ID")));
			    theFloorRoom.set_floorID(cRoom.getInt(cRoom.getColumnIndex("floorID")));
			    theFloorRoom.set_roomName(cRoom.getString(cRoom.getColumnIndex("NAME")));
			    theFloorRoom.set_Address(cRoom.getInt(cRoom.getColumnIndex("Address")));
			    theFloorRoom.set_lastStatusTime(cRoom.getString(cRoom.getColumnIndex("lastStatusTime")));
			    LogUtils.sf("DBFloorRoom:"+"roomid="+theFloorRoom.get_RoomID()+",floorid="+theFloorRoom.get_floorID()+",roomName="
				+theFloorRoom.get_roomName()+",address="+theFloorRoom.get_Address()+",imgFileName="+theFloorRoom.getImageFile());
			    // Rooms without devices get a null deviceStauts from the left join, so they
			    // default to status "0".
			    String status="0";
			    if(cRoom.getString(cRoom.getColumnIndex("deviceStauts"))!=null) status=cRoom.getString(cRoom.getColumnIndex("deviceStauts"));
			    theFloorRoom.set_status(status);
			    mfloorRoom.add(theFloorRoom);
		    }		   
			cRoom.close();
			db.close();
		}catch(Exception e){
		}

		return mfloorRoom;
	}
	
	

	public static void findLightStatus(Context context, int roomId){
		DBHelper dbHelper = new DBHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		db.rawQuery("select * from T_device where Status",null);
		db.close();
	}
	
	/**
	 * Reads only floors whose openFlag is 1; unlike GetAllFloor, it leaves openFlag unset on each
	 * FloorDTO.
	 */
	public static List<FloorDTO> GetOpenFloor(Context context){
		List<FloorDTO> mfloor = new ArrayList<FloorDTO>();
		DBHelper dbHelper = new DBHelper(context);
		try{
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			String sql="select * from T_Floor where openFlag = 1";
			Cursor cFloor = db.rawQuery(sql,null);

			while(cFloor.moveToNext()){
				FloorDTO thefloor = new FloorDTO();
				thefloor.setID(cFloor.getInt(cFloor.getColumnIndex("ID")));
				thefloor.setEnName(cFloor.getString(cFloor.getColumnIndex("enName")));
				thefloor.setFromAddress(cFloor.getString(cFloor.getColumnIndex("fromAddress")));
				thefloor.setNAME(cFloor.getString(cFloor.getColumnIndex("NAME")));
				thefloor.setSrcName(cFloor.getString(cFloor.getColumnIndex("srcName")));
				mfloor.add(thefloor);
			}
			cFloor.close();
			db.close();
		}catch(Exception e){
		}
		return mfloor;
	}
	
	/**
	 * Same mapping as GetOpenFloor but over every floor, and it also copies openFlag.
	 */
	public static List<FloorDTO> GetAllFloor(Context context){
		List<FloorDTO> mfloor = new ArrayList<FloorDTO>();
		DBHelper dbHelper = new DBHelper(context);
		try{
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			String sql="select * from T_Floor";
			Cursor cFloor = db.rawQuery(sql,null);
			while(cFloor.moveToNext()){
				FloorDTO thefloor = new FloorDTO();
				thefloor.setID(cFloor.getInt(cFloor.getColumnIndex("ID")));
				thefloor.setEnName(cFloor.getString(cFloor.getColumnIndex("enName")));
				thefloor.setFromAddress(cFloor.getString(cFloor.getColumnIndex("fromAddress")));
				thefloor.setNAME(cFloor.getString(cFloor.getColumnIndex("NAME")));
				thefloor.setSrcName(cFloor.getString(cFloor.getColumnIndex("srcName")));
				thefloor.setOpenFlag(cFloor.getInt(cFloor.getColumnIndex("openFlag")));
				mfloor.add(thefloor);
			}
			cFloor.close();
			db.close();
		}catch(Exception e){
		}
		return mfloor;
	}
	
	/**
	 * Returns plain room rows of one floor with no status, in the database's own row order because
	 * the query has no ORDER BY.
	 */
	public static List<FloorRoomDTO> GetRoomByFloorId(Context context, int floorID){
		DBHelper dbHelper = new DBHelper(context);
		List<FloorRoomDTO> mfloorRoom = new ArrayList<FloorRoomDTO>();
		try{
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			String sql = "select * from T_Room where floorID = " + floorID + " ";
			Cursor cRoom = db.rawQuery(sql, null);
			cRoom.getCount();
			while(cRoom.moveToNext()){		
				FloorRoomDTO theFloorRoom = new FloorRoomDTO();
			    theFloorRoom.set_RoomID(cRoom.getInt(cRoom.getColumnIndex("ID")));
			    theFloorRoom.set_floorID(cRoom.getInt(cRoom.getColumnIndex("floorID")));
			    theFloorRoom.set_roomName(cRoom.getString(cRoom.getColumnIndex("NAME")));
			    theFloorRoom.set_Address(cRoom.getInt(cRoom.getColumnIndex("Address")));
			    theFloorRoom.set_lastStatusTime(cRoom.getString(cRoom.getColumnIndex("lastStatusTime")));
			    mfloorRoom.add(theFloorRoom);
		    }		   
			cRoom.close();
			db.close();
		}catch(Exception e){
		}
		return mfloorRoom;
	}
	
	/**
	 * Returns null when no floor has this ID; unlike the list readers, database errors propagate
	 * to the caller.
	 */
	public static String findFloorName(Context context, int floorID){
		String floorName  = null;
		DBHelper dbHelper = new DBHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();	
		Cursor cFloorName = db.rawQuery("select NAME from T_Floor where ID =" + floorID,null);		
		if(cFloorName.moveToFirst()){
			floorName = cFloorName.getString(cFloorName.getColumnIndex("NAME"));
		}
		cFloorName.close();
		db.close();
		return floorName;
	}
	
	/**
	 * Computes a room's absolute address as a hex string: the floor's fromAddress parsed as hex
	 * plus the room's Address offset. For example, fromAddress "20" (32) with Address 5 gives 37,
	 * returned as "25".
	 */
	public static String RoomAddress(Context context,int roomId){
		DBHelper dbHelper = new DBHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String selectRoomAddress = "select T_Floor.fromAddress,T_Room.Address from T_Room,T_Floor "
			+ " where T_Room.floorID = T_Floor.ID and T_Room.id = " + roomId;
		System.out.println("selectRoomAddress-->"+selectRoomAddress);
		Cursor cRoomAddress = db.rawQuery(selectRoomAddress, null);
		String ifloorAddress = "";
		int iRoomRealativeAddress = 0;
		if(cRoomAddress.moveToNext()){
			ifloorAddress = cRoomAddress.getString(cRoomAddress.getColumnIndexOrThrow("fromAddress"));
			iRoomRealativeAddress =  cRoomAddress.getInt(cRoomAddress.getColumnIndexOrThrow("Address"));
		}
		cRoomAddress.close();
		// An unknown roomId leaves ifloorAddress empty, which also lands in the catch below, so
		// such a room yields "20".
		int floorAddress;
		try {
			floorAddress = Integer.parseInt(ifloorAddress, 16);
		} catch (NumberFormatException e) {
			// 非字符串
			// 使用默认的楼层地址, 20
			floorAddress = Integer.parseInt("20", 16);
		}				
		int floorRoomAddress = floorAddress + iRoomRealativeAddress;
		String strFloorRoomAdd =  Integer.toHexString(floorRoomAddress);
		// Pads single-digit results, so 0x3 becomes "03"; sums above 0xff come back with three
		// digits.
		if(strFloorRoomAdd.length() ==1){
			strFloorRoomAdd = "0" + strFloorRoomAdd;
		}
		cRoomAddress.close();
		
		db.close();
		return strFloorRoomAdd;
	}
	/**
	 * Removes the T_Room row by ID through a bound argument; the room's devices and scene entries
	 * have their own delete methods.
	 */
	public static void  deleteRoom(Context context,  int roomId){
		DBHelper dbHelper = new DBHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		db.delete("T_Room", "Id=?", new String[] { String.valueOf(roomId) });
		db.close();
		
	}
	
	/**
	 * Despite its name, this deletes every T_Device row whose RoomID matches.
	 */
	public static void  deleteAllAddress(Context context,  int roomId){
		DBHelper dbHelper = new DBHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		db.delete("T_Device", "RoomID=?", new String[] { String.valueOf(roomId) });
		db.close();
		
	}
	
	/**
	 * Returns fromAddress exactly as stored (RoomAddress parses it with radix 16), or null if the
	 * ID is unknown.
	 */
	public static String GetFloorAddress(Context context,  int floorID){
		String address = null;
		DBHelper dbHelper = new DBHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cGroup = db.rawQuery("select fromAddress from T_Floor where ID =" + floorID,null);		
		if(cGroup.moveToFirst()){
			address =cGroup.getString(cGroup.getColumnIndex("fromAddress"));
		}
		cGroup.close();
		db.close();
		return address;
	}
	
	/***
	 * 检查服务器中发送的总包地址所在的楼层是否打开, 如果没有打开则将其打开
	 * 如果房间不存在于数据库中, 则创建房间
	 * @param context
	 * @param deviceAddress
	 * @return 房间ID
	 */
	public static int CheckExistFloorRoom(Context context, String  deviceAddress){
		DBHelper dbHelper = new DBHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		boolean existFloor = false;
		// Only the first two characters are read, as one hex byte: for "45…" that is 0x45 = 69,
		// giving 69 / 32 = 2 and room offset 69 % 32 = 5. A string shorter than two characters or
		// containing non-hex digits throws, and nothing here catches it.
		int intFloor = Integer.parseInt(deviceAddress.substring(0, 2), 16);
		//以下设置的地址正确??不严格
		int intFloorAddress = intFloor / 32;
		int intRoomAddress = intFloor % 32;
		String selectRoomAddress = "";
		String selectFloorAddress = "select T_Floor.* from T_Floor";
		int floorID = 0;
		int roomID = 0;
		Cursor cFloorAddressr = db.rawQuery(selectFloorAddress, null);
		String iFloorFromAddress = "";
		String iToAddress = "";
		int iOpenFlag = 0;
		int fromAddress;
		int toAddress;
		// Finds the first floor whose hex range contains the byte. floorID is assigned before the
		// range test, so when no range matches it keeps the last row's ID (0 for an empty table),
		// and that floor is then opened and used for the room.
		while(cFloorAddressr.moveToNext()){
			iFloorFromAddress = cFloorAddressr.getString(cFloorAddressr.getColumnIndexOrThrow("fromAddress"));
			iToAddress = cFloorAddressr.getString(cFloorAddressr.getColumnIndexOrThrow("toAddress"));
			iOpenFlag = cFloorAddressr.getInt(cFloorAddressr.getColumnIndexOrThrow("openFlag"));
			fromAddress = Integer.parseInt(iFloorFromAddress, 16);
			toAddress = Integer.parseInt(iToAddress, 16);
			floorID = cFloorAddressr.getInt(cFloorAddressr.getColumnIndexOrThrow("ID"));
			if(intFloor >= fromAddress && intFloor <= toAddress){
				if(iOpenFlag == 1){//说明打开
					existFloor = true;
				}else{
					existFloor = false;
				}
				break;
			}
		}
		cFloorAddressr.close();
		//打开楼层
		if(!existFloor){
			Log.v(TAG, "FloorID:"+floorID);
			String updateFloorSql = "update T_Floor set openFlag = 1 where ID = "+floorID;
			db.execSQL(updateFloorSql);
		}
		//数据库中房间是否存在
		selectRoomAddress = "select T_Room.*  from T_Room where Address = " + intRoomAddress  + " and floorID= " + floorID;
		Cursor cRoomAddress = db.rawQuery(selectRoomAddress, null);
		boolean existRoom;
		if(cRoomAddress.moveToNext()){//说明存在
			existRoom = true;
		}else{
			existRoom = false;
		}
		//创建房间
		if(!existRoom){
			// A new room takes its name from DBBaseRoom by its Address offset and is stored under
			// the floorID found by the range scan.
			String roomName = DBBaseRoom.GetRoomNameByAdd(context,intRoomAddress);
			ContentValues args = new ContentValues();
			args.put("floorID", floorID);
			args.put("Address", intRoomAddress);
			args.put("NAME", roomName);
			db.insert("T_Room", null, args);
		}
		//查找已创建房间的ID
		String selectRoomID = "select T_Room.ID from T_Room where Address = " + intRoomAddress + "   and floorID=  " + intFloorAddress  + "  ";
		Log.v(TAG,selectRoomID);
		cRoomAddress = db.rawQuery(selectRoomID, null);
		if(cRoomAddress.moveToNext()){
			roomID = cRoomAddress.getInt(cRoomAddress.getColumnIndexOrThrow("ID"));
		}
		cRoomAddress.close();
		db.close();
		return roomID;
	}
	
	/**
	 * Removes the room's rows from T_SceneDevice by roomID, with the ID bound as a parameter.
	 */
	public static void  deleteSceneRoomDevice(Context context,  int roomid){
		DBHelper dbHelper = new DBHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		db.delete("T_SceneDevice", "roomID=?", new String[] { String.valueOf(roomid) });
		db.close();
		
	}
}
