/*
 * Holds a device's trigger rules as TriggerData entries, the saved shape plus an id; format
 * flattens one rule into a Trigger.
 */
package com.cyviren.cloud.sdk.bean.json;

import com.cyviren.cloud.sdk.bean.Trigger;

import java.util.List;

/**
 * The trigger rules of a device (/device/gtriggerlist).
 */
public class TriggerListJson {
    public List<TriggerData> list;

    /**
     * One rule, in the shape it was saved in (SaveTriggerJson) plus its id.
     */
    public static class TriggerData extends SaveTriggerJson {
        public int id;

        public Trigger format() {
            Trigger trigger = new Trigger();
            trigger.id = id;
            trigger.iotId = siotid;
            trigger.subIotId = subIotId;
            // Unlike LinkageData.format, the condition's point id is copied too, and the device
            // ids go into iotId and subIotId; a null part leaves its Trigger fields at their
            // defaults.
            if (condition != null) {
                trigger.cId = condition.id;
                trigger.cKey = condition.key;
                trigger.cSymbol = condition.symbol;
                trigger.cValue = condition.value;
            }
            if (action != null) {
                trigger.actionType = action.actionType;
                trigger.actionAccount = action.actionAccount;
                // The server's acctionMessage lands in Trigger's correctly spelled actionMessage.
                trigger.actionMessage = action.acctionMessage;
            }
            return trigger;
        }
    }

    @Override
    public String toString() {
        return "TriggerListJson{list=" + list + '}';
    }
}
