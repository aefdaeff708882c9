/*
 * Sends the cloud requests for the weather at a coordinate, the app's location, and binding a push
 * registration id with tags. Each method checks its inputs, writes the current user and its fields
 * into a RequestJson string, and wraps the caller's callback in a request object. It then starts
 * that request with the debug flag and returns it as a Cancelable. Replies and errors pass
 * straight through to the caller's callback.
 */
package com.cyviren.cloud.sdk.api;

import com.cyviren.cloud.sdk.request.BindJpushRegIdRequest;
import com.cyviren.cloud.sdk.request.LocationRequest;
import com.cyviren.cloud.sdk.request.WeatherRequest;
import com.cyviren.cloud.sdk.bean.CloudLocation;
import com.cyviren.cloud.sdk.bean.CloudWeather;
import com.cyviren.cloud.sdk.bean.ErrorMessage;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.callback.ISDKCallback;
import com.cyviren.cloud.sdk.callback.base.Cancelable;
import com.cyviren.cloud.sdk.json.RequestJson;
import com.cyviren.cloud.sdk.util.ParamChecker;

import java.util.List;

public class DataApi extends BaseApi implements DataManager {


    public DataApi(boolean debugMode) {
        super(debugMode);
    }

    @Override
    public Cancelable getWeather(final String longitude, final String latitude, final ICallback<CloudWeather> callback) {

        // When checkParams reports true for the callback or either coordinate, nothing is sent and
        // null is returned, so callers must allow for a null Cancelable.
        if (ParamChecker.checkParams(callback, longitude, latitude)) {
            return null;
        }

        // requireUser may raise a need-login notice, but the JSON is still built with whatever
        // user it returns.
        String requestJson = RequestJson.create()
                .putUser(requireUser())
                .putData("longitude", longitude)
                .putData("latitude", latitude)
                .toString();

        WeatherRequest request = new WeatherRequest(requestJson, new ICallback<CloudWeather>() {
            @Override
            public void onSuccess(CloudWeather weather) {
                deliverWeather(weather);
            }

            public void deliverWeather(CloudWeather weather) {
                callback.onSuccess(weather);
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });

        // The request is started before it is returned, so cancelling through the returned object
        // can only stop work already under way.
        request.request(debugMode);

        return request;
    }

    @Override
    public Cancelable getAppLocation(final ICallback<CloudLocation> callback) {

        // Only the callback is checked, because this request carries nothing but the user.
        if (callback == null) {
            return null;
        }

        String requestJson = RequestJson.create()
                .putUser(requireUser())
                .toString();

        LocationRequest request = new LocationRequest(requestJson, new ICallback<CloudLocation>() {
            @Override
            public void onSuccess(CloudLocation cloudLocation) {
                deliverLocation(cloudLocation);
            }

            public void deliverLocation(CloudLocation cloudLocation) {
                callback.onSuccess(cloudLocation);
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });

        request.request(debugMode);

        return request;
    }

    @Override
    public Cancelable bindRegId(String registrationId, List<String> tags, final ISDKCallback callback) {
        if (ParamChecker.checkParams(callback, registrationId)) {
            return null;
        }

        String requestJson = RequestJson.create()
                .putUser(requireUser())
                .putData("registrationId", registrationId)
                .putData("tags", tags)
                .toString();

        // The reply body is dropped, and only success or failure reaches the ISDKCallback.
        BindJpushRegIdRequest request = new BindJpushRegIdRequest(requestJson, new ICallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                callback.onSuccess();
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });

        request.request(debugMode);

        return request;
    }
}
