/*
 * Request bound to Urls.VERIFY_APPID_TOKEN_URL that posts the given data string and hands the
 * callback the response body parsed as a plain Object.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;

/**
 * 验证appId令牌
 */
public class VerifyAppIdTokenRequest extends ApiRequest<Object> {
    public VerifyAppIdTokenRequest(String data, ICallback<Object> callback) {
        super(data, callback);
    }

    @Override
    protected String getConfigUrl() {
        return Urls.VERIFY_APPID_TOKEN_URL;
    }

    @Override
    protected Class<Object> getClassType() {
        return Object.class;
    }

}
