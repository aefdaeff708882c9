/*
 * Shares through an email address via Urls.SHARE_BY_EMAIL. The reply is decoded as a plain Object,
 * and the caller's callback goes straight to ApiRequest with no adapter.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;

public class ShareByEmailRequest extends ApiRequest<Object> {

    public ShareByEmailRequest(String url, ICallback<Object> callback) {
        super(url, callback);
    }

    @Override protected String getConfigUrl() {
        return Urls.SHARE_BY_EMAIL;
    }

    @Override protected Class<Object> getClassType() {
        return Object.class;
    }
}
