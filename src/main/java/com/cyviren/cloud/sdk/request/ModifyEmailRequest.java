/*
 * Changes the user's email through Urls.APP_PERSON_USER_MODIFY_EMAIL. The reply is decoded as a
 * plain Object, and the caller's callback is handed directly to ApiRequest.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;

/**
 * 修改邮箱
 */
public class ModifyEmailRequest extends ApiRequest<Object> {

    public ModifyEmailRequest(String url, ICallback<Object> callback) {
        super(url, callback);
    }

    @Override protected String getConfigUrl() {
        return Urls.APP_PERSON_USER_MODIFY_EMAIL;
    }

    @Override protected Class<Object> getClassType() {
        return Object.class;
    }
}
