/*
 * Updates a timer through Urls.UPDATE_TIMER. The constructor adapts a parameterless ISDKCallback
 * into the ICallback<Object> that ApiRequest expects.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.bean.ErrorMessage;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.callback.ISDKCallback;
import com.cyviren.cloud.sdk.common.Urls;

/**
 * 更新定时
 */
public class UpdateTimerRequest extends ApiRequest<Object> {

    public UpdateTimerRequest(String url, final ISDKCallback callback) {
        super(url, new ICallback<Object>() {
            // The decoded body is dropped, so the caller learns only that the call succeeded and
            // gets none of its data.
            @Override public void onSuccess(Object data) {
                callback.onSuccess();
            }

            // Errors are forwarded unchanged to the ISDKCallback.
            @Override public void onError(ErrorMessage error) {
                callback.onError(error);
            }
        });
    }

    @Override protected String getConfigUrl() {
        return Urls.UPDATE_TIMER;
    }

    @Override protected Class<Object> getClassType() {
        return Object.class;
    }
}
