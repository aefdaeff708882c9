/*
 * Request bound to Urls.ADD_SUB_KEY that posts the given JSON string and hands the callback the
 * response body parsed as a plain Object.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;

/**
 * 添加子钥匙
 */
public class AddSubKeyRequest extends ApiRequest<Object> {
    public AddSubKeyRequest(String json, ICallback<Object> callback) {
        super(json, callback);
    }

    @Override
    protected String getConfigUrl() {
        return Urls.ADD_SUB_KEY;
    }

    @Override
    protected Class<Object> getClassType() {
        return Object.class;
    }
}
