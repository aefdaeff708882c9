/*
 * Configures an ApiRequest for the Urls.EMAIL_CODE endpoint, with its response data typed only as
 * Object.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;

public class EmailCodeRequest extends ApiRequest<Object> {
    public EmailCodeRequest(String uniqueKey, ICallback<Object> callback) {
        super(uniqueKey, callback);
    }

    @Override
    protected String getConfigUrl() {
        return Urls.EMAIL_CODE;
    }

    @Override
    protected Class<Object> getClassType() {
        // Object.class asks for no specific bean type for the response data.
        return Object.class;
    }
}
