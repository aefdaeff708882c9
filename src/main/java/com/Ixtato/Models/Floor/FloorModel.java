/*
 * Holds one T_Floor row as public String fields, which the BaseModel constructor fills from the
 * row map. RoomManager.location uses NAME as the first part of a room's location text.
 */
package com.Ixtato.Models.Floor;

import com.Ixtato.Models.Base.BaseModel;

import java.util.Map;

public class FloorModel extends BaseModel {


    public String fromAddress;
    public String toAddress;
    public String NAME;
    public String enName;
    public String srcName;
    public String ID;
    public String AllDeviceflag;
    public String applianceflag;
    public String infraredflag;
    public String smartSensingflag;
    public String openFlag;

    public FloorModel(Map<String,String> dic) {
        super(dic);
    }
}
