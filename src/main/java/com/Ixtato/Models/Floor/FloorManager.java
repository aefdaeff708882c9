/*
 * Maps T_Floor rows to FloorModel objects, wrapping each row map in list order.
 * RoomManager.location looks floors up through this manager by ID to build its label.
 */
package com.Ixtato.Models.Floor;

import com.Ixtato.Models.Base.BaseModelManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FloorManager extends BaseModelManager {

    @Override
    public String tableName() {
        return "T_Floor";
    }

    @Override
    public List getModelArrayByListMap(List<Map<String, String>> list) {
        List ls = new ArrayList();
        for (Map dic : list) {
            FloorModel model = new FloorModel(dic);
            ls.add(model);
        }
        return ls;
    }
}
