/*
 * Holds one device row as public String fields, which the BaseModel constructor fills from the row
 * map. RoomID is the room ID that DeviceManager.getDeviceArrayByRoomID filters on.
 */
package com.Ixtato.Models.Device;

import com.Ixtato.Models.Base.BaseModel;

import java.util.Map;

public class DeviceModel extends BaseModel {
    public String Address;
    public String NAME;
    public String ID;
    public String Status;
    public String LockFlag;
    public String RoomID;
    public String CateID;
    public String TConstant;
    public String imageFileName;
    public String lastStatusTime;
    public String scenedelayTime;
    public String studyType;
    public String sceneStatus;



    public String deviceValue;

    public String sceneID;
    public DeviceModel(Map<String,String> dic) {
        super(dic);
    }
}
