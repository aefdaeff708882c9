package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;

/**
 * 删除设备推送规则
 */
public class DeleteNoticeRuleRequest extends ApiRequest<Object> {
    /**
     * Posts the data string to Urls.DEL_NOTICE_RULE. The callback receives the response body
     * parsed as a plain Object.
     */
    public DeleteNoticeRuleRequest(String data, ICallback<Object> callback) {
        super(data, callback);
    }

    @Override
    protected String getConfigUrl() {
        return Urls.DEL_NOTICE_RULE;
    }

    @Override
    protected Class<Object> getClassType() {
        return Object.class;
    }

}
