/*
 * Asks Urls.CHECK_USER_PWD whether the user's password is correct and reports only pass or fail.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.bean.ErrorMessage;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.callback.ISDKCallback;
import com.cyviren.cloud.sdk.common.Urls;

/**
 * 检测用户密码是否正确
 */
public class CheckUserPwdRequest extends ApiRequest<Object> {
    public CheckUserPwdRequest(String jsonStr, final ISDKCallback callback) {
        // The adapter drops the parsed Object and calls the no-argument onSuccess, so a correct
        // password is signalled only by success; the ErrorMessage passes through unchanged.
        super(jsonStr, new ICallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                callback.onSuccess();
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
    }

    @Override
    protected String getConfigUrl() {
        return Urls.CHECK_USER_PWD;
    }

    @Override
    protected Class<Object> getClassType() {
        return Object.class;
    }

}
