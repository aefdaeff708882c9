/*
 * Request bound to Urls.SHARE_DEVICE_CANCLE_URL that posts the given data string and hands the
 * callback the response body parsed as a plain Object.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;

/**
 * 取消分享
 */
public class CancelShareDeviceRequest extends ApiRequest<Object> {
    public CancelShareDeviceRequest(String data, ICallback<Object> callback) {
        super(data, callback);
    }

    @Override
    protected String getConfigUrl() {
        return Urls.SHARE_DEVICE_CANCLE_URL;
    }

    @Override
    protected Class<Object> getClassType() {
        return Object.class;
    }

}
