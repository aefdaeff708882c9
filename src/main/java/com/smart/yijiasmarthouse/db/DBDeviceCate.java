/*
 * Static helpers that read and update the device, category, room, floor and picture tables. Each
 * public method opens its own DBHelper database, runs its SQL, and returns plain values or
 * DeviceDTO objects. getCategoryModel turns a device ID into a category row and then into a
 * picture file name. GetDeviceAddress and getRoodAddress build hex addresses from a floor base
 * plus a room offset. The list readers copy cursor rows into new DTOs. No state is kept between
 * calls, so the methods have no required order.
 */
package com.smart.yijiasmarthouse.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.smart.yijiasmarthouse.db.dto.DeviceDTO;

import java.util.ArrayList;
import java.util.List;

public class DBDeviceCate {
	private static final String TAG = "DBDeviceCate";
	
	/**
	 * Derives a reply-address code from the device type and the hex address in the ID. It looks up
	 * the first matching category row, then finds a picture for that category and name.
	 */
	public static DeviceDTO getCategoryModel(Context pContext, String pDeviceID) {
		
		boolean isLightingLink = false;
		DBHelper dbHelper = new DBHelper(pContext);
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		DeviceDTO mDevice = new DeviceDTO();
		int device_type = DBDevice.getdevicetype(pDeviceID);

		// Characters 2–3 of the ID are the device address in hex. For example, an ID starting
		// "01A3" gives "A3", which is 163. The ID therefore needs at least four characters.
		String dvcAddr = pDeviceID.substring(2, 4).toUpperCase();
		String deviceType = Integer.toHexString(device_type);
		int  dvcToAddr = Integer.parseInt(dvcAddr,16);
		
		// Pads the hex type to two digits so it can match a two-character replyAddress; type 5
		// becomes "05".
		if (deviceType.length() < 2)
			deviceType = "0" + deviceType;

		int dvcAddr1 = Integer.parseInt(pDeviceID.substring(2, 4),16);
		// Type 8 with an address from 0x80 to 0x8F is queried as code "07" and flagged. For
		// example, address "85" (133) takes this path.
		if((device_type == 8) && dvcAddr1>127 && dvcAddr1 <=143){
			deviceType ="07";
			isLightingLink = true;
		}
		if(device_type == 58){
			deviceType ="27";
		}

		// Code "20" is replaced by "333" only when the address is exactly C3, ignoring case.
		if(deviceType.equalsIgnoreCase("20"))
		{
			if (dvcAddr.equalsIgnoreCase("C3"))
			{
				deviceType = "333";
			}
		}

		try {
			StringBuilder selectDevice = new StringBuilder();
			selectDevice.append("select ID,CateName,Name from T_BaseDeviceCate ");
			selectDevice.append("where replyAddress = "
					+ "'" + deviceType.toUpperCase() + "'");

			// The extra filter depends on the numeric type, not on the remapped code. A flagged
			// type-8 device fails the 0x0F, 0x07 and 0x09 tests, so it reaches the isLightingLink
			// branch.
			if (device_type == 0x0F)
				selectDevice.append(" and (fromAddress = " + "'" + dvcAddr +  "'"
						+ " or toAddress =  '" + dvcAddr +  "')");

			else if (device_type == 0x07)
				selectDevice.append(" and 112 <= " + dvcToAddr + " <=127 ");

			else if (device_type == 0x09)
				selectDevice.append(" and 144 <= " + dvcToAddr + " <=159 ");

			else if (isLightingLink)
				selectDevice.append(" and id = 222 ");

			else if (device_type == 0x01)
				selectDevice.append(" and (fromAddress = " + "'" + dvcAddr +  "'"
						+ " or toAddress =  '" + dvcAddr +  "')");

			Cursor cDeviceCate = db.rawQuery(selectDevice.toString(), null);

			// Only the first matching row is used. If the query fails, the exception is logged and
			// the DTO keeps its unset category fields. The picture lookup below still runs.
			if (cDeviceCate.moveToNext()) {
				mDevice.set_cateName(cDeviceCate.getString(cDeviceCate
						.getColumnIndex("CateName")));
				mDevice.set_name(cDeviceCate.getString(cDeviceCate
						.getColumnIndex("Name")));

				mDevice.set_cateID(cDeviceCate
						.getInt(cDeviceCate
								.getColumnIndex("ID")));
			}
			cDeviceCate.close();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}

		StringBuilder selectImageFileSql = new StringBuilder();
		selectImageFileSql
				.append("select T_BaseDeviceCatePic.imageFileName from T_BaseDeviceCatePic where CateName = ?"
						+ " and imageDesc = ?");
		Cursor cImage = db.rawQuery(selectImageFileSql.toString(), new String[] {
				String.valueOf(mDevice.get_cateName()),
				String.valueOf(mDevice.get_name()) });

		// When no picture row matches the category name and device name, the image defaults to
		// "light0".
		if (cImage.moveToNext())
			mDevice.set_imagePath(cImage.getString(cImage
					.getColumnIndex("imageFileName")));
		else
			mDevice.set_imagePath("light0");

		cImage.close();
		db.close();
		return mDevice;
	}

	/**
	 * Lists the devices in one room joined with their category. It also copies the scene fields,
	 * which getDeviceList does not read. Any exception is swallowed, and the rows read so far are
	 * returned.
	 */
	public static List<DeviceDTO> getDeviceListByCateName(Context pContext, int pRoomID, String pCateName) {

		DBHelper dbHelper = new DBHelper(pContext);
		List<DeviceDTO> mDevice = new ArrayList<DeviceDTO>();
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();

			StringBuffer selectSql = new StringBuffer();
			selectSql
					.append("select t_device.*,T_BaseDeviceCate.bakCategory from t_device,T_BaseDeviceCate where T_BaseDeviceCate.ID = t_device.cateID and roomID = "
							+ pRoomID);

			String[] selectionArgs = null;
			// An empty name or the literal 全部设备 leaves out the category filter, so every device in
			// the room is returned.
			if (!"".equals(pCateName) && !"全部设备".equals(pCateName)) {
				selectSql.append(" and CateName=?");
				selectionArgs = new String[]{pCateName};
			}

			Cursor cursor = db.rawQuery(selectSql.toString(), selectionArgs);
			while (cursor.moveToNext()) {
				DeviceDTO theDevice = new DeviceDTO();
				theDevice.set_deviceID(cursor.getInt(cursor
						.getColumnIndex("ID")));
				theDevice.set_cateID(cursor.getInt(cursor
						.getColumnIndex("CateID")));
				theDevice.set_address(cursor.getString(cursor
						.getColumnIndex("Address")));
				theDevice.set_name(cursor.getString(cursor
						.getColumnIndex("NAME")));
				theDevice.set_status(cursor.getString(cursor
						.getColumnIndex("Status")));
				theDevice.set_lastUpdateTime(cursor.getString(cursor
						.getColumnIndex("lastStatusTime")));

				theDevice.set_imagePath(cursor.getString(cursor
						.getColumnIndex("imageFileName")));

				theDevice.set_subChildCateName(cursor.getString(cursor
						.getColumnIndex("bakCategory")));
				
				int sceneID = cursor.getInt(cursor.getColumnIndex("sceneID"));
				theDevice.setSceneID(sceneID);
				theDevice.setSceneStatus(cursor.getInt(cursor.getColumnIndex("sceneStatus")));
				theDevice.setScenedelayTime(cursor.getInt(cursor.getColumnIndex("scenedelayTime")));
				mDevice.add(theDevice);
			}
			cursor.close();
			db.close();
		} catch (Exception ex) {
		}
		return mDevice;
	}

	/**
	 * Returns the distinct bakCategory values of the devices in one room. Each value is wrapped in
	 * its own DTO, with only subChildCateName set. The category filter follows the same rule as
	 * getDeviceListByCateName.
	 */
	public static List<DeviceDTO> getDeviceSubCateName(Context pContext, int pRoomID, String pCateName) {

		DBHelper dbHelper = new DBHelper(pContext);
		List<DeviceDTO> mDevice = new ArrayList<DeviceDTO>();
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();

			StringBuffer selectSql = new StringBuffer();
			selectSql
					.append("select distinct T_BaseDeviceCate.bakCategory  from t_device,T_BaseDeviceCate where T_BaseDeviceCate.ID = t_device.cateID and roomID = "
							+ pRoomID);

			String[] selectionArgs = null;
			if (!"".equals(pCateName) && !"全部设备".equals(pCateName)) {
				selectSql.append(" and CateName=?");
				selectionArgs = new String[]{pCateName};
			}

			Cursor cursor = db.rawQuery(selectSql.toString(), selectionArgs);
			while (cursor.moveToNext()) {
				DeviceDTO theDevice = new DeviceDTO();

				theDevice.set_subChildCateName(cursor.getString(cursor
						.getColumnIndex("bakCategory")));
				mDevice.add(theDevice);
			}
			cursor.close();
			db.close();
		} catch (Exception ex) {
			System.out.println(ex);
		}
		return mDevice;
	}


	/**
	 * pCateID is a comma-separated list of category IDs. A part that is not a number makes
	 * parseInt throw, and the exception is caught, giving an empty list.
	 */
	public static List<DeviceDTO> getDeviceList(Context pContext, int pRoomID, String pCateID) {
		
		DBHelper dbHelper = new DBHelper(pContext);
		List<DeviceDTO> mDevice = new ArrayList<DeviceDTO>();
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			
			StringBuffer selectSql = new StringBuffer();
			selectSql.append("select * from t_device where roomID = " + pRoomID);
			
			// Builds one bracketed OR group so the alternatives stay under the room filter. For
			// example, "3, 5" appends " and (cateID = 3 or cateID = 5 )".
			if(!"".equals(pCateID)){
				String[] strCateID = pCateID.split(",");
				for (int i = 0; i < strCateID.length; i++) {
					
					int cateID = Integer.parseInt(strCateID[i].trim());
					if(i==0)
						selectSql.append(" and (cateID = "+cateID);
					else
						selectSql.append(" or cateID = "+cateID);
				}
				selectSql.append(" )");
			}

			Cursor cursor = db.rawQuery(selectSql.toString(), null);
			while (cursor.moveToNext()) {
				DeviceDTO theDevice = new DeviceDTO();
				theDevice.set_deviceID(cursor.getInt(cursor
						.getColumnIndex("ID")));
				theDevice.set_cateID(cursor.getInt(cursor
						.getColumnIndex("CateID")));
				theDevice.set_address(cursor.getString(cursor
						.getColumnIndex("Address")));
				theDevice.set_name(cursor.getString(cursor
						.getColumnIndex("NAME")));
				theDevice.set_status(cursor.getString(cursor
						.getColumnIndex("Status")));
				theDevice.set_lastUpdateTime(cursor.getString(cursor
						.getColumnIndex("lastStatusTime")));

				theDevice.set_imagePath(cursor.getString(cursor
						.getColumnIndex("imageFileName")));

				mDevice.add(theDevice);
			}
			cursor.close();
			db.close();
		} catch (Exception ex) {
		}
		return mDevice;
	}

	/**
	 * Adds the room's relative address to its floor's hex base and returns the sum in lowercase
	 * hex, without padding. For example, base "10" (16) plus 2 gives "12", and base "0" plus 5
	 * gives "5".
	 */
	public static String getRoodAddress(Context pContext,int pFloorID,int pRoomID){
		
		DBHelper dbHelper = new DBHelper(pContext);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		String strfloorAddress = "";
		int roomRealativeAddress = 0;
		
		String selectRoomAddress = "select T_Floor.fromAddress,T_Room.Address from T_Room,T_Floor where T_Room.floorID = T_Floor.ID and T_Room.ID = "+pRoomID;
		
		
		Cursor roomAddressCursor = db.rawQuery(selectRoomAddress, null);
		if(roomAddressCursor.moveToNext()){
			strfloorAddress = roomAddressCursor.getString(roomAddressCursor.getColumnIndexOrThrow("fromAddress"));
			roomRealativeAddress = roomAddressCursor.getInt(roomAddressCursor.getColumnIndexOrThrow("Address"));
		}
		roomAddressCursor.close();
		db.close();

		// The room must exist. Otherwise the floor address stays empty and parseInt throws
		// NumberFormatException to the caller.
		int hexStr = Integer.parseInt(strfloorAddress, 16);

		int roomAddress = hexStr + roomRealativeAddress;

		return Integer.toHexString(roomAddress);
	}
	
	/**
	 * Builds a device address as the room part followed by a device part. For example, floor "10"
	 * plus room 2 gives "12". Start "01" with three devices of this category already in the room
	 * gives 4. The result is "1204".
	 */
	public static String GetDeviceAddress(Context pContext,int pCateID,int pRoomID,String fromAddress){

		DBHelper dbHelper = new DBHelper(pContext);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String selectRoomAddress = "select T_Floor.fromAddress,T_Room.Address from T_Room,T_Floor  where T_Room.floorID = T_Floor.ID and T_Room.id = " + pRoomID;
		Cursor roomAddressCursor = db.rawQuery(selectRoomAddress, null);
		String ifloorAddress = "";
		int iRoomRealativeAddress = 0;
		if (roomAddressCursor.moveToNext()) {
			ifloorAddress = roomAddressCursor.getString(roomAddressCursor.getColumnIndexOrThrow("fromAddress"));
			iRoomRealativeAddress = roomAddressCursor.getInt(roomAddressCursor.getColumnIndexOrThrow("Address"));
		}
		roomAddressCursor.close();

		int floorAddress = Integer.parseInt(ifloorAddress, 16);
		int floorRoomAddress = floorAddress + iRoomRealativeAddress;
		String strFloorRoomAdd = Integer.toHexString(floorRoomAddress);
		// Pads the room part to two hex digits. A sum of three or more digits is left unchanged.
		if(strFloorRoomAdd.length()==1)
			strFloorRoomAdd = "0"+strFloorRoomAdd;
		
		Integer startAddress = Integer.parseInt(fromAddress,16);
		// The number of devices already stored for this room and category is added to the start
		// address as an offset.
		Cursor countCursor = db.rawQuery("select address from T_Device where RoomID = "+ pRoomID+" and cateID="+pCateID, null);
		
		int count = countCursor.getCount();
		if (count>0)
			startAddress+=count;
		
		countCursor.close();
		db.close();
		String deviceAddress = Integer.toHexString(startAddress);
		// Pads a one-digit device part to two digits; longer values are appended as they are.
		return deviceAddress.length()==1 ? String.format("%s0%s",strFloorRoomAdd,deviceAddress):String.format("%s%s",strFloorRoomAdd,deviceAddress);
	}

	/**
	 * Only types 3 and 6 to 11 get a value; any other type returns 0 without querying. Every
	 * positive TConstant in T_Device is collected, and the first unused value from 1 to 6254 is
	 * returned. For example, with 1, 2 and 4 in use, the result is 3.
	 */
	public static int Find_Free_TimeConstant(Context mContext, int pType) {

		DBHelper dbHelper = new DBHelper(mContext);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		List<String> tcExitList = new ArrayList<String>();
		int TC=0;
		int Max = 6255;
		int begin = 1;
		
		if(pType==3||pType==6
				|| pType==7
				|| pType==8
				|| pType==9
				|| pType==10
				|| pType==11)
		{				
				Log.d(TAG, "tc: "+ begin);
				// Reads constants from all devices, not only devices of pType, so the returned
				// value is unused across the whole table.
				String selctTC = "select TConstant from T_Device where TConstant > 0";
				Cursor cursor = db.rawQuery(selctTC.toString(), null);
				while (cursor.moveToNext()) {
					TC = cursor.getInt(cursor
							.getColumnIndex("TConstant"));
					
					tcExitList.add(""+TC);
				}
				cursor.close();
				// first time constant not yet used by a device
				for(int iTC=begin; iTC<Max;iTC++)
				{
					if(!tcExitList.contains(""+iTC))
					{
						TC = iTC;
						break;
					}
				}
				
				if (TC == 0)
				{
					TC = begin;
				}
				db.close();
				return TC;
		}
		return TC;
	}

	/**
	 * 修改Device状态
	 * @param pContext
	 * @param pAddress
	 * @param pStatus
	 */
	public static void Save_Status(final Context pContext,
			final String pAddress, String pStatus) {
		// Updates every row with this address, so duplicate addresses all get the new status.
		DBHelper dbHelper = new DBHelper(pContext);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		String updateSql = "update T_Device set status = ? where Address = ?";
		db.execSQL(updateSql, new Object[]{pStatus, pAddress});
		
		db.close();
	}

	/**找楼层名字*/
	public static String find_floorName(Context mContext,int floor_id){
		
		// Returns null when no floor has this ID.
		String name = null;
		DBHelper dbHelper = new DBHelper(mContext);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.rawQuery("select * from T_Floor where ID = "+ floor_id ,
                null); 
      
        if(c.moveToFirst()){
        	
        	  name = c.getString(c.getColumnIndex("NAME"));
        }
        
        
        c.close();
        db.close();
        
        return name;
		
	}
	
	/** 根据address删除设备 */
	public static void deleteDeviceByAddress(Context pContext,String pAddress)
	{
		 DBHelper dbHelper = new DBHelper(pContext);
		 SQLiteDatabase db = dbHelper.getWritableDatabase();
		 // Deletes every device row whose Address matches, not just the first.
		 db.delete("T_Device", "Address=?", new String[]{pAddress});
		 db.close();
	}
	
	/**
	 * Lists devices for the scene screens, with floor, room and subcategory names. A floor ID of
	 * -1 or less skips the floor filter, and a room ID of 0 or less skips the room filter. Calling
	 * it with (-1, 0) returns every device that passes the category rule.
	 */
	public static List<DeviceDTO> getSceneDeviceListByFloorRoom(Context pContext, int pFloorID, int pRoomID) {

		List<DeviceDTO> mDevice = new ArrayList<DeviceDTO>();
		DBHelper dbHelper = new DBHelper(pContext);
		StringBuilder selectSql = new StringBuilder();
		selectSql.append("select t_device.*,T_Room.name as roomName ,T_Floor.name as floorName,T_BaseDeviceCate.bakCategory from t_device ");
		selectSql.append(" left join T_Room on T_Device.roomID = T_Room.ID");
		selectSql.append(" left join T_Floor on T_Room.floorID = T_Floor.ID");
		selectSql.append(" left join T_BaseDeviceCate on t_device.CateID = T_BaseDeviceCate.ID");
		// The left joins keep devices with no room or category row. Such rows have a NULL
		// bakCategory, so they pass this test. Devices whose category is named 传感 are left out.
		// "1=1" lets every later filter start with "and".
		selectSql.append(" where 1=1 and ( T_BaseDeviceCate.bakCategory is NULL or T_BaseDeviceCate.CateName!='传感')");
		

		
		if(pFloorID > -1)
		{
			
			selectSql.append(" and floorID = " + pFloorID);
		}
		if (pRoomID >0)
			selectSql.append(" and roomID = " + pRoomID);
		
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor cursor = db.rawQuery(selectSql.toString(), new String[] {});
		while (cursor.moveToNext()) {
			DeviceDTO theDevice = new DeviceDTO();
			theDevice.set_deviceID(cursor.getInt(cursor.getColumnIndex("ID")));
			theDevice.set_cateID(cursor.getInt(cursor.getColumnIndex("CateID")));
			theDevice.set_address(cursor.getString(cursor.getColumnIndex("Address")));
			theDevice.set_name(cursor.getString(cursor.getColumnIndex("NAME")));
			theDevice.set_status(cursor.getString(cursor.getColumnIndex("Status")));
			theDevice.set_lastUpdateTime(cursor.getString(cursor.getColumnIndex("lastStatusTime")));
			theDevice.set_imagePath(cursor.getString(cursor.getColumnIndex("imageFileName")));
			theDevice.setFloorName(cursor.getString(cursor.getColumnIndex("floorName")));
			theDevice.setRoomName(cursor.getString(cursor.getColumnIndex("roomName")));
			theDevice.set_subChildCateName(cursor.getString(cursor.getColumnIndex("bakCategory")));
			mDevice.add(theDevice);
		}
		cursor.close();
		db.close();
		return mDevice;
	}
	
	public static void changefloorDeviceTypeOnOff(Context pContext, int pFloorID,String deviceType,int onOffStatus)
	{
		 DBHelper dbHelper = new DBHelper(pContext);
		 SQLiteDatabase db = dbHelper.getWritableDatabase();
		 String sql = "";
		// Zero writes 0 to the column named by deviceType. Any other value writes 1.
		if(onOffStatus == 0)//关闭此功能
			{
				sql = "update T_Floor set "+quoteColumnName(deviceType) +"=0  where ID =  "+pFloorID;
				db.execSQL(sql);
			}
		else //打开此功能
		{
			sql = "update T_Floor set "+quoteColumnName(deviceType) +"=1  where ID =  "+pFloorID;
			db.execSQL(sql);
		}
		 
		 db.close();
	}
	
	/**
	 * Works the same way as changefloorDeviceTypeOnOff, but sets the column on the room row with
	 * this ID.
	 */
	public static void changeRoomDeviceTypeOnOff(Context pContext, int pRoomID,String deviceType,int onOffStatus)
	{
		 DBHelper dbHelper = new DBHelper(pContext);
		 SQLiteDatabase db = dbHelper.getWritableDatabase();
		 String sql = "";
		if(onOffStatus == 0)//关闭此功能
			{
				sql = "update T_Room set "+quoteColumnName(deviceType) +"=0  where ID =  "+pRoomID;
				db.execSQL(sql);
			}
		else //打开此功能
		{
			sql = "update T_Room set "+quoteColumnName(deviceType) +"=1  where ID =  "+pRoomID;
			db.execSQL(sql);
		}
		 
		 db.close();
	}

	/**
	 * Wraps the name in single quotes and doubles any quote inside it, so it's becomes 'it''s'.
	 * SQLite reads a quoted name in the SET target as a column name.
	 */
	private static String quoteColumnName(String name) {
		return "'" + name.replace("'", "''") + "'";
	}

	
	
	/***
	 * 根据设备名查相应的FromAddress
	 */
	public static String findAddressByDevName(Context mCon,String devName){

		// Returns null when no category row has this name. When several rows match, the first one
		// is used.
		String fromAddress = null;
		 DBHelper dbHelper = new DBHelper(mCon);

		 SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor c = db.rawQuery("select fromAddress from T_BaseDeviceCate where Name = ?",
                new String[]{String.valueOf(devName)}); 

        if (c.moveToFirst()) {

        	fromAddress = c.getString(c.getColumnIndex("fromAddress"));
        }

        c.close();
        db.close();

        return fromAddress;
        }

	public static int findCateIdByDevName(Context mCon,String devName){

		// Returns 0 when no category row has this name.
		int cateId = 0;
		 DBHelper dbHelper = new DBHelper(mCon);

	     SQLiteDatabase db = dbHelper.getWritableDatabase();

	     Cursor c = db.rawQuery("select ID from T_BaseDeviceCate where Name = ?",
                new String[]{String.valueOf(devName)});

        if (c.moveToFirst()) {
        	cateId = c.getInt(c.getColumnIndex("ID"));
        }

        c.close();
        db.close();
        
        return cateId;
	}

	public static String findAddressByDeviceID(Context mCon,int deviceID){

		// Returns an empty string, not null, when no device has this ID.
		String deviceAddress = "";
		 DBHelper dbHelper = new DBHelper(mCon);

	     SQLiteDatabase db = dbHelper.getWritableDatabase();

	     Cursor c = db.rawQuery("select Address from T_Device where ID = " + deviceID, null);

        if (c.moveToFirst()) {
        	deviceAddress = c.getString(c.getColumnIndex("Address"));
        }

        c.close();
        db.close();

        return deviceAddress;
	}
	/**
	 * 编辑t_device表的名字
	 * @param context
	 * @param secuirtyName
	 * @param deviceId
     */
	public static void updateSecuirtyName(Context context, String secuirtyName, int deviceId){
		DBHelper dbHelper = new DBHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		// ID is written back with the value it already has, so only NAME changes on the matching
		// row.
		contentValues.put("ID", deviceId);
		contentValues.put("NAME", secuirtyName);
		db.update("T_Device", contentValues, "ID=?",
				new String[]{String.valueOf(deviceId)});
		db.close();
	}

	public static  DeviceDTO getDeviceDTO(Context context, String deviceAddress){
		DBHelper dbHelper = new DBHelper(context);
		DeviceDTO theDevice=null;
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			StringBuffer selectSql = new StringBuffer();
			selectSql.append("select t_device.* " +
					"from t_device " +
					"where t_device.address = ?");
			Cursor cursor = db.rawQuery(selectSql.toString(), new String[]{String.valueOf(deviceAddress)});
			// If several devices share the address, the last row read wins. Null is returned when
			// none match or when the query throws.
			while (cursor.moveToNext()) {
				theDevice = new DeviceDTO();
				theDevice.set_deviceID(cursor.getInt(cursor
						.getColumnIndex("ID")));
				theDevice.set_cateID(cursor.getInt(cursor
						.getColumnIndex("CateID")));
				theDevice.set_address(cursor.getString(cursor
						.getColumnIndex("Address")));
				theDevice.set_name(cursor.getString(cursor
						.getColumnIndex("NAME")));
				theDevice.set_status(cursor.getString(cursor
						.getColumnIndex("Status")));
			}
			cursor.close();
			db.close();
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
		}
		return theDevice;

	}

}
