/*
 * Requests a location and hands the caller the location field of the LocationJson response, while
 * errors pass through unchanged.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.bean.CloudLocation;
import com.cyviren.cloud.sdk.bean.ErrorMessage;
import com.cyviren.cloud.sdk.bean.json.LocationJson;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;

public class LocationRequest extends ApiRequest<LocationJson> {
    public LocationRequest(String body, final ICallback<CloudLocation> callback) {
        super(body, new ICallback<LocationJson>() {
            @Override
            public void onSuccess(LocationJson result) {
                // A null result is reported as a successful null rather than an error, so the
                // caller must handle a null location.
                if (result != null) {
                    callback.onSuccess(result.location);
                } else {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onError(ErrorMessage error) {
                callback.onError(error);
            }
        });
    }

    @Override
    protected String getConfigUrl() {
        return Urls.GET_LOCATION;
    }

    @Override
    protected Class<LocationJson> getClassType() {
        return LocationJson.class;
    }
}
