/*
 * Sends a request to the endpoint in Urls.ADD_DEVICE_TIMER and reports only whether it worked: the
 * response body is parsed as a plain Object and never reaches the caller.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.bean.ErrorMessage;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.callback.ISDKCallback;
import com.cyviren.cloud.sdk.common.Urls;

/**
 * 添加定时
 */
public class AddDeviceTimerRequest extends ApiRequest<Object> {

    public AddDeviceTimerRequest(String data, final ISDKCallback callback) {
        // The adapter turns the typed ICallback into the no-argument ISDKCallback, so success
        // carries no data, while the ErrorMessage is passed through unchanged.
        super(data, new ICallback<Object>() {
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
        return Urls.ADD_DEVICE_TIMER;
    }

    @Override
    protected Class<Object> getClassType() {
        return Object.class;
    }

}
