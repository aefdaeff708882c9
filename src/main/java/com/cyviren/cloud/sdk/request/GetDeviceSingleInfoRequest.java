/*
 * Configures an ApiRequest for the Urls.GET_DEVICE_SINGLE_INFO endpoint, with its response data
 * parsed as DeviceInfoJson.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.bean.json.DeviceInfoJson;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;

public class GetDeviceSingleInfoRequest extends ApiRequest<DeviceInfoJson> {
    public GetDeviceSingleInfoRequest(String uniqueKey, ICallback<DeviceInfoJson> callback) {
        super(uniqueKey, callback);
    }

    @Override
    protected String getConfigUrl() {
        return Urls.GET_DEVICE_SINGLE_INFO;
    }

    @Override
    protected Class<DeviceInfoJson> getClassType() {
        // DeviceInfoJson.class tells the base request what type the parsed response data should
        // have.
        return DeviceInfoJson.class;
    }
}
