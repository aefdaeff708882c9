/*
 * Maps T_Scene rows to SceneModeModel objects and returns the main scenes, meaning those whose
 * SceneType is 0.
 */
package com.Ixtato.Models.SceneMode;

import com.Ixtato.Models.Base.BaseModelManager;
import com.Ixtato.Models.SQL.DataBaseManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SceneModeManager extends BaseModelManager {
    @Override
    public String tableName() {
        return "T_Scene";
    }

    @Override
    public List getModelArrayByListMap(List<Map<String, String>> list) {
        List ls = new ArrayList();
        for (Map dic : list) {
            SceneModeModel model = new SceneModeModel(dic);
            ls.add(model);
        }
        return ls;
    }

    public List getMainSceneModeArray(){
        Map<String,String> map = new HashMap<String, String>();
        map.put("SceneType","0");
        List list = this.getModelArrayByMap(map);
        // Exactly six main scenes are expected. On any other count, every row with ID below 7 is
        // reset to SceneType 0 and the query runs again. The second result is returned without
        // checking its size.
        if(list.size()!=6) {
            DataBaseManager.excuteSQL(context,"update T_Scene set SceneType = 0 where ID < 7");
            return this.getModelArrayByMap(map);
        }
        return list;
    }
}
