/*
 * Configures an ApiRequest for the Urls.GET_DEVICE_W_L endpoint, with its response data parsed as
 * a CloudLocationAndWeather bean.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.bean.CloudLocationAndWeather;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;

public class GetDeviceWeatherLocationRequest extends ApiRequest<CloudLocationAndWeather> {
    public GetDeviceWeatherLocationRequest(String uniqueKey, ICallback<CloudLocationAndWeather> callback) {
        super(uniqueKey, callback);
    }

    @Override
    protected String getConfigUrl() {
        return Urls.GET_DEVICE_W_L;
    }

    @Override
    protected Class<CloudLocationAndWeather> getClassType() {
        // CloudLocationAndWeather.class tells the base request what type the parsed response data
        // should have.
        return CloudLocationAndWeather.class;
    }
}
