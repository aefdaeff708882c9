/*
 * Fetches the push rule list and hands the caller the noticeRule list from the NoticeRuleListJson
 * response; errors are forwarded as they are.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.bean.ErrorMessage;
import com.cyviren.cloud.sdk.bean.NoticeRule;
import com.cyviren.cloud.sdk.bean.json.NoticeRuleListJson;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;

import java.util.List;

/**
 * 推送规则列表
 */
public class NoticeRuleListRequest extends ApiRequest<NoticeRuleListJson> {
    public NoticeRuleListRequest(String param, final ICallback<List<NoticeRule>> callback) {
        super(param, new ICallback<NoticeRuleListJson>() {
            @Override
            public void onSuccess(NoticeRuleListJson result) {
                // A null result becomes onSuccess(null) rather than an error or an empty list, and
                // a null noticeRule field is passed on unchanged, so callers must accept null.
                if (result != null) {
                    callback.onSuccess(result.noticeRule);
                } else {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onError(ErrorMessage error) {
                callback.onError(error);
            }
        });
    }

    @Override
    protected String getConfigUrl() {
        return Urls.GET_PUSH_RULE_LIST;
    }

    @Override
    protected Class<NoticeRuleListJson> getClassType() {
        return NoticeRuleListJson.class;
    }
}
