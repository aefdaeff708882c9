/*
 * Plain data holder with public fields and a no-argument constructor, filled field by field from
 * the trigger list; toString prints all ten fields.
 */
package com.cyviren.cloud.sdk.bean;

import java.io.Serializable;

/**
 * A trigger rule of a device: the condition is data point cKey (id cId) compared to cValue by
 * cSymbol; the action is actionType with actionAccount and actionMessage, as saveTriggerRule sent
 * them. Built from the trigger list (TriggerListJson.TriggerData.format()).
 */
public class Trigger implements Serializable {
    /**
     * Fixed, so serialized triggers stay readable.
     */
    private static final long serialVersionUID = 4401985416780325791L;

    /**
     * Id of the rule itself, distinct from cId of the condition's data point.
     */
    public int id;
    public String iotId;
    public String subIotId;
    public int cId;
    public String cKey;
    public String cSymbol;
    public String cValue;
    public int actionType;
    public String actionAccount;
    public String actionMessage;

    public Trigger() {
    }

    @Override
    public String toString() {
        return "Trigger{" +
                "id=" + id +
                ", iotId='" + iotId + '\'' +
                ", subIotId='" + subIotId + '\'' +
                ", cId=" + cId +
                ", cKey='" + cKey + '\'' +
                ", cSymbol='" + cSymbol + '\'' +
                ", cValue='" + cValue + '\'' +
                ", actionType=" + actionType +
                ", actionAccount='" + actionAccount + '\'' +
                ", actionMessage='" + actionMessage + '\'' +
                '}';
    }
}
