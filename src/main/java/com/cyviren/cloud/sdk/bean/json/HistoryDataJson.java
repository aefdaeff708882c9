/*
 * Carries a device's stored values as raw strings that callers split into time and value
 * themselves.
 */
package com.cyviren.cloud.sdk.bean.json;

import java.util.List;

/**
 * Stored values of a device (/data/device/all), each "time:value".
 */
public class HistoryDataJson {
    public List<String> data;

    @Override
    public String toString() {
        return "HistoryDataJson{data=" + data + '}';
    }
}
