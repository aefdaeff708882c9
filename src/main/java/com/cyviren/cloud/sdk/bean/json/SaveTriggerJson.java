/*
 * Describes a trigger rule: one condition side reusing SaveLinkageJson.Rule, the source device and
 * sub-device ids, and an Action saying what to do. TriggerListJson.TriggerData extends it, so
 * listed rules arrive in this same shape.
 */
package com.cyviren.cloud.sdk.bean.json;

/**
 * A trigger rule as saveTriggerRule sends it (under "data" of /device/striggerrule): when data
 * point condition of device siotid (sub-device subIotId) meets its symbol and value, the action
 * (actionType, actionAccount, acctionMessage) runs. The trigger list answers in the same shape.
 */
public class SaveTriggerJson {
    public String siotid;
    public String subIotId;
    /**
     * Both parts start non-null, so a new trigger's fields can be set directly; TriggerData.format
     * still checks both for null.
     */
    public SaveLinkageJson.Rule condition = new SaveLinkageJson.Rule();
    public Action action = new Action();

    /**
     * What a trigger does. The field name acctionMessage is the server's spelling.
     */
    public static class Action {
        /**
         * actionType is an int here, while TRDPListJson lists the action types as decimal text in
         * key.
         */
        public int actionType;
        public String actionAccount;
        public String acctionMessage;

        @Override
        public String toString() {
            return "Action{" +
                    "actionType=" + actionType +
                    ", actionAccount='" + actionAccount + '\'' +
                    ", acctionMessage='" + acctionMessage + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "SaveTriggerJson{" +
                "siotid='" + siotid + '\'' +
                ", subIotId='" + subIotId + '\'' +
                ", condition=" + condition +
                ", action=" + action +
                '}';
    }
}
