/*
 * Fetches the feedback list and passes the caller the decoded Feedback entries.
 * parseNetworkResponse copies commFeedback from the decoded reply into feedbacks, and the
 * constructor's wrapper callback forwards that field.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.bean.ErrorMessage;
import com.cyviren.cloud.sdk.bean.Feedback;
import com.cyviren.cloud.sdk.bean.json.FeedbackListJson;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;
import com.cyviren.cloud.sdk.http.NetworkResponse;
import com.cyviren.cloud.sdk.http.Response;
import com.cyviren.cloud.sdk.json.ResultJson;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈列表请求
 */
public class FeedbackListRequest extends ApiRequest<FeedbackListJson> {

    /**
     * Empty until a reply with data arrives. The caller then gets the reply's list as it is.
     */
    private volatile List<Feedback> feedbacks = new ArrayList<>();

    public FeedbackListRequest(String json, final ICallback<List<Feedback>> callback) {
        super(json, null);

        // Set after super() because the callback reads the instance field feedbacks, which cannot
        // be used in the super call's arguments.
        mCallback = new ICallback<FeedbackListJson>() {
            @Override
            public void onSuccess(FeedbackListJson feedbackListJson) {
                callback.onSuccess(feedbacks);
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        };
    }

    @Override
    protected String getConfigUrl() {
        return Urls.GET_FEEDBACK_LIST_URL;
    }

    @Override
    protected Class<FeedbackListJson> getClassType() {
        return FeedbackListJson.class;
    }

    @Override
    protected Response<ResultJson<FeedbackListJson>> parseNetworkResponse(NetworkResponse response) {
        Response<ResultJson<FeedbackListJson>> responseResponse = super.parseNetworkResponse(response);
        if (responseResponse != null && responseResponse.result != null && responseResponse.result.data != null) {
            parseFeedbacks(responseResponse.result.data);
        }
        return responseResponse;
    }

    private void parseFeedbacks(FeedbackListJson data) {
        // Assigned without a null check, so a reply whose commFeedback is absent hands the caller
        // null. A reply with no data at all keeps the empty list.
        this.feedbacks = data.commFeedback;
    }
}
