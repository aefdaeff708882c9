/*
 * Request bound to Urls.CHECK_OTA_VERSION that posts the given JSON string and hands the callback
 * the response body parsed as a plain Object.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;

/**
 * 版本检测
 */
public class CheckOtaVersionRequest extends ApiRequest<Object> {
    public CheckOtaVersionRequest(String json, ICallback<Object> callback) {
        super(json, callback);
    }

    @Override
    protected String getConfigUrl() {
        return Urls.CHECK_OTA_VERSION;
    }

    @Override
    protected Class<Object> getClassType() {
        return Object.class;
    }
}
