/*
 * Unbinds a device from the user through Urls.APP_USER_UNBIND_DEVICE. The reply is decoded as a
 * plain Object, and the caller's callback goes straight to ApiRequest with no adapter.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;

/**
 * 解绑设备
 */
public class UnbindDeviceRequest extends ApiRequest<Object> {

    public UnbindDeviceRequest(String url, ICallback<Object> callback) {
        super(url, callback);
    }

    @Override
    protected String getConfigUrl() {
        return Urls.APP_USER_UNBIND_DEVICE;
    }

    @Override
    protected Class<Object> getClassType() {
        return Object.class;
    }
}
