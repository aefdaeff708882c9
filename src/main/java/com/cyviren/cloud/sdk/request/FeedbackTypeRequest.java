/*
 * Fetches the available feedback types and unwraps the feedbackType list from the decoded
 * FeedbackTypeList before passing it to the caller.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.bean.ErrorMessage;
import com.cyviren.cloud.sdk.bean.FeedbackType;
import com.cyviren.cloud.sdk.bean.json.FeedbackTypeList;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;

import java.util.List;

/**
 * 意见反馈类型请求
 */
public class FeedbackTypeRequest extends ApiRequest<FeedbackTypeList> {

    public FeedbackTypeRequest(String jsonRequest, final ICallback<List<FeedbackType>> callback) {
        // Built inline in the super call because it needs no instance state. A null decoded object
        // is reported as onSuccess(null), not as an error.
        super(jsonRequest, new ICallback<FeedbackTypeList>() {
            @Override
            public void onSuccess(FeedbackTypeList feedbackTypeList) {
                if (feedbackTypeList != null) {
                    callback.onSuccess(feedbackTypeList.feedbackType);
                } else {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
    }

    @Override
    protected String getConfigUrl() {
        return Urls.GET_FEEDBACK_TYPE_URL;
    }

    @Override
    protected Class<FeedbackTypeList> getClassType() {
        // Tells the base class which type to decode the reply's data into.
        return FeedbackTypeList.class;
    }

}
