/*
 * Carries a device's operations as raw strings, left unparsed, so callers split each entry
 * themselves.
 */
package com.cyviren.cloud.sdk.bean.json;

import java.util.List;

/**
 * Operations on a device (/data/device/operator), each "time:value".
 */
public class DeviceOperatorListJson {
    public List<String> data;

    @Override
    public String toString() {
        return "DeviceOperatorListJson{data=" + data + '}';
    }
}
