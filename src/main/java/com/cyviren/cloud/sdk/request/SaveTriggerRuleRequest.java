/*
 * Saves a trigger rule through Urls.SAVE_TRIGGER_RULE_URL. The reply is decoded as a plain Object,
 * and the caller's callback goes straight to ApiRequest with no adapter.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;

/**
 * 保存规则（触发规则）
 */
public class SaveTriggerRuleRequest extends ApiRequest<Object> {

    public SaveTriggerRuleRequest(String url, ICallback<Object> callback) {
        super(url, callback);
    }

    @Override protected String getConfigUrl() {
        return Urls.SAVE_TRIGGER_RULE_URL;
    }

    @Override protected Class<Object> getClassType() {
        return Object.class;
    }

}
