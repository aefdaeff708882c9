/*
 * Changes the user's phone number through Urls.UPDATE_PHONE_NUMBER. The reply is decoded as a
 * plain Object, and the caller's callback goes straight to ApiRequest with no adapter.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;

/**
 * 修改手机号
 */
public class UpdatePhoneNumberRequest extends ApiRequest<Object> {

    public UpdatePhoneNumberRequest(String url, ICallback<Object> callback) {
        super(url, callback);
    }

    @Override protected String getConfigUrl() {
        return Urls.UPDATE_PHONE_NUMBER;
    }

    @Override protected Class<Object> getClassType() {
        return Object.class;
    }
}
