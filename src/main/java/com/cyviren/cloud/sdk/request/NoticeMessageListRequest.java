/*
 * Fetches the push notice list and hands the caller the noticeCenter list from the
 * PushMessageListJson response; errors are forwarded as they are.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.bean.ErrorMessage;
import com.cyviren.cloud.sdk.bean.NoticeMessage;
import com.cyviren.cloud.sdk.bean.json.PushMessageListJson;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;

import java.util.List;

/**
 * 推送消息列表
 */
public class NoticeMessageListRequest extends ApiRequest<PushMessageListJson> {
    public NoticeMessageListRequest(String param, final ICallback<List<NoticeMessage>> callback) {
        super(param, new ICallback<PushMessageListJson>() {
            @Override
            public void onSuccess(PushMessageListJson result) {
                // A null result becomes onSuccess(null) rather than an error or an empty list, and
                // a null noticeCenter field is passed on unchanged, so callers must accept null.
                if (result != null) {
                    callback.onSuccess(result.noticeCenter);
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
        return Urls.GET_PUSH_MESSAGE_LIST;
    }

    @Override
    protected Class<PushMessageListJson> getClassType() {
        return PushMessageListJson.class;
    }
}
