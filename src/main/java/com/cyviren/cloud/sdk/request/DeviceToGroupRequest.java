/*
 * Moves a device into a group through Urls.DEVICE_TO_GROUP. The reply is decoded as a plain
 * Object, and the caller's callback goes straight to ApiRequest with no adapter.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;

/**
 * 移动设备到分组
 */
public class DeviceToGroupRequest extends ApiRequest<Object> {

    public DeviceToGroupRequest(String url, ICallback<Object> callback) {
        super(url, callback);
    }

    @Override protected String getConfigUrl() {
        return Urls.DEVICE_TO_GROUP;
    }

    @Override protected Class<Object> getClassType() {
        return Object.class;
    }
}
