/*
 * Saves a linkage rule through Urls.SAVE_LINKAGE_RULE_URL. The reply is decoded as a plain Object,
 * and the caller's callback goes straight to ApiRequest with no adapter.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;

public class SaveLinkageRuleRequest extends ApiRequest<Object> {

    public SaveLinkageRuleRequest(String url, ICallback<Object> callback) {
        super(url, callback);
    }

    @Override protected String getConfigUrl() {
        return Urls.SAVE_LINKAGE_RULE_URL;
    }

    @Override protected Class<Object> getClassType() {
        return Object.class;
    }
}
