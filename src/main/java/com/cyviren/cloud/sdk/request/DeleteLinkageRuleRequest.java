package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;

/**
 * 删除关联规则
 */
public class DeleteLinkageRuleRequest extends ApiRequest<Object> {
    /**
     * Posts the data string to Urls.DEL_LINKAGE_RULE_URL. The callback receives the response body
     * parsed as a plain Object.
     */
    public DeleteLinkageRuleRequest(String data, ICallback<Object> callback) {
        super(data, callback);
    }

    @Override
    protected String getConfigUrl() {
        return Urls.DEL_LINKAGE_RULE_URL;
    }

    @Override
    protected Class<Object> getClassType() {
        return Object.class;
    }

}
