/*
 * Sends a request to share a device, passing the caller's callback straight to the base class with
 * the reply decoded as a plain Object.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;

/**
 * 添加设备共享
 */
public class ShareDeviceAddRequest extends ApiRequest<Object> {

    public ShareDeviceAddRequest(String json, ICallback<Object> callback) {
        super(json, callback);
    }

    @Override
    protected String getConfigUrl() {
        return Urls.SHARE_DEVICE_ADD_URL;
    }

    @Override
    protected Class<Object> getClassType() {
        return Object.class;
    }
}
