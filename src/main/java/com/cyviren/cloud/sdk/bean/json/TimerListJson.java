/*
 * Reads the same timing list field as DelayTimeListJson, but with each entry typed as a Timer;
 * null until filled.
 */
package com.cyviren.cloud.sdk.bean.json;

import com.cyviren.cloud.sdk.bean.Timer;

import java.util.List;

/**
 * The timing rules of a device (/device/get/timing); the repeating ones are Timers.
 */
public class TimerListJson {
    public List<Timer> timingList;

    @Override
    public String toString() {
        return "TimerListJson{timingList=" + timingList + '}';
    }
}
