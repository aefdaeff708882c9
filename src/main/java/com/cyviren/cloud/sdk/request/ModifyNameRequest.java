/*
 * Changes the user's nickname through Urls.APP_PERSON_USER_MODIFY_NAME. The reply is decoded as a
 * plain Object, and the caller's callback goes straight to ApiRequest with no adapter.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;

/**
 * 更改昵称
 */
public class ModifyNameRequest extends ApiRequest<Object> {

    public ModifyNameRequest(String url, ICallback<Object> callback) {
        super(url, callback);
    }

    @Override
    protected String getConfigUrl() {
        return Urls.APP_PERSON_USER_MODIFY_NAME;
    }

    @Override
    protected Class<Object> getClassType() {
        return Object.class;
    }
}
