/*
 * Turns comma-separated status, scene and security messages from the controller into rows in the
 * local SQLite tables, using DBDevice, DBDeviceCate, DBFloorRoom and DBScene. DownloadStatusData
 * saves plain address:status pairs. DownloadAddressData parses one device record and first calls
 * CheckExitDevice, which creates the device row if it is missing. It then passes the room and main
 * scene fields to UpdateSceneStatus. DownloadSecurityData follows the same path for security
 * devices through CheckExitSecurityDevice. The static db and dbHelper fields are reassigned by
 * each method that opens the database.
 */
package com.britera.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.smart.yijiasmarthouse.db.DBDevice;
import com.smart.yijiasmarthouse.db.DBDeviceCate;
import com.smart.yijiasmarthouse.db.DBFloorRoom;
import com.smart.yijiasmarthouse.db.DBHelper;
import com.smart.yijiasmarthouse.db.DBScene;
import com.smart.yijiasmarthouse.db.dto.DeviceDTO;
import com.britera.centerair.AirBean;
import com.britera.centerair.AirDao;
import com.galvonex.smarthouse.ljq.utils.LogUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.feezu.liuli.timeselector.Utils.TextUtil;

public class DBUploader {

	private static final String TAG = "SocketConnection";
	private static SQLiteDatabase db;
	private static DBHelper dbHelper;


	/**
	 * 同步状态返回的数据
	 * @param tcpService
	 * @param strCmd 数据集合
	 */
	public static void DownloadStatusData(Context tcpService, String strCmd) {
		// Each comma-separated entry is an address:status pair; for example "4A12:01" saves status
		// "01" for address "4A12". Entries shorter than five characters are skipped.
		String[] cmds = strCmd.split(",");
		for (int i = 0; i < cmds.length; i++) {
			String str = cmds[i];
			if (str.length() >= 5) {
				// A malformed entry is only logged, and the loop goes on with the next entry.
				try {
					DeviceStatus theRecord = new DeviceStatus(str);
					UpdateDeviceStatus(tcpService,theRecord.address,theRecord.status);
				} catch (NumberFormatException e) {
					LogUtils.sf("DownloadStatusData 数据格式错误 -->=" + str);
				} catch (IndexOutOfBoundsException e) {
					LogUtils.sf("DownloadStatusData 数据格式错误 -->=" + str);
				}
			}
		}
	}

	/**
	 * 同步(情景)
	 * @param tcpService
	 * @param strCmd 数据集合
	 */
	public static void DownloadAddressData(Context tcpService, String strCmd) {
		System.out.println("下载地址数据 同步(情景)");
		System.out.println("strCmd:" + strCmd);
		String[] cmds = strCmd.split(",");


        // split returns an empty array only when strCmd is made of commas alone, because trailing
        // empty strings are dropped.
        if (cmds.length == 0) {
            LogUtils.sf("DownloadAddressData 数据格式错误 -->=" + strCmd);
            return;
        }
        String deviceStatus = cmds[0];// 设备状态
        String mainScene = "";
		String roomScene = "";


			if (cmds.length > 1)
				mainScene = cmds[1];// 设备主情景

			if (cmds.length > 3)
				roomScene = cmds[3];// 设备房间楼层情景


		try {
			// A message starting with "00" whose device type is 0x05 also registers a central air
			// unit. Its number is its offset from the type's start address plus one: low byte 0x23
			// with start "20" gives 35 - 32 + 1 = 4.
			if (strCmd.startsWith("00") && DBDevice.getdevicetype(strCmd.split(":")[0]) == 0x05 ){
				System.out.println("--------------中央空调--------------");
				String deviceAddress = strCmd.split(":")[0];

				int deviceType = DBDevice.getdevicetype(deviceAddress);
				int deviceA = Integer.parseInt(deviceAddress.substring(2, 4), 16);
				String strType = Integer.toHexString(deviceType);
				String fromAddress = DBDevice.getDeviceFromAddress(tcpService, strType);
				int intfromAddress = Integer.parseInt(fromAddress, 16);
				int deviceSeq = deviceA - intfromAddress + 1;
				  // AirDao keys the unit by the low address byte read as decimal, so "23" becomes
				  // 23. A byte containing a hex letter throws NumberFormatException, which the
				  // catch below logs.
				  if (!AirDao.isExist(tcpService, Integer.parseInt(strCmd.split(":")[0].substring(2, 4)))) {
					AirBean bean = new AirBean("中央空调" + deviceSeq,
							Integer.parseInt(strCmd.split(":")[0].substring(2, 4)));
					AirDao.save(tcpService, bean);
				}

			}

	        // The record has the form address:tConstant:status, with an optional lockMark at the
	        // end.
	        DeviceStatus theRecord = new DeviceStatus(deviceStatus, true);
			// 1.查找设备是否存在 状态同步和模式同步
	        DeviceDTO mDevice= CheckExitDevice(tcpService, theRecord.address, theRecord.tConstant, theRecord.status,theRecord.lockMark);

			// Scenes are updated only when the device already existed or has just been inserted.
			// Room scenes use scene type 2 and main scenes use type 0.
			if (mDevice != null) {

				//2.更新设备自己情景
				if (!TextUtil.isEmpty(roomScene)){
					System.out.println("roomScene:"+roomScene);
					UpdateSceneStatus(tcpService, mDevice, roomScene,2);
				}// 设备房间楼层情景

	            //3.更新设备主情景
				if (!TextUtil.isEmpty(mainScene))
				    UpdateSceneStatus(tcpService, mDevice, mainScene,0);

			}else {
				LogUtils.sf("DownloadAddressData 设备下载失败,原因是未在数据库找到对应地址设备 mDevice="+strCmd);
			}
		} catch (NumberFormatException e) {
			LogUtils.sf("DownloadAddressData 数据格式错误 -->=" + strCmd);
		} catch (IndexOutOfBoundsException e) {
			LogUtils.sf("DownloadAddressData 数据格式错误 -->=" + strCmd);
		}

	}


	/**
	 * 查找设备是否存在
	 * @param tcpService
	 * @param deviceAddress
	 * @param tConstant
	 * @param status
	 * @param lockMark
	 * @return DeviceDTO
	 */

	public static DeviceDTO CheckExitDevice(Context tcpService, String deviceAddress, int tConstant, String status, int lockMark) {
		DeviceDTO theDevice = null;
		int floor = 0x00;
		int room = 0x00;
		int deviceType = 0x00;
		int deviceSeq = 0;
		dbHelper = new DBHelper(tcpService);
		db = dbHelper.getWritableDatabase();
		// 楼层
		floor = Integer.parseInt(deviceAddress.substring(0, 2), 16) / 32;
		// 房间
		room = Integer.parseInt(deviceAddress.substring(0, 2), 16) % 32;
		// 设备类型
		deviceType =  DBDevice.getdevicetype(deviceAddress);
		LogUtils.sf("CheckExitDevice -->> deviceAddress="+deviceAddress+",deviceType="+deviceType);
		// 设备序号
		if (deviceType == 0x00) {
			return theDevice;
		} else {
			int deviceA = Integer.parseInt(deviceAddress.substring(2, 4), 16);
			// A low byte of 0xFF does not name a single device, so no row is created.
			if (deviceA == 0xFF) {
				return theDevice;
			}
			int startaddress = 0;

			String strType = Integer.toHexString(deviceType);

			String fromAddress = DBDevice.getDeviceFromAddress(tcpService, strType);

			// toHexString gives lowercase text without leading zeros, which is why the checks
			// compare against "8", "3a" and "20". Type 8 addresses from 0x80 to 0x8F are numbered
			// as type 7 starting at 0x80. Type 0x3a is numbered from 0x4E, and type 0x20 at 0xC3
			// starts at 0xC3.
			if (strType.equals("8")&&deviceA>=0x80&&deviceA<=0x8f){
				System.out.println("aaaaaaaaaaaaaaaaaaaaaaaaaa ---> led");
				strType = "7";
				fromAddress = "80";
			}
			if (strType.equals("3a")){
				System.out.println("aaaaaaaaaaaaaaaaaaaaaaaaaa ---> music");
				strType = "27";
				fromAddress = "4E";
			}
			if (strType.equals("20")){
				if (deviceAddress.substring(2, 4).equalsIgnoreCase("C3")){
					fromAddress ="C3";
				}
			}
			// 开始地址
			if (fromAddress == null)
				return theDevice;
			else
				startaddress = Integer.parseInt(fromAddress, 16);
			// Types 0x0F and 0x01 always get number 1, and their name below has no number added.
			if (deviceType == 0x0F || 0x01 == deviceType)
				deviceSeq = 1;
			else
				deviceSeq = deviceA - startaddress + 1;
			// 判断类型是否存在
			DeviceDTO mDevice = DBDeviceCate.getCategoryModel(tcpService, deviceAddress);

			if (mDevice == null) {
				LogUtils.sf("DBUploader-->>没有此类型设备=" + deviceType);
				return theDevice;
			} else {
				// 判断设备是否存在
				theDevice = DBDevice.getDeviceDTO( tcpService,deviceAddress );
				if (theDevice == null) {
					int roomID = DBFloorRoom.CheckExistFloorRoom(tcpService, deviceAddress);
					ContentValues contentValues = new ContentValues();
					int cateID = mDevice.get_cateID();
					contentValues.put("RoomID", roomID);
					contentValues.put("CateID", cateID);
					contentValues.put("Address", deviceAddress);
					contentValues.put("imageFileName", mDevice.get_imagePath());
					contentValues.put("studyType", status);
					// Category IDs 110 to 200, in steps of ten, always start with Status "00". All
					// other categories store the status they received, and studyType keeps the raw
					// value in both cases.
					if (cateID ==110||cateID == 120||cateID == 130||cateID == 140||
							cateID == 150||cateID == 160||cateID == 170||cateID == 180||
							cateID == 190||cateID == 200){
						contentValues.put("Status", "00");
					}else {
						contentValues.put("Status", status);
					}
					if (deviceType == 0x0F || 0x01 == deviceType)
						contentValues.put("NAME", mDevice.get_name());
					else
						contentValues.put("NAME", mDevice.get_name() + deviceSeq);
					contentValues.put("TConstant", tConstant );
					contentValues.put("LockFlag", lockMark);
					// insert returns the new row ID, or -1 on failure. Only after it succeeds is
					// the DTO reloaded from the table.
					long status1 = db.insert("T_Device", null, contentValues);
					if (status1 > 0) {
						Log.v(TAG, "添加设备数据库成功！" + deviceAddress);
						theDevice =DBDevice.getDeviceDTO(tcpService, deviceAddress);
					} else {
						Log.v(TAG, "添加设备数据库失败！" + deviceAddress);
					}
					LogUtils.sf("下载的数据状态==>> cateID="+cateID+",status="+status);
					if (cateID ==110||cateID == 120||cateID == 130||cateID == 140||
							cateID == 150||cateID == 160||cateID == 170||cateID == 180||
							cateID == 190||cateID == 200){
						status = "00";
					}
					// Save_Status runs for a new device even when the insert failed, using the
					// same "00" rule for those categories.
					DBDevice.Save_Status(tcpService,deviceAddress,status);
				} else {
					int cateID = theDevice.get_cateID();
					LogUtils.sf("下载的数据修改状态==>> cateID="+cateID+",status="+status);
					if (cateID ==110||cateID == 120||cateID == 130||cateID == 140||
							cateID == 150||cateID == 160||cateID == 170||cateID == 180||
							cateID == 190||cateID == 200){
						status = "00";
					}

					DBDevice.Save_Status(tcpService,deviceAddress,status);
				}

				db.close();
				dbHelper.close();
				// The helper is closed before this return, so a failed insert still releases the
				// database.
				if (theDevice == null)
					return theDevice;

				// The returned DTO carries the incoming address, time constant and status, which
				// may be "00", rather than whatever the table held.
				if (deviceAddress != null)
					theDevice.set_address(deviceAddress);
				else
					Log.e("DBUploader", "设备地址为空");
				theDevice.set_TConstant(tConstant);

				if(status!=null )
					theDevice.set_status(status);

			}
		}

		return theDevice;
	}

	/**
	 * 更新情景
	 * @param tcpService
	 * @param mDevice
	 * @param sceneMsg 数据
	 * @param senceType 情景类型
	 */
	public static void UpdateSceneStatus(Context tcpService, DeviceDTO mDevice, String sceneMsg, int senceType) {
		int iSenceAdd = 0;

		// sceneMsg holds colon-separated parts. Parts of up to twelve characters are scene values
		// for SceneStatus, and longer parts carry temperature settings handled in the loop at the
		// end.
		String[] temp = sceneMsg.split(":");

		int i = 0;

		if (temp == null || temp.length == 0 ){
			return;
		}

		// The first part of twelve characters or fewer stops the search. When that happens, an
		// empty first part means there is no scene, so the method returns. If every part is longer
		// than twelve characters, nothing is returned early.
		for (i=0;i < temp.length;i++){

			if (temp[i].length() <= 12){
				if (temp[0] == null || temp[0].length() < 1){

					LogUtils.sf("UpdateSceneStatus-->>没有情景.....null == sceneVal[0] || sceneVal[0].length() < 1.......");
					return;
				}
				break;
			}
		}


		SceneStatus theRecord = new SceneStatus(sceneMsg,senceType);
		Log.d("SocketConnection", theRecord.sceneArray + "");
		dbHelper = new DBHelper(tcpService);
		String deviceAddress = mDevice.get_address();

		// The parsed values are discarded. These calls only make a short or non-hex address throw,
		// which DownloadAddressData catches.
		Integer.parseInt(deviceAddress.substring(2, 3), 16);
		Integer.parseInt(deviceAddress.substring(3, 4), 16);
		for (i = 0; i < theRecord.sceneArray.length; i++) {
			int val = theRecord.sceneArray[i];
			// The value 255 marks a scene slot that needs no change.
			if (val==255) continue;//不需要更新的情景

			String strVal = String.valueOf(val);

			// The scene address is the decimal text of the type followed by the 1-based slot. Type
			// 2 at slot index 0 gives "21", which is 21, and slot index 9 gives 210.
			iSenceAdd = Integer.parseInt(String.valueOf(senceType) + String.valueOf(i + 1));

			// The scene is found by type, the device's floor and room, and the scene address built
			// above.
			int senceID = DBScene.findSceneIDByScenAddress(tcpService, senceType, mDevice.getFloorID(), mDevice.getRoomID(),
					iSenceAdd);

			// 查找情景设备
			DBScene.GetSceneDeviceListForPLC(tcpService, senceID, mDevice.get_deviceID());

			// 更新情景设备
			DBScene.SaveSenceDeviceStatus(tcpService, senceID, mDevice.get_deviceID(), strVal);
		}

		for (String sceneVal:temp) {
			if (!sceneVal.contains(":")){
				// In a long part, the first two characters are the scene address and characters 2
				// to 4 are a hex temperature. The last two characters are the mode, where "02"
				// means cooling and "05" means heating. For "011A0000010002", the scene is "01",
				// 0x1A gives 26, and the text saved is "制冷|26". Any other mode saves null text.
				if (sceneVal.length() > 12) {
					System.out.println("-------------------------------------------------------------------------------" + sceneVal);

					String senceAddress = sceneVal.substring(0,2);// 情景地址
					String val = sceneVal.substring(sceneVal.length()-6,sceneVal.length()-4);// 设备状态
					String str_type = sceneVal.substring(sceneVal.length() - 2 ,sceneVal.length());// 情景情况温度时间设备状态

					String dTmp = sceneVal.substring(2,4);
					dTmp = Integer.parseInt(dTmp,16)+"";

					System.out.println(senceAddress+"  "+val+"  "+str_type+"---------------"+dTmp);

					String dTmpStr = null;
					if (str_type.equals("02")){//制冷
						dTmpStr = "制冷|"+dTmp;
					}else if(str_type.equals("05")){//制热
						dTmpStr = "制热|"+dTmp;
					}


					// The scene address is parsed as decimal here, so a value such as "0A" throws
					// NumberFormatException.
					DBScene.SaveSenceDeviceStatusxx(tcpService, Integer.parseInt(senceAddress), mDevice.get_deviceID(), "",dTmpStr);
				}
			}
		}
	}

	public static void UpdateDeviceStatus(Context tcpService, String deviceAddress, String status)
	{
		int floor = 0x00;
		int room = 0x00;

		// 楼层
		floor = Integer.parseInt(deviceAddress.substring(0, 2), 16) / 32;
		// 房间
		room = Integer.parseInt(deviceAddress.substring(0, 2), 16) % 32;
		// 主地址
		Integer.parseInt(deviceAddress.substring(2, 3), 16);
		// 从地址
		Integer.parseInt(deviceAddress.substring(3, 4), 16);
		DBDevice.Save_Status(tcpService, deviceAddress, status);

	}

	public static boolean isNumeric(String str){
		// The pattern allows zero digits, so an empty string also counts as numeric.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if( !isNum.matches() ){
			return false;
		}
		return true;
	}

	public static void DownloadSecurityData(Context tcpService, String strCmd)
	{
		Log.v(TAG, strCmd);
		// Each entry has the form address:flag:sceneHex. For example, "4A13:FF:03" gives scene 3
		// with status 1.
		String[] cmds = strCmd.split(",");

		for (int i = 0; i < cmds.length; i++) {
			String str = cmds[i];
			if (str.length() >= 5) {


				String[] temp = str.split(":");
				// Entries with fewer than three parts or an address shorter than four characters
				// are skipped before any parsing.
				if (temp.length < 3 || temp[0].length() < 4) {
					Log.v(TAG, "安防数据格式错误:" + str);
					continue;
				}
				try {
					int sceID = Integer.parseInt(temp[2],16);
					int sceStatus = 0;
					// The fourth address character is one hex digit. Digits A to F clear the
					// scene, so only slots 0 to 9 keep one.
					int value = Integer.parseInt(temp[0].substring(3, 4), 16);
					if (value < 10 && value >= 0){

					}else{
						sceID = 0;
						sceStatus = 0;
					}

					// A flag of "ff" marks the scene active. Only scene IDs 1 to 6 get status 1;
					// any other ID is cleared to 0.
					if (temp[1].equalsIgnoreCase("ff")){
						if (sceID >= 1 && sceID <= 6){
							sceStatus = 1;
						}else{
							sceID = 0;
							sceStatus = 0;
						}
					}

	                CheckExitSecurityDevice(tcpService, temp[0],sceID,sceStatus);
				} catch (NumberFormatException e) {
					Log.v(TAG, "安防数据格式错误:" + str);
					continue;
				} catch (IndexOutOfBoundsException e) {
					Log.v(TAG, "安防数据格式错误:" + str);
					continue;
				}
				try{
					// The scene field is read again, this time as decimal. "03" gives 3, while a
					// field with hex letters such as "1A" is not numeric and passes -1.
					if (isNumeric(temp[2])){
						DBScene.updateSceneStatusByAddress(tcpService,Integer.parseInt(temp[2]),0,temp[0]);
					}else{
						DBScene.updateSceneStatusByAddress(tcpService,-1,0,temp[0]);
					}

				}catch (NumberFormatException e){
					e.printStackTrace();
				}
			}
		}
	}

	public static DeviceDTO CheckExitSecurityDevice(Context tcpService, String deviceAddress,int sceneID,int sceneStatus)
	{
		DeviceDTO theDevice = null;
		int floor = 0x00;
		int room = 0x00;
		int deviceType = 0x00;
		int deviceSeq = 0;
		dbHelper = new DBHelper(tcpService);
		db = dbHelper.getReadableDatabase();
		// 楼层
		floor = Integer.parseInt(deviceAddress.substring(0, 2), 16) / 32;
		// 房间
		room = Integer.parseInt(deviceAddress.substring(0, 2), 16) % 32;
		// 设备类型
		deviceType = DBDevice.getdevicetype(deviceAddress);
		// 设备序号
		int deviceA = Integer.parseInt(deviceAddress.substring(2, 4), 16);

		// A low byte of 0xFF returns null before any type lookup.
		if (deviceA == 0xFF) {
			return theDevice;
		}
		
		int startaddress = 0;
		String fromAddress = null;
		
		String strType = Integer.toHexString(deviceType);
		
		fromAddress = DBDevice.getDeviceFromAddress(tcpService, strType);
		// If no start address is known for the type, parseInt throws NumberFormatException, and
		// DownloadSecurityData catches it.
		startaddress = Integer.parseInt(fromAddress, 16);
		deviceSeq = deviceA - startaddress + 1;

		// 判断类型是否存在
		DeviceDTO mDevice = DBDeviceCate.getCategoryModel(tcpService, deviceAddress);
		if (mDevice == null) {
			String LOG = "没有该 类型设备:" + deviceType;
			Log.d(TAG, LOG);
			return theDevice;
		} else {
			// 判断设备是否存在
			theDevice = DBDevice.getDeviceDTO( tcpService,deviceAddress );
			
			if (theDevice == null) {

				int roomID = DBFloorRoom.CheckExistFloorRoom(tcpService, deviceAddress);
				ContentValues contentValues = new ContentValues();
				contentValues.put("RoomID", roomID);
				contentValues.put("CateID", mDevice.get_cateID());
				contentValues.put("Address", deviceAddress);
				contentValues.put("imageFileName", mDevice.get_imagePath());
				// Unlike CheckExitDevice, the name always gets the device number, TConstant is
				// fixed at 0, and the row stores the scene ID and scene status instead of a status
				// value.
				contentValues.put("NAME", mDevice.get_name() + deviceSeq);
				contentValues.put("TConstant", 0);
				contentValues.put("sceneID", sceneID);
				contentValues.put("sceneStatus", sceneStatus);
				long status = db.insert("T_Device", null, contentValues);
				if (status > 0) {
					String LOG = "添加设备数据库成功！" + deviceAddress;
					Log.d(TAG, LOG);
					theDevice =DBDevice.getDeviceDTO(tcpService, deviceAddress);
				} else {
					String LOG = "添加设备数据库失败！" + deviceAddress;
					Log.d(TAG, LOG);
				}

				db.close();
				dbHelper.close();
				
			} else {
				db.close();
				dbHelper.close();
			}
			if (theDevice != null)
				theDevice.set_address(deviceAddress);

		}
		return theDevice;
	}
	
}
