/*
 * Checks a Weibo login at Urls.CHECK_WB_LOGIN. The body is parsed as a User, but callers receive a
 * ThirdUserInfo. parseNetworkResponse first passes the result to onGetUser. If the server returned
 * errno 100 with non-null data, it marks a ThirdUserInfo(true). Otherwise it starts a
 * ThirdUserInfoRequest with the stored token, and that request's success callback fills the field
 * that the outer adapter forwards.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.api.ThirdUserInfo;
import com.cyviren.cloud.sdk.bean.ErrorMessage;
import com.cyviren.cloud.sdk.bean.User;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;
import com.cyviren.cloud.sdk.http.NetworkResponse;
import com.cyviren.cloud.sdk.http.Response;
import com.cyviren.cloud.sdk.json.ResultJson;

/**
 * 用户微博登录
 */
public class CheckWbLoginRequest extends ApiRequest<User> {
    /**
     * Kept only so that parseNetworkResponse can start the follow-up ThirdUserInfoRequest when the
     * login check does not return usable data.
     */
    private final String token;

    public CheckWbLoginRequest(String jsonStr, final String token, final ICallback<ThirdUserInfo> callback) {
        super(jsonStr, null);
        mCallback = new ICallback<User>() {
            @Override
            public void onSuccess(User object) {
                // The caller gets whatever thirdUserInfo holds when this runs. It stays null if
                // neither branch below has set it.
                callback.onSuccess(thirdUserInfo);
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        };
        this.token = token;
    }

    @Override
    protected String getConfigUrl() {
        return Urls.CHECK_WB_LOGIN;
    }

    @Override
    protected Class<User> getClassType() {
        return User.class;
    }

    /**
     * Volatile because parsing and the follow-up request's callback write it, while the outer
     * success callback reads it.
     */
    private volatile ThirdUserInfo thirdUserInfo;

    @Override
    protected Response<ResultJson<User>> parseNetworkResponse(NetworkResponse response) {
        Response<ResultJson<User>> resultJsonResponse = super.parseNetworkResponse(response);
        onGetUser(resultJsonResponse);
        // When the parsed response is null, neither branch runs and thirdUserInfo stays null.
        if (resultJsonResponse != null) {
            if (resultJsonResponse.result != null &&
                    resultJsonResponse.result.res != null &&
                    resultJsonResponse.result.res.errno == 100 &&
                    resultJsonResponse.result.data != null &&
                    !resultJsonResponse.result.data.isNull()) {
                thirdUserInfo = new ThirdUserInfo(true);
            } else {
                // Any other outcome, including a different errno or null or empty data, falls back
                // to fetching the third-party profile with the token. A failure there is ignored
                // and leaves the field unchanged.
                new ThirdUserInfoRequest(token, new ICallback<ThirdUserInfo>() {
                    @Override
                    public void onSuccess(ThirdUserInfo object) {
                        thirdUserInfo = object;
                    }

                    @Override
                    public void onError(ErrorMessage errorMessage) {

                    }
                }).request(true);
            }
        }
        return resultJsonResponse;
    }
}
