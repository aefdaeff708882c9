/*
 * Binds a device through Urls.APP_USER_BIND_DEVICE and reports the parsed BindDeviceInfo. The
 * constructor passes null to the parent and installs its own mCallback afterwards, because the
 * anonymous adapter has to reach the deviceInfo field. parseNetworkResponse copies the response
 * data into that field, so onError can give the caller any device data parsed from an error
 * response.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.bean.BindDeviceInfo;
import com.cyviren.cloud.sdk.bean.ErrorMessage;
import com.cyviren.cloud.sdk.callback.IBindDeviceCallback;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;
import com.cyviren.cloud.sdk.http.NetworkResponse;
import com.cyviren.cloud.sdk.http.Response;
import com.cyviren.cloud.sdk.json.ResultJson;

/**
 * 绑定设备
 */
public class BindDeviceRequest extends ApiRequest<BindDeviceInfo> {
    public BindDeviceRequest(String jsonStr, final IBindDeviceCallback callback) {
        super(jsonStr, null);

        mCallback = new ICallback<BindDeviceInfo>() {
            @Override
            public void onSuccess(BindDeviceInfo object) {
                callback.onSuccess(object);
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage, deviceInfo);
            }
        };
    }

    @Override
    protected String getConfigUrl() {
        return Urls.APP_USER_BIND_DEVICE;
    }

    @Override
    protected Class<BindDeviceInfo> getClassType() {
        return BindDeviceInfo.class;
    }

    /**
     * Shared between parsing and the error callback. It is volatile so the parsed value is visible
     * across threads, and it is null until a response with data arrives.
     */
    private volatile BindDeviceInfo deviceInfo;

    @Override
    protected Response<ResultJson<BindDeviceInfo>> parseNetworkResponse(NetworkResponse response) {
        Response<ResultJson<BindDeviceInfo>> response1 = super.parseNetworkResponse(response);
        // Each link of the chain is checked, so a missing response, result or data leaves
        // deviceInfo untouched.
        if (response1 != null && response1.result != null && response1.result.data != null) {
            deviceInfo = response1.result.data;
        }
        return response1;
    }
}
