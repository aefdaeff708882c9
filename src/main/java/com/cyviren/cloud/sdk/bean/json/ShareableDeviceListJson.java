/*
 * Holds the user's shareable devices as ShareableDevice entries in one public list, which stays
 * null until filled.
 */
package com.cyviren.cloud.sdk.bean.json;

import com.cyviren.cloud.sdk.bean.ShareableDevice;

import java.util.List;

/**
 * The user's devices that can be shared (/share/device/list).
 */
public class ShareableDeviceListJson {
    public List<ShareableDevice> shareList;

    @Override
    public String toString() {
        return "ShareableDeviceListJson{shareList=" + shareList + '}';
    }
}
