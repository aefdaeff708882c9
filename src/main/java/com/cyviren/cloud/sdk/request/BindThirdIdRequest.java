/*
 * Configures an ApiRequest for the Urls.BIND_THIRD_ID endpoint, with its response data typed only
 * as Object.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;

public class BindThirdIdRequest extends ApiRequest<Object> {
    public BindThirdIdRequest(String uniqueKey, ICallback<Object> callback) {
        super(uniqueKey, callback);
    }

    @Override
    protected String getConfigUrl() {
        return Urls.BIND_THIRD_ID;
    }

    @Override
    protected Class<Object> getClassType() {
        // Object.class asks for no specific bean type for the response data.
        return Object.class;
    }
}
