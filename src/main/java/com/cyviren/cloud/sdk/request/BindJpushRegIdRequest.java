/*
 * Request bound to Urls.BIND_JPUSH_REGID that posts the given JSON string and hands the callback
 * the response body parsed as a plain Object.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;

/**
 * 设置推送通道id
 */
public class BindJpushRegIdRequest extends ApiRequest<Object> {
    public BindJpushRegIdRequest(String jsonStr, ICallback<Object> callback) {
        super(jsonStr, callback);
    }

    @Override
    protected String getConfigUrl() {
        return Urls.BIND_JPUSH_REGID;
    }

    @Override
    protected Class<Object> getClassType() {
        return Object.class;
    }
}
