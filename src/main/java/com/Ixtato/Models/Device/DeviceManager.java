/*
 * Maps rows of the T_Device table to DeviceModel objects and keeps a version number for each
 * gateway and room pair in preferences through SPUtils. Room lookups pass a one-entry RoomID
 * filter to the inherited map query.
 */
package com.Ixtato.Models.Device;

import android.content.Context;
import android.util.Log;

import com.Ixtato.Models.Base.BaseModelManager;
import com.britera.news.util.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceManager extends BaseModelManager {

    @Override
    public String tableName() {
        return "T_Device";
    }
    /**
     * Builds a filter map keyed RoomID and runs it through a new manager's inherited
     * getModelArrayByMap.
     */
    public static List getDeviceArrayByRoomID(String roomID)
    {
        Map<String,String> dic = new HashMap<String, String>();
        dic.put("RoomID",roomID);
        DeviceManager mm = new DeviceManager();
        return mm.getModelArrayByMap(dic);
    }
    public static void setDeviceVersion(Context ctx,int version,String roomID,String gatewayID){
        Log.e("设备管理器","保存网关："+gatewayID+" 设备:"+roomID+" 版本:"+version);
        // The key is gatewayID and roomID joined with no separator, then _version; for example,
        // gateway "GW" and room "3" give "GW3_version".
        SPUtils.saveData(ctx,(gatewayID + roomID)+"_version",version);
    }
    public static int getDeviceVersion(Context ctx,String roomID,String gatewayID){
        // Reads the key that setDeviceVersion writes and passes 0 as the default value.
        return SPUtils.readData(ctx,(gatewayID + roomID)+"_version",0);
    }

    @Override
    public List getModelArrayByListMap(List<Map<String, String>> list) {
        List ls = new ArrayList();
        for (Map dic : list) {
            DeviceModel model = new DeviceModel(dic);
            ls.add(model);
        }
        return ls;
    }
}
