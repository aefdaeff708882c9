/*
 * Fetches weather from Urls.GET_WEATHER and decodes it as WeatherJson. An adapter callback unwraps
 * the weather field for the caller's ICallback<CloudWeather>.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.bean.CloudWeather;
import com.cyviren.cloud.sdk.bean.ErrorMessage;
import com.cyviren.cloud.sdk.bean.json.WeatherJson;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;

/**
 * 获取天气
 */
public class WeatherRequest extends ApiRequest<WeatherJson> {

    public WeatherRequest(String url,
        final ICallback<CloudWeather> callback) {
        super(url, new ICallback<WeatherJson>() {
            @Override public void onSuccess(WeatherJson cloudWeather) {
                handleWeather(cloudWeather);
            }

            // A null payload is reported through onError with a null ErrorMessage, so the caller's
            // onError must accept null. A non-null payload passes on its weather field even when
            // that field is null.
            public void handleWeather(WeatherJson cloudWeather) {
                if (cloudWeather != null) {
                    callback.onSuccess(cloudWeather.weather);
                } else {
                    callback.onError(null);
                }
            }

            @Override public void onError(ErrorMessage error) {
                // Errors from the request are forwarded unchanged.
                callback.onError(error);
            }
        });
    }

    @Override protected String getConfigUrl() {
        return Urls.GET_WEATHER;
    }

    @Override protected Class<WeatherJson> getClassType() {
        return WeatherJson.class;
    }
}
