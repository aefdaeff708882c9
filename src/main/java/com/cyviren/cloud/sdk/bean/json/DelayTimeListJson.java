/*
 * Carries a device's timing rules as DelayTime entries in one public list, which stays null when
 * never filled.
 */
package com.cyviren.cloud.sdk.bean.json;

import com.cyviren.cloud.sdk.bean.DelayTime;

import java.util.List;

/**
 * The timing rules of a device (/device/get/timing); the delays among them have circle 0x80.
 */
public class DelayTimeListJson {
    public List<DelayTime> timingList;

    @Override
    public String toString() {
        return "DelayTimeListJson{timingList=" + timingList + '}';
    }
}
