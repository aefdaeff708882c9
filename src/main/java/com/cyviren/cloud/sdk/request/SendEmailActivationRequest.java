/*
 * Sends verification information to an email address through Urls.SEND_EMAIL_ACTIVATION. The reply
 * is decoded as a plain Object, and the caller's callback is handed directly to ApiRequest.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;

/**
 * 发送验证信息到邮箱
 */
public class SendEmailActivationRequest extends ApiRequest<Object> {

    public SendEmailActivationRequest(String url, ICallback<Object> callback) {
        super(url, callback);
    }

    @Override protected String getConfigUrl() {
        return Urls.SEND_EMAIL_ACTIVATION;
    }

    @Override protected Class<Object> getClassType() {
        return Object.class;
    }
}
