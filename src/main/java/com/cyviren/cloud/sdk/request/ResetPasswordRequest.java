/*
 * Resets the user's password through Urls.APP_PERSON_USER_RESET_PASSWORD. The reply is decoded as
 * a plain Object, and the caller's callback goes straight to ApiRequest with no adapter.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;

/**
 * 重置密码
 */
public class ResetPasswordRequest extends ApiRequest<Object> {

    public ResetPasswordRequest(String url, ICallback<Object> callback) {
        super(url, callback);
    }

    @Override protected String getConfigUrl() {
        return Urls.APP_PERSON_USER_RESET_PASSWORD;
    }

    @Override protected Class<Object> getClassType() {
        return Object.class;
    }
}
