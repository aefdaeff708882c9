/*
 * Holds one T_SceneDevice row as public String fields, which the BaseModel constructor fills from
 * the row map.
 */
package com.Ixtato.Models.SceneDevice;

import com.Ixtato.Models.Base.BaseModel;

import java.util.Map;

public class SceneDeviceModel extends BaseModel {
    public String ID;
    public String deviceID;
    public String roomID;
    public String SceneID;
    public String delayTime;
    public String Status;
    public SceneDeviceModel(Map<String,String> dic) {
        super(dic);
    }
}
