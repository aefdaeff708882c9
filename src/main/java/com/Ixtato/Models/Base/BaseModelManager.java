/*
 * Builds SQL text from a model's property map and runs it through DataBaseManager to insert,
 * delete by ID, update by ID and select by equality filters. Each result row is turned back into a
 * BaseModel. Every operation except getModelArrayBySql first takes its table from tableName(). The
 * version here returns an empty string, so those operations log and return false, null or an empty
 * list unless tableName() yields a name. Values are quoted as SQL string literals through
 * escapeSql, while table and column names are inserted unquoted.
 */
package com.Ixtato.Models.Base;

import android.content.Context;
import android.util.Log;

import com.Ixtato.Models.SQL.DataBaseManager;
import com.scott.crash.CrashApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BaseModelManager {
    private final String mTag = "BaseModelManager";
    /**
     * Application context, taken when the manager is constructed and passed to every
     * DataBaseManager call.
     */
    public Context context = CrashApplication.getInstance();

    // Doubles single quotes so a value stays inside its SQL string literal
    private static String escapeSql(Object value) {
        // String.valueOf turns null into the text "null". Example: O'Neil becomes O''Neil, which
        // is written as 'O''Neil' once wrapped in quotes.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * 添加模型
     */
    public boolean insertModel(BaseModel model) {
        if (model == null) {
            Log.e(mTag, "添加模型到数据库异常，模型为空");
            return false;
        }
        String tableName = tableName();
        if (tableName == null || tableName.isEmpty()) {
            Log.e(mTag, "添加模型到数据库异常，表名为空");
            return false;
        }
        Map<String, String> map = model.getPropertyMap();
        if (map.isEmpty()) {
            Log.e(mTag, "添加模型到数据库异常，map为空");
            return false;
        }
        // Builds the column list and the value list in the same map iteration, so each value lines
        // up with its column. Example: {name=a, room=b} gives "name,room," and "'a','b',".
        String key = "";
        String value = "";
        Iterator iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            String k = iterator.next() + "";
            key = key + k + ",";
            // Appending "" turns a null value into the text "null", which is stored as the string
            // 'null' rather than SQL NULL.
            String valueOfK = map.get(k) + "";
            value = value + "'" + escapeSql(valueOfK) + "',";
        }
        // The map is known to be non-empty, so each list ends with a comma that can be cut off.
        // The example gives insert into T(name,room) values('a','b').
        key = key.substring(0, key.length() - 1);
        value = value.substring(0, value.length() - 1);
        String sql = "insert into " + tableName + "(" + key + ")"
                + " values(" + value + ")";
        boolean result = DataBaseManager.excuteSQL(context, sql);
        return result;
    }

    /**
     * 从数据库删除模型
     */
    public boolean deleteModel(BaseModel model) {
        boolean result = false;
        if (model == null) {
            Log.e(mTag, "从数据库删除模型异常，模型为空");
            return result;
        }
        String tableName = tableName();
        if (tableName == null || tableName.isEmpty()) {
            Log.e(mTag, "从数据库删除模型异常，表名为空");
            return result;
        }
        // Matches the ID column as text, so a null model.ID is compared against 'null'.
        String sql = "delete from " + tableName + " where ID = '" + escapeSql(model.ID) + "'";
        result = DataBaseManager.excuteSQL(context, sql);
        return result;
    }

    /**
     * 更新模型到数据库
     */
    public boolean updateModel(BaseModel model) {
        boolean result = false;
        if (model == null) {
            Log.e(mTag, "更新模型到数据库异常，模型为空");
            return result;
        }
        String tableName = tableName();
        if (tableName == null || tableName.isEmpty()) {
            Log.e(mTag, "更新模型到数据库异常，表名为空");
            return result;
        }
        Map<String, String> map = model.getPropertyMap();
        if (map.isEmpty()) {
            Log.e(mTag, "更新模型到数据库异常，map为空");
            return result;
        }
        String sql = "update " + tableName + " set ";
        Iterator iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next() + "";
            // ID is left out of the SET list because it is used only in the where clause.
            if (key.equals("ID")) continue;
            String value = map.get(key);
            sql = sql + key + " = " + "'" + escapeSql(value) + "', ";
        }
        // Drops the last ", ". Example: {ID=1, name=a} gives update T set name = 'a' where ID =
        // '1'.
        sql = sql.substring(0, sql.length() - ", ".length());
        sql = sql + " where ID = '" + escapeSql(model.ID) + "'";
        result = DataBaseManager.excuteSQL(context, sql);
        return result;
    }

    /**
     * 获取模型
     */
    public BaseModel getModelByID(String ID) {
        BaseModel resultModel = null;
        if (ID == null || ID.isEmpty()) {
            Log.e(mTag, "获取模型异常，ID为空");
            return resultModel;
        }
        Map<String, String> map = new HashMap<>();
        map.put("ID", ID);
        // Turns the lookup into a one-key filter, so the result is the first matching row or null.
        resultModel = getModelByMap(map);

        return resultModel;
    }

    public BaseModel getModelByMap(Map<String, String> map) {
        BaseModel resultModel = null;
        if (map == null || map.isEmpty()) {
            Log.e(mTag, "获取模型异常，map为空");
            return resultModel;
        }
        List modelArray = getModelArrayByMap(map);
        if (modelArray.isEmpty()) {
            Log.e(mTag, "没有在数据库中找到模型");
            return resultModel;
        }

        // When several rows match, only the first row in the query's result order is returned.
        resultModel = (BaseModel) modelArray.get(0);

        return resultModel;
    }

    /**
     * 获取某个类型的所有模型
     */
    public List getAllModel() {
        List result = null;
        String tableName = tableName();
        if (tableName == null || tableName.isEmpty()) {
            Log.e(mTag, "获取所有模型异常，表名为空");
            result = new ArrayList();
            return result;
        }
        // Rows whose ID is an empty string are left out.
        String sql = "select *From " + tableName + " where ID <> ''";
        List<Map<String, String>> dataBaseArray = DataBaseManager.getAllDataBaseBySql(context, sql);
        result = getModelArrayByListMap(dataBaseArray);

        return result;
    }

    /**
     * 通过map获取数据
     */
    public List getModelArrayByMap(Map<String, String> map) {
        List result = null;
        String tableName = tableName();
        if (tableName == null || tableName.isEmpty()) {
            Log.e(mTag, "获取数据库模型异常，表名为空");
            result = new ArrayList();
            return result;
        }
        if (map == null || map.isEmpty()) {
            Log.e(mTag, "获取数据库模型异常，map为空");
            result = new ArrayList();
            return result;
        }
        // Joins the conditions with " and", then trims the final " and". Example: {ID=5, room=b}
        // gives select *From T where ID = '5' and room = 'b'. The order of the conditions follows
        // the map's iteration order.
        String sql = "select *From " + tableName + " where";
        Iterator iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next() + "";
            String value = map.get(key) + "";
            sql = sql + " " + key + " = " + "'" + escapeSql(value) + "'" + " and";
        }
        sql = sql.substring(0, sql.length() - " and".length());
        result = getModelArrayBySql(sql);
        return result;
    }

    /**
     * Runs the given SQL exactly as passed, with no table check and no escaping.
     */
    public List getModelArrayBySql(String sql) {
        List<Map<String, String>> listMap = DataBaseManager.getAllDataBaseBySql(context, sql);
        List result = getModelArrayByListMap(listMap);
        return result;
    }

    /**
     * 通过listMap获取模型
     */
    public List getModelArrayByListMap(List<Map<String, String>> listMap) {
        // Builds one BaseModel from each row map through its map constructor. An empty row list
        // gives an empty result list.
        List result = new ArrayList();
        Iterator<Map<String, String>> iterator = listMap.iterator();
        while (iterator.hasNext()) {
            Map<String, String> map = iterator.next();
            BaseModel model = new BaseModel(map);
            result.add(model);
        }
        return result;
    }

    /**
     * The empty string returned here makes every table-based method above log and return early.
     * Because this method is public and not final, a subclass can return a real table name.
     */
    public String tableName() {
        String result = "";
        return result;
    }
}
