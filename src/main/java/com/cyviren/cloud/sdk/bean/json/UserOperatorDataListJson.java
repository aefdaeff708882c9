/*
 * Holds the user's operations as typed OperatorData entries, unlike the raw strings of
 * DeviceOperatorListJson.
 */
package com.cyviren.cloud.sdk.bean.json;

import com.cyviren.cloud.sdk.bean.OperatorData;

import java.util.List;

/**
 * Operations of the user on a device (/data/user/operator).
 */
public class UserOperatorDataListJson {
    public List<OperatorData> data;

    @Override
    public String toString() {
        return "UserOperatorDataListJson{data=" + data + '}';
    }
}
