/*
 * Carries one data point's history as raw strings, left unparsed, so callers split each entry into
 * time and value themselves.
 */
package com.cyviren.cloud.sdk.bean.json;

import java.util.List;

/**
 * Values of one data point over time (/data/multiple), each "time:value".
 */
public class DeviceDataListJson {
    public List<String> data;

    @Override
    public String toString() {
        return "DeviceDataListJson{data=" + data + '}';
    }
}
