/*
 * Holds the recent share partners as DeviceShareUserInfo entries in one public list, null when
 * never filled, printed by toString.
 */
package com.cyviren.cloud.sdk.bean.json;

import com.cyviren.cloud.sdk.bean.DeviceShareUserInfo;

import java.util.List;

/**
 * Users the current user recently shared devices with (/share/device/recent).
 */
public class DeviceShareUserInfoJson {
    public List<DeviceShareUserInfo> info;

    @Override
    public String toString() {
        return "DeviceShareUserInfoJson{info=" + info + '}';
    }
}
