/*
 * Reuses LRDP through the empty TRDP subclass, so both lists get isValid and format; for an action
 * entry, parsing key as an int gives the value SaveTriggerJson.Action.actionType expects.
 */
package com.cyviren.cloud.sdk.bean.json;

import java.util.List;

/**
 * What a trigger rule of a device can use (/device/gtriggerdp): condition lists the device's data
 * points (same shape as a linkage point); action lists the actions, each a name with its action
 * type as decimal text in key.
 */
public class TRDPListJson {
    public List<TRDP> condition;
    public List<TRDP> action;

    public static class TRDP extends LRDPListJson.LRDP {
    }

    @Override
    public String toString() {
        return "TRDPListJson{" +
                "condition=" + condition +
                ", action=" + action +
                '}';
    }
}
