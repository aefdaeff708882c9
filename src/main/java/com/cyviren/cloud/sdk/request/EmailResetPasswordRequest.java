/*
 * Configures an ApiRequest for the Urls.EMAIL_RESET_PASSWORD endpoint, with its response data
 * typed only as Object.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;

public class EmailResetPasswordRequest extends ApiRequest<Object> {
    public EmailResetPasswordRequest(String uniqueKey, ICallback<Object> callback) {
        super(uniqueKey, callback);
    }

    @Override
    protected String getConfigUrl() {
        return Urls.EMAIL_RESET_PASSWORD;
    }

    @Override
    protected Class<Object> getClassType() {
        // Object.class asks for no specific bean type for the response data.
        return Object.class;
    }
}
