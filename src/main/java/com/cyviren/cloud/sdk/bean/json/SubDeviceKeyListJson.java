/*
 * Holds a sub-device's data points as SubDeviceKey entries in one list, which is null until
 * filled.
 */
package com.cyviren.cloud.sdk.bean.json;

import com.cyviren.cloud.sdk.bean.SubDeviceKey;

import java.util.List;

/**
 * Data points of a sub-device (/subset/getfkeys).
 */
public class SubDeviceKeyListJson {
    public List<SubDeviceKey> keys;

    @Override
    public String toString() {
        return "SubDeviceKeyListJson{keys=" + keys + '}';
    }
}
