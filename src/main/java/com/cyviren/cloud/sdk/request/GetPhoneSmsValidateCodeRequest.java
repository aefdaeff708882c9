/*
 * Asks for an SMS validation code for a phone through Urls.APP_GET_PHONE_SMS_VALIDATE_CODE. The
 * reply is decoded as a plain Object, and the caller's callback is handed directly to ApiRequest.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;

/**
 * 获取手机验证码
 */
public class GetPhoneSmsValidateCodeRequest extends ApiRequest<Object> {

    public GetPhoneSmsValidateCodeRequest(String url, ICallback<Object> callback) {
        super(url, callback);
    }

    @Override protected String getConfigUrl() {
        return Urls.APP_GET_PHONE_SMS_VALIDATE_CODE;
    }

    @Override protected Class<Object> getClassType() {
        return Object.class;
    }
}
