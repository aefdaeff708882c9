/*
 * Wraps one device's DeviceInfo in a single public field, which stays null when no details were
 * filled in.
 */
package com.cyviren.cloud.sdk.bean.json;

import com.cyviren.cloud.sdk.bean.DeviceInfo;

/**
 * One device's details (/device/singleinfo).
 */
public class DeviceInfoJson {
    public DeviceInfo singleinfo;

    @Override
    public String toString() {
        return "DeviceInfoJson{singleinfo=" + singleinfo + '}';
    }
}
