/*
 * Reads and writes the home-automation device rows in the app's SQLite database. It turns T_Device
 * rows, joined with their category, room, floor and scene rows, into DeviceDTO objects, and writes
 * status, name, value and lock changes back by device address or ID. Device addresses are hex
 * strings: the first two digits are the floor's hex base address plus the room's relative address,
 * and the digits after them are a slot from the category's address range, which GetDeviceAddress
 * and GetIRDeviceAddress allocate and getFloorAndRoom and getdevicetype decode. All methods are
 * static and keep no state between calls; deleteAll wipes the device tables and reseeds the eight
 * default floors.
 */
package com.smart.yijiasmarthouse.db;

import SmartHouse.PSTools.HexTool;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.dto.DeviceDTO;
import com.galvonex.smarthouse.ljq.bean.ShortcutBean;
import com.galvonex.smarthouse.ljq.dao.ShortcutDao;
import com.galvonex.smarthouse.ljq.utils.LogUtils;
import com.galvonex.smarthouse.ljq.utils.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DBDevice {

    private static final String TAG = "DBDevice";

    /**
     * 获取安防中的子设备
     */
    public static List<DeviceDTO> getSecDeviceListByCateName(Context context,
                                                             int roomID, String cateName, int type) {
        // Lists one room's devices of a named category. The left joins keep a device that has no
        // scene, or whose scene has no floor or room, with nulls in those columns. On any
        // exception the error is logged and the devices read so far are returned.
        DBHelper dbHelper = new DBHelper(context);
        List<DeviceDTO> mDevice = new ArrayList<DeviceDTO>();
        SQLiteDatabase db;
        try {
            db = dbHelper.getReadableDatabase();
            StringBuffer selectSql = new StringBuffer();
            selectSql
                    .append("select t_device.*,T_Scene.SceneType,T_Scene.Name as SceneName,T_Floor.Name as floorName,T_Room.name as roomName,T_BaseDeviceCate.bakCategory from t_device join T_BaseDeviceCate ");
            selectSql.append(" on T_BaseDeviceCate.ID = t_device.cateID");
            selectSql.append(" left join T_Scene on t_device.sceneID = T_Scene.ID");
            selectSql
                    .append(" left join T_Floor on T_Scene.FloorID = T_Floor.ID");
            selectSql.append(" left join T_Room on T_Scene.RoomID = T_Room.ID");
            selectSql.append(" where t_device.roomID = " + roomID + " and CateName=?");
            // CateName is bound as a parameter, while roomID is concatenated into the SQL as a
            // number.
            Cursor cursor = db.rawQuery(selectSql.toString(), new String[]{String.valueOf(cateName)});
            while (cursor.moveToNext()) {
                // CateID is read before the DTO is built because the type filter below may drop
                // the row.
                int cateID = cursor.getInt(cursor.getColumnIndex("CateID"));
                // type 1 skips these categories
                if(type==1){
                    if(cateID==160||cateID==170||cateID==130){
                        continue;
                    }
                }
                DeviceDTO theDevice = new DeviceDTO();
                theDevice.set_deviceID(cursor.getInt(cursor.getColumnIndex("ID")));
                theDevice.set_cateID(cateID);
                theDevice.set_address(cursor.getString(cursor
                        .getColumnIndex("Address")));
                theDevice.set_name(cursor.getString(cursor.getColumnIndex("NAME")));
                theDevice.set_status(cursor.getString(cursor
                        .getColumnIndex("Status")));
                theDevice
                        .set_lastUpdateTime(cursor.getString(cursor.getColumnIndex("lastStatusTime")));
                theDevice.set_imagePath(cursor.getString(cursor
                        .getColumnIndex("imageFileName")));
                theDevice.set_subChildCateName(cursor.getString(cursor.getColumnIndex("bakCategory")));
                theDevice.setRoomID(cursor.getInt(cursor.getColumnIndex("RoomID")));
                int sceneID = cursor.getInt(cursor.getColumnIndex("sceneID"));
                int sceneType = cursor.getInt(cursor.getColumnIndex("SceneType"));
                // A sceneID of 0 or less leaves both the scene ID and the link name unset on the
                // DTO.
                if (sceneID > 0) {
                    String sceneName = cursor.getString(cursor
                            .getColumnIndex("SceneName"));
                    theDevice.setSceneID(sceneID);
                    // A positive SceneType gives a location link of floor, room and scene joined
                    // by dashes, e.g. "F1", "Hall" and "Home" give "F1-Hall-Home". With no room
                    // row the middle part is dropped, giving "F1-Home". SceneType 0 or less
                    // instead prefixes the scene name with the scene_all string resource.
                    if (sceneType > 0) {
                        String floorName = cursor.getString(cursor
                                .getColumnIndex("floorName"));
                        String roomName = cursor.getString(cursor
                                .getColumnIndex("roomName"));
                        String linkName = floorName + "-" + roomName + "-"
                                + sceneName;
                        if (roomName == null)
                            linkName = floorName + "-" + sceneName;
                        theDevice.setLinkName(linkName);
                    } else {
                        theDevice.setLinkName(context
                                .getString(R.string.scene_all) + sceneName);
                    }
                }
                // These scene fields are read for every row, including devices without a scene.
                theDevice.setSceneStatus(cursor.getInt(cursor.getColumnIndex("sceneStatus")));
                theDevice.setScenedelayTime(cursor.getInt(cursor.getColumnIndex("scenedelayTime")));
                theDevice.setStudyType(cursor.getInt(cursor.getColumnIndex("studyType")));
                mDevice.add(theDevice);
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
        return mDevice;
    }

    /**
     * Lists one room's devices, optionally narrowed to one category by name; the label 全部设备 leaves
     * the category filter off. Exceptions are swallowed, so a failed query returns an empty or
     * partly filled list.
     */
    public static List<DeviceDTO> getDeviceListByCateName(Context context,
                                                          int roomID, String cateName) {
        DBHelper dbHelper = new DBHelper(context);
        List<DeviceDTO> mDevice = new ArrayList<DeviceDTO>();
        SQLiteDatabase db;
        try {
            db = dbHelper.getReadableDatabase();
            StringBuffer selectSql = new StringBuffer();
            selectSql
                    .append("select t_device.*,T_BaseDeviceCate.bakCategory from t_device,T_BaseDeviceCate where T_BaseDeviceCate.ID = t_device.cateID and roomID = "
                            + roomID);
            Log.v("SocketConnection", selectSql.toString());
            // With no category filter there is no placeholder in the SQL, so a null argument array
            // is passed to rawQuery.
            String[] selectArgs = null;
            if (cateName != "" && !cateName.equals("全部设备")) {
                selectSql.append(" and CateName=?");
                selectArgs = new String[]{cateName};
            }
            // The appliance category, under its simplified Chinese, English or traditional Chinese
            // name, also drops category IDs 7, 8 and 9. This clause is added on top of the
            // CateName filter, not instead of it.
            if (cateName.equals("家电") || cateName.equals("Appliance") || cateName.equals("家電"))
                selectSql.append(" and CateID <> 7 and CateID <> 8 and CateID <> 9");
            Log.v("SocketConnection", selectSql.toString());
            Cursor cursor = db.rawQuery(selectSql.toString(), selectArgs);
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
                theDevice
                        .set_lastUpdateTime(cursor.getString(cursor.getColumnIndex("lastStatusTime")));
                theDevice.set_imagePath(cursor.getString(cursor
                        .getColumnIndex("imageFileName")));
                theDevice.set_subChildCateName(cursor.getString(cursor.getColumnIndex("bakCategory")));

                theDevice.setLockFlag(cursor.getInt(cursor.getColumnIndex("LockFlag")));//锁定状态
                // Unlike getSecDeviceListByCateName, the scene ID is set even when it is 0, and no
                // link name is built.
                int sceneID = cursor.getInt(cursor.getColumnIndex("sceneID"));
                theDevice.setSceneID(sceneID);
                theDevice.setSceneStatus(cursor.getInt(cursor.getColumnIndex("sceneStatus")));
                theDevice.setScenedelayTime(cursor.getInt(cursor.getColumnIndex("scenedelayTime")));
                theDevice.setStudyType(cursor.getInt(cursor.getColumnIndex("studyType")));
                mDevice.add(theDevice);
            }
            cursor.close();
            db.close();
        } catch (Exception e) {

        }
        return mDevice;
    }

    // 获取所有设备
    public static List<DeviceDTO> getAllDeviceList(Context context) {
        // Lists every device regardless of room, together with its category's bakCategory. The
        // inner join leaves out devices whose cateID has no T_BaseDeviceCate row. Exceptions are
        // swallowed and give an empty or partial list.
        DBHelper dbHelper = new DBHelper(context);
        List<DeviceDTO> mDevice = new ArrayList<DeviceDTO>();
        SQLiteDatabase db;
        try {
            db = dbHelper.getReadableDatabase();
            StringBuffer selectSql = new StringBuffer();
            selectSql
                    .append("select t_device.*,T_BaseDeviceCate.bakCategory from t_device,T_BaseDeviceCate where T_BaseDeviceCate.ID = t_device.cateID");
            Log.v("SocketConnection", selectSql.toString());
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
                theDevice
                        .set_lastUpdateTime(cursor.getString(cursor.getColumnIndex("lastStatusTime")));
                theDevice.set_imagePath(cursor.getString(cursor
                        .getColumnIndex("imageFileName")));
                theDevice.set_subChildCateName(cursor.getString(cursor.getColumnIndex("bakCategory")));
                theDevice.setLockFlag(cursor.getInt(cursor.getColumnIndex("LockFlag")));
                int sceneID = cursor.getInt(cursor.getColumnIndex("sceneID"));
                theDevice.setSceneID(sceneID);
                theDevice.setSceneStatus(cursor.getInt(cursor.getColumnIndex("sceneStatus")));
                theDevice.setScenedelayTime(cursor.getInt(cursor.getColumnIndex("scenedelayTime")));
                theDevice.setStudyType(cursor.getInt(cursor.getColumnIndex("studyType")));
                mDevice.add(theDevice);
            }
            cursor.close();
            db.close();
        } catch (Exception e) {

        }
        return mDevice;
    }

    public static String getDeviceType(Context context, String imageFileName) {
        // Looks up the T_BaseDeviceCatePic IDs for an image file name and returns the first as a
        // decimal string. It returns "" when no row matches or the query fails.
        DBHelper dbHelper = new DBHelper(context);
        List<String> typeList = new ArrayList<String>();
        SQLiteDatabase db;
        try {
            db = dbHelper.getReadableDatabase();
            StringBuffer selectSql = new StringBuffer();
            selectSql
                    .append("select T_BaseDeviceCatePic.ID from T_BaseDeviceCatePic where imageFileName = ?");
            Log.v("SocketConnection", selectSql.toString());
            Cursor cursor = db.rawQuery(selectSql.toString(), new String[]{String.valueOf(imageFileName)});
            while (cursor.moveToNext()) {
                int type = cursor.getInt(cursor.getColumnIndex("ID"));
                typeList.add(type + "");
            }
            cursor.close();
            db.close();
        } catch (Exception e) {

        }
        return typeList.size() >= 1 ? typeList.get(0) : "";
    }

    public static HashMap<String, String> getDeviceStatusByCateName(
            Context context, int roomID, String cateName) {
        DBHelper dbHelper = new DBHelper(context);
        HashMap<String, String> mapDeviceStuatus = new HashMap<String, String>();
        SQLiteDatabase db;
        try {
            db = dbHelper.getReadableDatabase();
            db.execSQL("PRAGMA synchronous=OFF;");
            db.beginTransaction();
            StringBuffer selectSql = new StringBuffer();
            selectSql
                    .append("select t_device.Status,t_device.Address ,T_BaseDeviceCate.bakCategory from t_device,T_BaseDeviceCate where T_BaseDeviceCate.ID = t_device.cateID and roomID = "
                            + roomID);
            String[] selectArgs = null;
            if (cateName != "" && !cateName.equals("全部设备")) {
                selectSql.append(" and CateName=?");
                selectArgs = new String[]{cateName};
            }
            if (cateName.equals("家电") || cateName.equals("Appliance") || cateName.equals("家電"))
                selectSql.append(" and CateID <> 7 and CateID <> 8 and CateID <> 9");
            Cursor cursor = db.rawQuery(selectSql.toString(), selectArgs);
            while (cursor.moveToNext()) {
                String address = cursor.getString(cursor
                        .getColumnIndex("Address"));
                String status = cursor
                        .getString(cursor.getColumnIndex("Status"));
                mapDeviceStuatus.put(address, status);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            cursor.close();
            db.close();
        } catch (Exception e) {

        }
        return mapDeviceStuatus;
    }

    /**
     * Returns one DTO per distinct bakCategory among a room's devices, with only the sub-category
     * name filled in. An empty name, or the all-devices label in simplified Chinese, English or
     * traditional Chinese, lists the sub-categories of every category in the room.
     */
    public static List<DeviceDTO> getDeviceSubCateName(Context context,
                                                       int roomID, String cateName) {
        DBHelper dbHelper = new DBHelper(context);
        List<DeviceDTO> mDevice = new ArrayList<DeviceDTO>();
        SQLiteDatabase db;
        try {
            db = dbHelper.getReadableDatabase();
            StringBuffer selectSql = new StringBuffer();
            selectSql
                    .append("select distinct T_BaseDeviceCate.bakCategory  from t_device,T_BaseDeviceCate where T_BaseDeviceCate.ID = t_device.cateID and roomID = "
                            + roomID);
            String[] selectArgs = null;
            if (!"".equals(cateName) && !"全部设备".equals(cateName)
                    && !"All Devices".equals(cateName) && !"全部設備".equals(cateName)) {
                selectSql.append(" and CateName=?");
                selectArgs = new String[]{String.valueOf(cateName)};
            }
            Cursor cursor = db.rawQuery(selectSql.toString(), selectArgs);
            while (cursor.moveToNext()) {
                DeviceDTO theDevice = new DeviceDTO();
                theDevice.set_subChildCateName(cursor.getString(cursor
                        .getColumnIndex("bakCategory")));
                mDevice.add(theDevice);
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            System.out.println(e);
        }
        return mDevice;
    }

    /**
     * Lists a room's devices limited to the given category IDs; an empty string lists every
     * category. It reads only t_device, so bakCategory and the scene fields stay unset on the
     * DTOs.
     */
    public static List<DeviceDTO> getDeviceList(Context context, int roomID,
                                                String cateID) {
        DBHelper dbHelper = new DBHelper(context);
        List<DeviceDTO> mDevice = new ArrayList<DeviceDTO>();
        SQLiteDatabase db;
        try {
            db = dbHelper.getReadableDatabase();
            StringBuffer selectSql = new StringBuffer();
            selectSql.append("select * from t_device where roomID = " + roomID);
            // cateID is a comma separated list of category IDs
            if (cateID != "") {
                // Each ID becomes an OR term inside one parenthesised group, e.g. "1,2" appends "
                // and (cateID = 1 or cateID = 2 )".
                String[] strCateID = cateID.split(",");
                for (int i = 0; i < strCateID.length; i++) {
                    if (i == 0)
                        selectSql.append(" and (cateID = " + strCateID[i]);
                    else
                        selectSql.append(" or cateID = " + strCateID[i]);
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
                theDevice
                        .set_lastUpdateTime(cursor.getString(cursor.getColumnIndex("lastStatusTime")));
                theDevice.set_imagePath(cursor.getString(cursor
                        .getColumnIndex("imageFileName")));
                theDevice.setLockFlag(cursor.getInt(cursor.getColumnIndex("LockFlag")));
                theDevice.setStudyType(cursor.getInt(cursor.getColumnIndex("studyType")));
                mDevice.add(theDevice);
            }
            cursor.close();
            db.close();
        } catch (Exception e) {

        }
        return mDevice;
    }

    /**
     * Computes a room's two-digit hex address: the floor's fromAddress parsed as hex, plus the
     * room's relative Address. When no room row matches, the floor address stays "" and
     * Integer.parseInt throws NumberFormatException to the caller.
     */
    public static String getRoodAddress(Context context, int fooorID,
                                        int roomID) {
        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String strfloorAddress = "";   // 楼层地址
        int roomRealativeAddress = 0;   // 房间相对地址
        String selectRoomAddress = "select T_Floor.fromAddress,T_Room.Address from T_Room,T_Floor where T_Room.floorID = T_Floor.ID and T_Room.ID = "
                + roomID;
        Cursor roomAddressCursor = db.rawQuery(selectRoomAddress, null);
        if (roomAddressCursor.moveToNext()) {
            strfloorAddress = roomAddressCursor
                    .getString(roomAddressCursor
                            .getColumnIndexOrThrow("fromAddress")); // 16进制
            roomRealativeAddress = roomAddressCursor
                    .getInt(roomAddressCursor.getColumnIndexOrThrow("Address"));  //  房间的相对地址 int
        }
        roomAddressCursor.close();
        db.close();
        // Floor "20" with room 3 gives 0x20 + 3 = 35, formatted as "23". Floor "00" with room 5
        // gives 5, which is below 16 and padded to "05".
        int hexStr = Integer.parseInt(strfloorAddress, 16);
        int roomAddress = hexStr + roomRealativeAddress;
        String csTemp = null;
        if (roomAddress < 16)
            csTemp = String.format("0%x", roomAddress);
        else
            csTemp = String.format("%x", roomAddress);
        return csTemp;
    }

    /**
     * Allocates the next free device address for a category in a room: the room's floor-room
     * prefix followed by the first unused hex slot, starting at fromAddress. It returns null when
     * the category's slots are used up. Categories 7, 8 and 9 skip the search and get fixed
     * suffixes.
     */
    public static String GetDeviceAddress(Context context, int cateID,
                                          int roomId, String fromAddress) {
        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        //获取楼层跟房间的地址
        String selectRoomAddress = "select T_Floor.fromAddress,T_Room.Address from T_Room,T_Floor  where T_Room.floorID = T_Floor.ID and T_Room.id = "
                + roomId;
        Cursor roomAddressCursor = db.rawQuery(selectRoomAddress, null);
        String ifloorAddress = "";
        int iRoomRealativeAddress = 0;
        if (roomAddressCursor.moveToNext()) {
            ifloorAddress = roomAddressCursor
                    .getString(roomAddressCursor
                            .getColumnIndexOrThrow("fromAddress"));
            iRoomRealativeAddress = roomAddressCursor
                    .getInt(roomAddressCursor.getColumnIndexOrThrow("Address"));
        }
        roomAddressCursor.close();
        //获取设备地址
        int floorAddress = Integer.parseInt(ifloorAddress, 16);
        int floorRoomAddress = floorAddress + iRoomRealativeAddress;
        String strFloorRoomAdd = Integer.toHexString(floorRoomAddress);
        if (strFloorRoomAdd.length() == 1)
            strFloorRoomAdd = "0" + strFloorRoomAdd;
        // fromAddress is the category's first slot in hex, e.g. "10" parses to 16.
        int startAddress = Integer.parseInt(fromAddress, 16);

        // The existing addresses of this category in the room act as the list of taken slots, and
        // their row count acts as the capacity check.
        Cursor countCursor = db.rawQuery(
                "select address from T_Device where RoomID = " + roomId
                        + " and cateID= " + cateID + "", null);
        List<String> exitAddressList = new ArrayList<String>();
        while (countCursor.moveToNext()) {
            String address = countCursor.getString(countCursor
                    .getColumnIndex("Address"));
            exitAddressList.add(address);
        }
        // count is the number of devices of this category already in the room.
        int count = countCursor.getCount();
        countCursor.close();
        Cursor limitDeviceCountCursor = db.rawQuery(
                "select fromAddress,toAddress from T_BaseDeviceCate where ID ="
                        + cateID, null);
        // 获取包容多个设备的最大地址范围
        String sfromAddress = null;
        String stoAddress = null;
        while (limitDeviceCountCursor.moveToNext()) {
            sfromAddress = limitDeviceCountCursor.getString(limitDeviceCountCursor
                    .getColumnIndex("fromAddress"));
            stoAddress = limitDeviceCountCursor.getString(limitDeviceCountCursor
                    .getColumnIndex("toAddress"));
        }
        // Capacity is the inclusive width of the category's fromAddress to toAddress range; e.g.
        // "10" to "1f" gives 31 - 16 + 1 = 16 slots.
        int limitDeviceCount = HexTool.hexToInt(stoAddress) - HexTool.hexToInt(sfromAddress) + 1;   // 获取设备最多可设置个数
        // Categories 1 to 6 keep one slot back: with a 16-slot range they return null once 15
        // devices exist. Other categories, apart from 7, 8 and 9, return null only at 16.
        if (cateID == 1|| cateID == 2  || cateID == 3  || cateID == 4 ||
                cateID == 5  || cateID == 6 ) {
            if (count >= (limitDeviceCount - 1))
                return null;
        } else if (cateID == 7) {
            // The ints 0 and 1 are appended as text, so prefix "23" gives "2301". Categories 8 and
            // 9 likewise give "2302" and "2303", whether or not such a device already exists.
            String strDeviceAddress = strFloorRoomAdd + 0 + 1;
            return strDeviceAddress;
        } else if (cateID == 8) {
            String strDeviceAddress = strFloorRoomAdd + 0 + 2;
            return strDeviceAddress;
        } else if (cateID == 9) {
            String strDeviceAddress = strFloorRoomAdd + 0 + 3;
            return strDeviceAddress;
        } else if (count >= limitDeviceCount)
            return null;
        // Scans the slots in order and stops at the first whose prefix-plus-hex address is not
        // taken. With start 0x10 and existing "2310" and "2311", the chosen slot is 0x12.
        for (int i = startAddress; i < startAddress + limitDeviceCount; i++) {
            String fromDeviceAddress = strFloorRoomAdd + Integer.toHexString(i);
            if (!exitAddressList.contains(fromDeviceAddress)) {
                startAddress = i;
                break;
            }
        }
        db.close();
        limitDeviceCountCursor.close();
        // The slot is rendered in hex and joined to the prefix, and a one-digit slot gets a
        // leading zero. Prefix "23" with slot 5 gives "2305", and with slot 0x12 gives "2312".
        String deviceAddress = Integer.toHexString(startAddress);
        String s = "";
        if (strFloorRoomAdd.length() == 1) {
            s = String.format("0%s%s", strFloorRoomAdd, deviceAddress);
        } else if (deviceAddress.length() == 1) {
            s = String.format("%s0%s", strFloorRoomAdd, deviceAddress);
        } else {
            s = String.format("%s%s", strFloorRoomAdd, deviceAddress);
        }

        return s;
    }

    /**
     * 获取红外设备地址
     */
    public static String GetIRDeviceAddress(Context context, int cateID,
                                          int roomId, String fromAddress) {
        // Allocates an infrared device address in a room that holds one or two devices of the
        // category: the first at fromAddress and a second at fromAddress + 8. It returns null when
        // the room or its floor's fromAddress cannot be found, which leaves the floor address
        // empty, or when the room is already full.
        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        //获取楼层跟房间的地址
        String selectRoomAddress = "select T_Floor.fromAddress,T_Room.Address from T_Room,T_Floor  where T_Room.floorID = T_Floor.ID and T_Room.id = "
                + roomId;
        Cursor roomAddressCursor = db.rawQuery(selectRoomAddress, null);
        String ifloorAddress = "";
        int iRoomRealativeAddress = 0;
        if (roomAddressCursor.moveToNext()) {
            ifloorAddress = roomAddressCursor
                    .getString(roomAddressCursor
                            .getColumnIndexOrThrow("fromAddress"));
            iRoomRealativeAddress = roomAddressCursor
                    .getInt(roomAddressCursor.getColumnIndexOrThrow("Address"));
        }
        roomAddressCursor.close();

        String addresss = null;
        if (!TextUtils.isEmpty(ifloorAddress)) {
            //获取设备地址
            int floorAddress = Integer.parseInt(ifloorAddress, 16);
            int floorRoomAddress = floorAddress + iRoomRealativeAddress;
            String strFloorRoomAdd = Integer.toHexString(floorRoomAddress);
            if (strFloorRoomAdd.length() == 1)
                strFloorRoomAdd = "0" + strFloorRoomAdd;
            // startAddress begins at the category's first slot and moves up by 8 only in the
            // one-device case below.
            Integer startAddress = Integer.parseInt(fromAddress, 16);

            Cursor countCursor = db.rawQuery(
                    "select address from T_Device where RoomID = " + roomId
                            + " and cateID=" + cateID + "", null);
            // After the loop, address holds the last existing address read. That is the one
            // compared below when exactly one device exists.
            String address = null;
            while (countCursor.moveToNext()) {
                address = countCursor.getString(countCursor
                        .getColumnIndex("Address"));
            }
            int count = countCursor.getCount();
            // When CrashApplication.macSymbol is 2, every category allows one device. Otherwise
            // categories 110, 120, 130 and 140 allow two and the rest allow one. Past these
            // checks, count is therefore 0, or 1 for those four categories.
            if (CrashApplication.macSymbol == 2) {
                if (count >= 1) {
                    return null;
                }
            } else {
                if (cateID == 110 || cateID == 120 || cateID == 130 || cateID == 140) {
                    if (count >= 2) {
                        return null;
                    }
                } else {
                    if (count >= 1) {
                        return null;
                    }
                }
            }
            // The address the second slot would get: floor-room plus fromAddress + 8 in hex,
            // with the floor-room part two digits wide as stored. For "23" and "10" this is "2318".
            String str1 = strFloorRoomAdd;
            String str2 = Integer.toHexString(Integer.parseInt(fromAddress, 16) + 8);
            String str = str1 + str2;
            LogUtils.sf("count=" + count + ",address=" + address + ",str=" + str + ",startAddress=" + startAddress + ",str1=" + str1 + ",str2=" + str2);
            // With one device already present, the new one goes to fromAddress + 8 unless the
            // existing device already sits there, in which case the first slot is used again.
            // Example: start 0x10 and existing "2310" give str "2318"; the two differ, so the
            // start becomes 0x18. A macSymbol above 2 returns null here instead, and macSymbol 2
            // never reaches this point with a device present.
            if (count == 1) {
                if (!address.equals(str)) {
                    if (CrashApplication.macSymbol > 1) {
                        return null;
                    } else {
                        startAddress = startAddress + 8;
                    }
                }
            }
            countCursor.close();
            db.close();
            // A two-digit slot is joined directly to the prefix, e.g. "23" and 0x18 give "2318".
            String deviceAddress = Integer.toHexString(startAddress);
            if (deviceAddress.length() == 1) {
                addresss = String.format("0%s%s", strFloorRoomAdd, deviceAddress);
            } else {
                addresss = String.format("%s%s", strFloorRoomAdd, deviceAddress);
            }
            LogUtils.sf("获取红外设备地址 DBDevice.GetIRDeviceAddress()-->>addresss=" + addresss);
        }
        return addresss;
    }

    /**
     * 查找空闲时间常数
     */
    public static int Find_Free_TimeConstant(Context context,
                                             int studyDeviceType) {
        // Returns the smallest unused positive time constant for study device types 3 and 6 to 11.
        // It scans 1 up to 6254 against every non-zero TConstant in T_Device, so existing 1, 2 and
        // 4 give 3. Any other study type returns 0 without querying.
        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<String> tcExitList = new ArrayList<String>();
        int tc = 0;
        int Max = 6255;
        int begin = 1;
        if (studyDeviceType == 3 || studyDeviceType == 6 || studyDeviceType == 7 || studyDeviceType == 8 ||
                studyDeviceType == 9 || studyDeviceType == 10 || studyDeviceType == 11) {
            Log.d(TAG, "tc: " + begin);
            StringBuffer selctTC = new StringBuffer();
            selctTC
                    .append("select TConstant from T_Device where TConstant > 0");
            Cursor cursor = db.rawQuery(selctTC.toString(), null);
            while (cursor.moveToNext()) {
                tc = cursor.getInt(cursor.getColumnIndex("TConstant"));
                tcExitList.add(tc + "");
            }
            cursor.close();
            // Existing constants are stored as strings, so each candidate is compared as decimal
            // text, e.g. 3 against "3".
            for (int iTC = begin; iTC < Max; iTC++) {
                if (!tcExitList.contains(iTC + "")) {
                    tc = iTC;
                    break;
                }
            }
            if (tc == 0)
                tc = begin;
            db.close();
            dbHelper.close();
        }
        return tc;
    }

    public static void Save_Status(Context context, String csAddress,
                                   String cStatus) {
        DBHelper dbHelper = new DBManager(context).getInstence();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("PRAGMA synchronous=OFF;");
        db.beginTransaction();
        // "00" becomes "0", which is one character long and so passes through the next check
        // unchanged.
        if (cStatus.equals("00"))
            cStatus = "0";
        StringBuffer updateSql = new StringBuffer();
        // Any other two-character status with a leading zero loses that zero, e.g. "05" becomes
        // "5" and "0A" becomes "A". Longer and one-character values are stored as given.
        if (cStatus.startsWith("0") && cStatus.length() == 2)
            cStatus = cStatus.substring(1, 2);
        updateSql.append("update T_Device set status = ? where Address = ?");
        db.execSQL(updateSql.toString(), new Object[]{cStatus, csAddress});
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        dbHelper.close();

    }

    /**
     * Returns the NAME of the floor with the given ID, or null when no such floor exists.
     */
    public static String find_floorName(Context context, int floorId) {
        String name = null;
        DBHelper dbHelper = new DBManager(context).getInstence();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from T_Floor where ID =  "
                + floorId, null);
        if (cursor.moveToFirst()) {
            name = cursor.getString(cursor.getColumnIndex("NAME"));
        }
        cursor.close();
        db.close();
        return name;
    }

    /**
     * Turns a device address back into its floor and room names, joined with no separator. A
     * missing floor or room contributes nothing, so an unmatched address returns "". The address
     * must have at least two hex characters.
     */
    public static String getFloorAndRoom(Context context, String deviceAddress) {
        // the first address byte holds floor (high part) and room (low 5 bits)
        int intFloor = Integer.parseInt(deviceAddress.substring(0, 2), 16);
        // Example: an address starting "23" gives 0x23 = 35, so the floor is 35 / 32 = 1 and the
        // room is 35 % 32 = 3. This matches floor 1's base "20" plus room 3.
        int floorAddress = intFloor / 32;
        int roomAddress = intFloor % 32;
        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        StringBuffer buffer = new StringBuffer();

        Cursor floorNameCursor = db.rawQuery("select * from T_Floor where ID="
                + floorAddress, null); // 首先查找到楼层
        if (floorNameCursor.moveToFirst()) {
            String floorName = floorNameCursor.getString(floorNameCursor
                    .getColumnIndex("NAME"));
            buffer.append(floorName);
        }
        floorNameCursor.close();

        String selectRoomID = "select T_Room.NAME from T_Room where Address = "
                + roomAddress + "" + "   and floorID=  " + floorAddress + "  ";
        // Rooms are matched by their relative Address within the decoded floor, not by room ID.
        Cursor roomNamecursor = db.rawQuery(selectRoomID, null);  // 之后查找到房间
        if (roomNamecursor.moveToNext()) {
            String roomName = roomNamecursor.getString(roomNamecursor
                    .getColumnIndexOrThrow("NAME"));
            buffer.append(roomName);
        }
        roomNamecursor.close();
        db.close();
        return buffer.toString();
    }

    /**
     * Removes every T_Device row with this address. Scene membership rows are left to
     * deleteSceneDevice.
     */
    public static void deleteDeviceByAddress(Context context, String address) {
        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("T_Device", "Address=?", new String[]{address});
        db.close();
    }

    /**
     * Lists devices with their floor and room names from the left joins, optionally limited to one
     * floor and one room. Rows are excluded when their category has a bakCategory and carries the
     * sensor category name for the current language. Category IDs 7, 8, 9, 35 and 36 are always
     * excluded, and 37 is excluded in the traditional Chinese and English queries but not the
     * simplified Chinese one.
     */
    public static List<DeviceDTO> getSceneDeviceListByFloorRoom(
            Context context, int floorID, int roomID) {
        List<DeviceDTO> mDevice = new ArrayList<DeviceDTO>();
        DBHelper dbHelper = new DBHelper(context);
        SystemUtils.LanguageEnum lan;
        StringBuilder selectSql = new StringBuilder();
        selectSql
                .append("select t_device.*,T_Room.name as roomName ,T_Floor.name as floorName,T_BaseDeviceCate.bakCategory from t_device ");
        selectSql.append(" left join T_Room on T_Device.roomID = T_Room.ID");
        selectSql.append(" left join T_Floor on T_Room.floorID = T_Floor.ID");
        selectSql
                .append(" left join T_BaseDeviceCate on t_device.CateID = T_BaseDeviceCate.ID ");

        lan = SystemUtils.getSystemLanguage(context);
        if (lan == SystemUtils.LanguageEnum.CN) {
            selectSql
                    .append(" where 1=1   and ( T_BaseDeviceCate.bakCategory is NULL or T_BaseDeviceCate.CateName!='传感') and CateID <> 7 and CateID <> 8 and CateID <> 9 and CateID <> 35 and CateID <> 36  ");
        } else if (lan == SystemUtils.LanguageEnum.TW) {
            selectSql
                    .append(" where 1=1   and ( T_BaseDeviceCate.bakCategory is NULL or T_BaseDeviceCate.CateName!='傳感') and CateID <> 7 and CateID <> 8 and CateID <> 9 and CateID <> 35 and CateID <> 36 and CateID <> 37 ");
        } else {
            selectSql
                    .append(" where 1=1    and ( T_BaseDeviceCate.bakCategory is NULL or T_BaseDeviceCate.CateName!='Sense') and CateID <> 7 and CateID <> 8 and CateID <> 9 and CateID <> 35 and CateID <> 36 and CateID <> 37");
        }

        // A floorID of -1 or below means all floors, and a roomID of 0 or below means all rooms.
        if (floorID > -1) {
            selectSql.append(" and floorID = " + floorID);
        }

        if (roomID > 0) {
            selectSql.append(" and roomID = " + roomID);
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectSql.toString(), new String[]{});

        while (cursor.moveToNext()) {
            DeviceDTO theDevice = new DeviceDTO();
            theDevice.set_deviceID(cursor.getInt(cursor.getColumnIndex("ID")));
            theDevice.set_cateID(cursor.getInt(cursor.getColumnIndex("CateID")));
            theDevice.set_address(cursor.getString(cursor
                    .getColumnIndex("Address")));
            theDevice.set_name(cursor.getString(cursor.getColumnIndex("NAME")));
            theDevice.set_status(cursor.getString(cursor
                    .getColumnIndex("Status")));
            theDevice.set_lastUpdateTime(cursor.getString(cursor.getColumnIndex("lastStatusTime")));
            theDevice.set_imagePath(cursor.getString(cursor
                    .getColumnIndex("imageFileName")));
            theDevice.setFloorName(cursor.getString(cursor
                    .getColumnIndex("floorName")));
            theDevice.setRoomName(cursor.getString(cursor
                    .getColumnIndex("roomName")));
            theDevice.set_subChildCateName(cursor.getString(cursor
                    .getColumnIndex("bakCategory")));
            // sceneStatus is read as a string into setScStatus here, not through setSceneStatus as
            // in the other list queries.
            theDevice.setScStatus(cursor.getString(cursor
                    .getColumnIndex("sceneStatus")));
            theDevice.setRoomID(cursor.getInt(cursor
                    .getColumnIndex("RoomID")));
            theDevice.setStudyType(cursor.getInt(cursor
                    .getColumnIndex("studyType")));

            mDevice.add(theDevice);
        }
        cursor.close();
        db.close();

        return mDevice;
    }

    /**
     * Sets the T_Floor column named by DeviceType to 0 when status is 0, and to 1 for any other
     * status. The column name is placed in quotes straight into the SQL.
     */
    public static void changefloorDeviceTypeOnOff(Context context, int floorID,
                                                  String DeviceType, int status) {
        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql;
        if (status == 0) {
            sql = "update T_Floor set '" + DeviceType + "'=0  where ID =  "
                    + floorID;
            db.execSQL(sql);
        } else {
            sql = "update T_Floor set '" + DeviceType + "'=1  where ID =  "
                    + floorID;
            db.execSQL(sql);
        }
        db.close();
    }

    /**
     * Room version of changefloorDeviceTypeOnOff, writing to T_Room with the same 0-or-1 rule.
     */
    public static void changeRoomDeviceTypeOnOff(Context context, int RoomID,
                                                 String DeviceType, int status) {
        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql;
        if (status == 0) {
            sql = "update T_Room set '" + DeviceType + "'=0  where ID =  "
                    + RoomID;
            db.execSQL(sql);
        } else {
            sql = "update T_Room set '" + DeviceType + "'=1  where ID =  "
                    + RoomID;
            db.execSQL(sql);
        }
        db.close();
    }

    /**
     * Returns the fromAddress of the first category row with the given Name, or null when none
     * matches.
     */
    public static String findAddressByDevName(Context context, String deviceName) {
        String fromAddress = null;
        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = db.rawQuery(
                "select fromAddress from T_BaseDeviceCate where Name = ?",
                new String[]{String.valueOf(deviceName)});
        if (c.moveToFirst())
            fromAddress = c.getString(c.getColumnIndex("fromAddress"));
        c.close();
        db.close();
        return fromAddress;
    }

    /**
     * Returns the ID of the first category row with the given Name, or 0 when none matches.
     */
    public static int findCateIdByDevName(Context context, String deviceName) {
        int cateId = 0;
        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = db.rawQuery(
                "select ID from T_BaseDeviceCate where Name = ?",
                new String[]{String.valueOf(deviceName)});
        if (c.moveToFirst())
            cateId = c.getInt(c.getColumnIndex("ID"));
        c.close();
        db.close();
        return cateId;
    }

    /**
     * 根据序列号查找设备地址
     */
    public static String findAddressByDeviceID(Context context, int deviceID) {
        // Returns the address of the device with this ID, or "" when no row matches.
        String deviceAddress = "";
        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = db.rawQuery("select Address from T_Device where ID = "
                + deviceID, null);
        if (c.moveToFirst())
            deviceAddress = c.getString(c.getColumnIndex("Address"));
        c.close();
        db.close();
        return deviceAddress;
    }

    /**
     * 修改设备名字名字
     */
    public static void updateSecuirtyName(Context context, String secuirtyName,
                                          int deviceId) {
        // Renames the device with this ID. The ID column is also written, but with the same value
        // the WHERE clause matches, so only NAME changes.
        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("ID", deviceId);
        contentValues.put("NAME", secuirtyName);
        db.update("T_Device", contentValues, "ID=?",
                new String[]{String.valueOf(deviceId)});
        db.close();
    }

    /**
     * 获取设备总览
     */
    public static DeviceDTO getDeviceDTO(Context context, String deviceAddress) {
        // Loads one device by address, with its room's floorID from a left join, so a device whose
        // room row is missing still loads. If several rows share the address, the last one read
        // wins. No match, or an exception, returns null.
        DBHelper dbHelper = new DBHelper(context);
        DeviceDTO theDevice = null;
        SQLiteDatabase db;
        try {
            db = dbHelper.getReadableDatabase();
            StringBuffer selectSql = new StringBuffer();  //左外连接
            selectSql
                    .append("select t_device.*,T_Room.floorID  from t_device ");
            selectSql
                    .append("left join T_Room on t_device.roomID = T_Room.ID ");
            selectSql.append("  where t_device.address = ?");
            Cursor cursor = db.rawQuery(selectSql.toString(), new String[]{String.valueOf(deviceAddress)});
            while (cursor.moveToNext()) {
                theDevice = new DeviceDTO();
                theDevice.set_deviceID(cursor.getInt(cursor
                        .getColumnIndex("ID")));
                theDevice.set_cateID(cursor.getInt(cursor.getColumnIndex("CateID")));
                theDevice.set_address(cursor.getString(cursor.getColumnIndex("Address")));
                theDevice.set_name(cursor.getString(cursor.getColumnIndex("NAME")));
                theDevice.set_status(cursor.getString(cursor.getColumnIndex("Status")));
                theDevice.set_TConstant(cursor.getInt(cursor.getColumnIndex("TConstant")));
                theDevice.setLockFlag(cursor.getInt(cursor.getColumnIndex("LockFlag")));
                theDevice.setFloorID(cursor.getInt(cursor.getColumnIndex("floorID")));
                theDevice.setRoomID(cursor.getInt(cursor.getColumnIndex("RoomID")));
                theDevice.setStudyType(cursor.getInt(cursor.getColumnIndex("studyType")));
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return theDevice;
    }

    public static void UpdateLockFlag(Context context, int deviceID,
                                      int lockFlag) {
        // Sets LockFlag for the device with this ID.
        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("LockFlag", lockFlag);
        db.update("T_Device", contentValues, "ID=?",
                new String[]{String.valueOf(deviceID)});
        db.close();
    }

    public static void deleteAll(Context context) {
        // Resets the home data. It deletes all floors, devices, timers, scene links and security,
        // personal and detection rows, but keeps room 1 and scenes 1 to 6. It then reinserts the
        // default floors. The deletes and inserts run one by one, outside any transaction.
        Log.e("deleteAll","----------------------------------------------------------------------------------------"+context);
        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values=new ContentValues();
        values.put("openFlag", 0);
        db.delete("T_Floor", null, null);
        db.delete("T_Room", "ID!=1", null);
        db.delete("T_Scene", "ID>6", null);
        db.delete("T_Device", null, null);
        db.delete("T_Timer", null, null);
        db.delete("T_SceneDevice", null, null);
        db.delete("T_SecuritySetup", null, null);
        db.delete("T_Personal", null, null);
        db.delete("T_Detection", null, null);
        // The T_Aircenter delete has its own handler, so an error there does not stop the floor
        // reseeding below.
        try {
            db.delete("T_Aircenter", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each floor owns a 32-address block, from 00-1f for ID 0 up to e0-ff for ID 7, matching
        // getFloorAndRoom's division by 32. Only floor 1 starts with openFlag 1.
        db.execSQL("insert into T_Floor(ID,NAME,srcName,enName,fromAddress,toAddress,openFlag) values (0,'地下室','地下室','Basement','00','1f',0)");
        db.execSQL("insert into T_Floor(ID,NAME,srcName,enName,fromAddress,toAddress,openFlag) values (1,'楼层1' ,'楼层1','1st Floor','20','3f',1)");
        db.execSQL("insert into T_Floor(ID,NAME,srcName,enName,fromAddress,toAddress,openFlag) values (2,'楼层2', '楼层2','2st Floor','40','5f',0)");
        db.execSQL("insert into T_Floor(ID,NAME,srcName,enName,fromAddress,toAddress,openFlag) values (3,'楼层3','楼层3','3st Floor','60','7f',0)");
        db.execSQL("insert into T_Floor(ID,NAME,srcName,enName,fromAddress,toAddress,openFlag) values (4,'楼层4','楼层4','4st Floor','80','9f',0)");
        db.execSQL("insert into T_Floor(ID,NAME,srcName,enName,fromAddress,toAddress,openFlag) values (5,'楼层5','楼层5','5st Floor','a0','bf',0)");
        db.execSQL("insert into T_Floor(ID,NAME,srcName,enName,fromAddress,toAddress,openFlag) values (6,'楼层6','楼层6','6st Floor','c0','df',0)");
        db.execSQL("insert into T_Floor(ID,NAME,srcName,enName,fromAddress,toAddress,openFlag) values (7,'楼层7','楼层7','7st Floor','e0','ff',0)");
        // Shortcuts are cleared through ShortcutDao for the value in CrashApplication.mac before
        // the database is closed.
        ShortcutDao instance = ShortcutDao.getInstance();
        CrashApplication applicationContext = (CrashApplication) context.getApplicationContext();
        instance.clearForMacShortcut(context, CrashApplication.mac);
        db.close();
    }

    /**
     * Picks a number for naming a new device with this image in the room. It collects the trailing
     * number of each existing name and returns the smallest of 1 to 15 not yet used, e.g. names
     * ending 1, 2 and 4 give 3. With no rows it returns 1; if 1 to 15 are all taken, it returns
     * the row count.
     */
    public static int findImgName(Context context, String imgname, int roomId) {
        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from T_Device where RoomID = "
                + roomId + " and imageFileName = ?", new String[]{String.valueOf(imgname)});
        int count = cursor.getCount();
        String num;
        List<String> exitAddressList = new ArrayList<String>();
        List<Integer> numList=new ArrayList<Integer>();
        int b=0;
        // collect the trailing numbers of existing names, then pick the first free one
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("NAME"));
            exitAddressList.add(name);
            // The first nine rows contribute their last character and later rows their last two. A
            // suffix that does not parse as an integer counts as 1.
            if (count>0) {
                if(b>=9){
                    num = name.substring(name.length() - 2);
                }else{
                    num = name.substring(name.length() - 1);
                }
            }else{
                num = "1";
            }
            int a =1;
            try {
                a = Integer.parseInt(num);
            }catch (NumberFormatException e){
            }
            numList.add(a);
            b++;
        }
        // The search stops at 15, so a suffix above 15 never blocks a number.
        for(int i=1;i<16;i++){
            if(!numList.contains(i)){
                count = i;
                break;
            }
        }
        db.close();
        cursor.close();
        return count;
    }

    /**
     * Counts the devices in the room with exactly this address; 0 means the address is still free
     * there.
     */
    public static int getDeviceCount(Context context, String newdeviceAddress, int roomId) {
        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor countCursor = db.rawQuery(
                "select * from T_Device where RoomID = " + roomId
                        + " and Address = ?", new String[]{String.valueOf(newdeviceAddress)});
        int count = countCursor.getCount();
        countCursor.close();
        db.close();
        return count;
    }

    public static String getDeviceValues(Context context, String deviceAddress) {
        // Returns the deviceValue of the first device with this address, or null when none
        // matches.
        String value = null;
        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = db.rawQuery(
                "select deviceValue from T_Device where Address = ?",
                new String[]{String.valueOf(deviceAddress)});
        if (c.moveToFirst())
            value = c.getString(c.getColumnIndex("deviceValue"));
        db.close();
        return value;
    }

    public static void insertDevicesValue(Context context, String csStatus,
                                          String address) {
        // Stores csStatus as deviceValue for every device with this address, inside a transaction.
        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        ContentValues contentValues = new ContentValues();
        contentValues.put("deviceValue", csStatus);
        db.update("T_Device", contentValues, "Address=?",
                new String[]{String.valueOf(address)});
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    public static String getDeviceStatus(Context context, String deviceAddress) {
        // Returns the Status of the first device with this address, or null when none matches.
        String value = null;
        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = db.rawQuery("select Status from T_Device where Address = ?",
                new String[]{String.valueOf(deviceAddress)});
        if (c.moveToFirst())
            value = c.getString(c.getColumnIndex("Status"));
        db.close();
        return value;
    }

    /**
     * 根据设备地址获取设备类型
     */
    public static int getdevicetype(String deviceAddress){
        // Derives a device type number from the second address byte, characters 2 and 3 read as
        // hex, so the address needs at least four characters. Fixed ranges map to fixed types,
        // e.g. "2351" gives 0x51 and type 5, and "23C4" gives 0xC4 and type 33. The decimal checks
        // 64 to 78 cover the bytes 0x40 to 0x4E.
        int i = Integer.parseInt(deviceAddress.substring(2, 4), 16);
        int deviceType;
        if (0x50 <= i && i <= 0x5F) {
            deviceType = 5;
        } else if (0x20 <= i && i <= 0x2F) {
            deviceType = 3;
        } else if (0x30 <= i && i <= 0x32) {
            deviceType = 16;
        }else if(0x33 == i){
            deviceType = 17;
        } else if (0x34 <= i && i <= 0x35) {
            deviceType = 18;
        }else if(64 == i){
            deviceType = 48;
        }else if(65 == i){
            deviceType = 49;
        }else if(66 == i){
            deviceType = 50;
        }else if(67 == i){
            deviceType = 51;
        }else if(68 <= i && i <= 74){
            deviceType = 52;
        }else if(i == 75){
           deviceType = 53;
        }else if(76 == i ){
            deviceType = 56;
        }else if(77 == i ){
            deviceType = 57;
        }else if(78 == i){
            deviceType = 58;
        }else if(192 == i){
            deviceType=25;
        } else if (i >= 0xC1 && i <= 0xC3){
            deviceType =32;
        }else if (i >= 0xC4 && i <= 0xC5){
            deviceType =33;
        }else if (i >= 0xC6 && i <= 0xC7){
            deviceType =34;
        }else if (i >= 0xC8 && i <= 0xC9){
            deviceType =35;
        }else if (i >= 0xCA && i <= 0xCB){
            deviceType =36;
        }else if (i >= 0xCC && i <= 0xCD){
            deviceType =37;
        }else if (i >= 0xCE && i <= 0xCF){
            deviceType =38;
        }else if(i >= 0x01 && i <= 0x03){
            deviceType = 1;
            LogUtils.sf("getdevicetype 情景面板 " + "deviceAddress=" + deviceAddress + ",deviceType=" + deviceType);
        }else {
            // A byte outside the listed ranges falls back to its high hex digit, e.g. "2314" gives
            // 0x14 and type 1, and "23A7" gives 10.
            deviceType = Integer.parseInt(deviceAddress.substring(2, 3), 16);
        }
        return deviceType;
    }

    public static void deleteSceneDevice(Context context, int deviceID) {
        // Removes the scene membership rows of one device.
        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("T_SceneDevice", "deviceID=?",
                new String[]{String.valueOf(deviceID)});
        db.close();
    }

    public static void deleteSceneDeviceBySceneID(Context context, int sceneId) {
        // Removes every device row that belongs to one scene.
        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("T_SceneDevice", "SceneID=?",
                new String[]{String.valueOf(sceneId)});
        db.close();
    }

    /**
     * 查询对应类型的起始地址
     */
    public static String getDeviceFromAddress(Context context, String deviceType) {
        // Finds a category's fromAddress by its replyAddress, compared case-insensitively. It
        // returns null when none matches.
        String fromaddress = null;
        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // A one-character type is zero-padded, so "5" is looked up as "05", and an empty type
        // becomes "0".
        if(deviceType.length() <= 1){
            deviceType = "0" + deviceType;
        }

        LogUtils.sf("getDeviceFromAddress deviceType=" + deviceType);

        //不区分大小写
        Cursor  c = db.rawQuery(
                "select fromAddress from T_BaseDeviceCate where replyAddress = ? COLLATE NOCASE",
                new String[]{deviceType});

        if (c.moveToFirst())
            fromaddress = c.getString(c.getColumnIndex("fromAddress"));
        return fromaddress;
    }

    /**
     *   获得房间下所有设备地址
     */
    public static List<String> getRoomDeviceAddress(Context context,int roomID){
        // Lists the address of every device in the room, using the helper from
        // DBHelper.getDBHelper.
        List<String>  list = new ArrayList<>();
        DBHelper db = DBHelper.getDBHelper(context);
        SQLiteDatabase database = db.getReadableDatabase();
        Cursor query = database.query("T_Device", new String[]{"Address"}, "RoomID=?",
                new String[]{roomID +""}, null, null, null);
        while(query.moveToNext()){
            list.add(query.getString(query.getColumnIndex("Address")));
        }
        return list;
    }


    /**
     *  获得设备的学习类型
      */
    public static int getDeviceStudyType(Context context,String address){
        // Returns the studyType of the first device with this address, defaulting to 1 when no row
        // matches.
        DBHelper db = DBHelper.getDBHelper(context);
        SQLiteDatabase database = db.getReadableDatabase();
        Cursor query = database.rawQuery("select studyType from T_Device where Address=?",
                new String[]{address});
        int studyType = 1;
        if(query.moveToNext()){
            studyType = query.getInt(query.getColumnIndex("studyType"));
        }
        return studyType;
    }



    /**
     * 获取快捷方式的设备实体类
     */
    public static DeviceDTO getDevicesForAddress(Context context, ShortcutBean bean) {
        // Builds the DTO for a shortcut from its device row, including RoomID and the scene
        // fields.
        DeviceDTO theDevice = null;
        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery(
                "select * from T_Device where Address = ?", new String[] { bean.getAddress() });
        if (cursor.moveToNext()) {
            theDevice = new DeviceDTO();
            theDevice.set_deviceID(cursor.getInt(cursor.getColumnIndex("ID")));
            theDevice.set_cateID(cursor.getInt(cursor.getColumnIndex("CateID")));
            theDevice.set_address(cursor.getString(cursor
                    .getColumnIndex("Address")));
            theDevice.set_name(cursor.getString(cursor.getColumnIndex("NAME")));
            theDevice.set_status(cursor.getString(cursor
                    .getColumnIndex("Status")));
            theDevice.set_lastUpdateTime(cursor.getString(cursor.getColumnIndex("lastStatusTime")));
            theDevice.set_imagePath(cursor.getString(cursor.getColumnIndex("imageFileName")));
            theDevice.setLockFlag(cursor.getInt(cursor
                    .getColumnIndex("LockFlag")));
            theDevice.setRoomID(cursor.getInt(cursor.getColumnIndex("RoomID")));
            int sceneID = cursor.getInt(cursor.getColumnIndex("sceneID"));
            theDevice.setSceneID(sceneID);
            theDevice.setSceneStatus(cursor.getInt(cursor.getColumnIndex("sceneStatus")));
            theDevice.setScenedelayTime(cursor.getInt(cursor.getColumnIndex("scenedelayTime")));
            theDevice.setStudyType(cursor.getInt(cursor.getColumnIndex("studyType")));
        }
        // When no device has the shortcut's address, a DTO built from the shortcut's address, name
        // and icon is returned, with cateID -1 and status "0". This overload therefore never
        // returns null.
        if (theDevice == null) {
            theDevice = new DeviceDTO();
            theDevice.set_cateID(-1);
            theDevice.set_address(bean.getAddress());
            theDevice.set_name(bean.getName());
            theDevice.set_imagePath(bean.getIcon());
            theDevice.set_status("0");
        }
        cursor.close();
        database.close();
        dbHelper.close();
        return theDevice;
    }

    /**
     * 根据设备地址获取设备实体类
     */
    public static DeviceDTO getDevicesForAddress(Context context, String address) {
        // Uses the same row mapping as the shortcut overload but leaves RoomID unset. It returns
        // null when no device has the address.
        DeviceDTO theDevice = null;
        DBHelper dbHelper = DBHelper.getDBHelper(context);
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery(
                "select * from T_Device where Address = ?", new String[] { address });
        if (cursor.moveToNext()) {
            theDevice = new DeviceDTO();
            theDevice.set_deviceID(cursor.getInt(cursor.getColumnIndex("ID")));
            theDevice.set_cateID(cursor.getInt(cursor.getColumnIndex("CateID")));
            theDevice.set_address(cursor.getString(cursor
                    .getColumnIndex("Address")));
            theDevice.set_name(cursor.getString(cursor.getColumnIndex("NAME")));
            theDevice.set_status(cursor.getString(cursor
                    .getColumnIndex("Status")));
            theDevice.set_lastUpdateTime(cursor.getString(cursor.getColumnIndex("lastStatusTime")));
            theDevice.set_imagePath(cursor.getString(cursor
                    .getColumnIndex("imageFileName")));
            theDevice.setLockFlag(cursor.getInt(cursor
                    .getColumnIndex("LockFlag")));
            int sceneID = cursor.getInt(cursor.getColumnIndex("sceneID"));
            theDevice.setSceneID(sceneID);
            theDevice.setSceneStatus(cursor.getInt(cursor.getColumnIndex("sceneStatus")));
            theDevice.setScenedelayTime(cursor.getInt(cursor
                    .getColumnIndex("scenedelayTime")));
            theDevice.setStudyType(cursor.getInt(cursor
                    .getColumnIndex("studyType")));
        }

        cursor.close();
        database.close();
        dbHelper.close();
        return theDevice;
    }

    /**
     * 根据地址更新设备状态
     */
    public static void updateDeviceStatus(Context context, String csStatus,
                                          String address) {
        // Writes csStatus exactly as given to every device with this address. Unlike Save_Status,
        // it does not strip leading zeros.
        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        StringBuffer updateSql = new StringBuffer();
        updateSql.append("update T_Device set Status = ? where Address = ?");
        db.execSQL(updateSql.toString(), new Object[]{csStatus, address});
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * 根据地址更新设备名称
     */
    public static void updateDeviceName(Context context, String address,
                                        String name, String imgfileName) {
        // Sets the name and image file together for every device with this address, inside a
        // transaction.
        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        StringBuffer updateSql = new StringBuffer();
        updateSql.append("update T_Device set NAME = ?,imageFileName =? where Address = ?");
        db.execSQL(updateSql.toString(), new Object[]{name, imgfileName, address});
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

}
