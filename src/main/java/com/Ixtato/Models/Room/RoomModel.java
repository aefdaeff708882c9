/*
 * Holds one T_Room row as public String fields, which the BaseModel constructor fills from the row
 * map. floorID is a FloorModel ID, and SceneModeModel.fullAddress parses floorID and Address as
 * integers.
 */
package com.Ixtato.Models.Room;

import com.Ixtato.Models.Base.BaseModel;

import java.util.Map;

public class RoomModel extends BaseModel {
    public String Address;
    public String NAME;
    public String ID;
    public String floorID;
    public String Status;
    public String AllDeviceflag;//全屋设备 有状态
    public String lightflag;//灯光设备
    public String applianceflag;//家电设备
    public String infraredflag;//红外传感器
    public String smartSensingflag;//智能感应
    public String lastStatusTime;//最后获取状态的时间戳
    public RoomModel(Map<String,String> dic) {
        super(dic);
    }
}
