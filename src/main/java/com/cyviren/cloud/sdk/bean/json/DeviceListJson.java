/*
 * Holds the user's devices as a list of CloudDevice entries in one public field, which stays null
 * when never filled.
 */
package com.cyviren.cloud.sdk.bean.json;

import com.cyviren.cloud.sdk.bean.CloudDevice;

import java.util.List;

/**
 * The user's devices (/device/v1/listinfo).
 */
public class DeviceListJson {
    public List<CloudDevice> listinfo;

    @Override
    public String toString() {
        return "DeviceListJson{listinfo=" + listinfo + '}';
    }
}
