package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;

/**
 * 作废分享
 */
public class DeleteShareDeviceRequest extends ApiRequest<Object> {
    /**
     * Posts the data string to Urls.SHARE_DEVICE_DELETE_URL. The callback receives the response
     * body parsed as a plain Object.
     */
    public DeleteShareDeviceRequest(String data, ICallback<Object> callback) {
        super(data, callback);
    }

    @Override
    protected String getConfigUrl() {
        return Urls.SHARE_DEVICE_DELETE_URL;
    }

    @Override
    protected Class<Object> getClassType() {
        return Object.class;
    }

}
