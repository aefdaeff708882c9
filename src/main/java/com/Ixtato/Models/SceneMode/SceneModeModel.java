/*
 * Holds one T_Scene row as String fields. fullAddress builds the hex target address that
 * SceneModeCommand sends.
 */
package com.Ixtato.Models.SceneMode;

import com.Ixtato.Models.Base.BaseModel;
import com.Ixtato.Models.Room.RoomManager;
import com.Ixtato.Models.Room.RoomModel;

import java.util.Map;

public class SceneModeModel extends BaseModel {
    public String Address;
    public String NAME;
    public String imagesrc;
    public String ID;
    public String Status;
    public String SceneType;
    public String RoomID;
    public String FloorID;
    public String enNAME;
    public String HasDevice;
    public String  delayTime;//延迟时间
    public String lastStatusTime;//最后获取状态的时间戳

    public SceneModeModel(Map<String,String> dic) {
        super(dic);
    }

    public String fullAddress(){
        try{
            // Only a SceneType of 2 with a positive RoomID gets a room address. Any other type, an
            // unknown room, or any parse failure falls through to FFFF.
            if(Integer.parseInt(this.SceneType)==2){
                if(Integer.parseInt(this.RoomID)>0){
                    RoomModel roomModel = (RoomModel) new RoomManager().getModelByID(RoomID);
                    if(roomModel!=null){
                        // Computes floorID*32 plus the room Address and writes it as at least two
                        // lowercase hex digits followed by 00. For example, floor 1 and address 5
                        // give 37, which is 0x25, so the result is "2500". Values of 256 or more
                        // give three digits.
                        int allAddress = Integer.parseInt(roomModel.floorID)*32 +  Integer.parseInt(roomModel.Address);
                        return String.format("%02x",Integer.valueOf(allAddress)) + "00";
                    }
                }
            }
        }catch (Exception e){ }
        return "FFFF";
    }
}
