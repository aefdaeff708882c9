/*
 * Maps T_Room rows to RoomModel objects and lists rooms by floor. It also builds a location label
 * by joining the floor name and room name, looked up through FloorManager.
 */
package com.Ixtato.Models.Room;

import com.Ixtato.Models.Base.BaseModelManager;
import com.Ixtato.Models.Floor.FloorManager;
import com.Ixtato.Models.Floor.FloorModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomManager extends BaseModelManager {
    @Override
    public String tableName() {
        return "T_Room";
    }

    /**
     * Filters on the floorID column through a new manager's inherited map query.
     */
    public static List getRoomArrayByFloorID(String floorID)
    {
            Map<String,String> dic = new HashMap<>();
            dic.put("floorID",floorID);
            RoomManager mm = new RoomManager();
            return  mm.getModelArrayByMap(dic);
    }
    public static String location(String roomID)
    {
        RoomManager mm = new RoomManager();
        RoomModel roomModel = (RoomModel) mm.getModelByID(roomID);
        // An ID that finds no room, or a room with an empty or null floorID, gives the fixed
        // fallback text. A room whose floor row is missing gives only the room name. For example,
        // floor NAME "1F" and room NAME "Kitchen" give "1FKitchen", with no separator.
        if(roomModel!=null && roomModel.floorID!=null && !roomModel.floorID.isEmpty()){
            FloorModel floorModel = (FloorModel) new FloorManager().getModelByID(roomModel.floorID);
            if(floorModel!=null) {
                return floorModel.NAME + roomModel.NAME;
            }else {
                return roomModel.NAME;
            }
        }else {
            return "未知位置";
        }
    }
    @Override
    public List getModelArrayByListMap(List<Map<String, String>> list) {
        List ls = new ArrayList();
        for (Map dic : list) {
            RoomModel model = new RoomModel(dic);
            ls.add(model);
        }
        return ls;
    }
}
