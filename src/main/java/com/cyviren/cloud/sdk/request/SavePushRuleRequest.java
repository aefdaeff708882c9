/*
 * Saves a push rule through Urls.SAVE_PUSH_RULE. The reply is decoded as a plain Object, and the
 * caller's callback goes straight to ApiRequest with no adapter.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;

public class SavePushRuleRequest extends ApiRequest<Object> {

    public SavePushRuleRequest(String url, ICallback<Object> callback) {
        super(url, callback);
    }

    @Override protected String getConfigUrl() {
        return Urls.SAVE_PUSH_RULE;
    }

    @Override protected Class<Object> getClassType() {
        return Object.class;
    }
}
