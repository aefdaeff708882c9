/*
 * Binds a device through the Urls.APP_USER_BIND_DEVICE_CODE_QR endpoint and reports the parsed
 * BindDeviceInfo. The constructor passes a null callback to the parent and then sets mCallback
 * itself. It does this because the adapter's onError needs to read the deviceInfo field, which
 * parseNetworkResponse fills from the response data.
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
 * 用户绑定设备接口
 */
public class BindDeviceCodeQrRequest extends ApiRequest<BindDeviceInfo> {

    public BindDeviceCodeQrRequest(String jsonStr, final IBindDeviceCallback callback) {
        super(jsonStr, null);
        mCallback = new ICallback<BindDeviceInfo>() {
            @Override
            public void onSuccess(BindDeviceInfo object) {
                callback.onSuccess(object);
            }

            @Override
            public void onError(ErrorMessage message) {
                // The caller gets whatever deviceInfo holds when this runs, so an error can still
                // carry device data that was parsed from the body.
                callback.onError(message, deviceInfo);
            }
        };
    }

    @Override
    protected String getConfigUrl() {
        return Urls.APP_USER_BIND_DEVICE_CODE_QR;
    }

    @Override
    protected Class<BindDeviceInfo> getClassType() {
        return BindDeviceInfo.class;
    }

    /**
     * Written while parsing and read in onError. It is volatile so that the write is visible if
     * the callback runs on another thread. It stays null when no response data was parsed.
     */
    private volatile BindDeviceInfo deviceInfo;

    @Override
    protected Response<ResultJson<BindDeviceInfo>> parseNetworkResponse(NetworkResponse response) {
        Response<ResultJson<BindDeviceInfo>> response1 = super.parseNetworkResponse(response);

        // Only a non-null data object replaces deviceInfo, so an empty or failed parse leaves the
        // earlier value in place.
        if (response1 != null && response1.result != null && response1.result.data != null) {
            deviceInfo = response1.result.data;
        }

        return response1;
    }
}
