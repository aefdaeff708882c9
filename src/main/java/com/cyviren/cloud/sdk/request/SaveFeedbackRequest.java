/*
 * Submits feedback through Urls.SAVE_FEEDBACK_URL. The reply is decoded as a plain Object, and the
 * caller's callback goes straight to ApiRequest with no adapter.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;

public class SaveFeedbackRequest extends ApiRequest<Object> {

    public SaveFeedbackRequest(String url, ICallback<Object> callback) {
        super(url, callback);
    }

    @Override protected String getConfigUrl() {
        return Urls.SAVE_FEEDBACK_URL;
    }

    @Override protected Class<Object> getClassType() {
        return Object.class;
    }

}
