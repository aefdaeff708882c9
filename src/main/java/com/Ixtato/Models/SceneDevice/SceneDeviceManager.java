/*
 * Maps T_SceneDevice rows to SceneDeviceModel objects by wrapping each row map in list order. An
 * empty input yields an empty list.
 */
package com.Ixtato.Models.SceneDevice;

import com.Ixtato.Models.Base.BaseModelManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SceneDeviceManager extends BaseModelManager {
    @Override
    public String tableName() {
        return "T_SceneDevice";
    }

    @Override
    public List getModelArrayByListMap(List<Map<String, String>> list) {
        List ls = new ArrayList();
        for (Map dic : list) {
            SceneDeviceModel model = new SceneDeviceModel(dic);
            ls.add(model);
        }
        return ls;
    }
}
