/*
 * Checks a QQ login at Urls.CHECK_QQ_LOGIN. The body is parsed as a User, but callers receive a
 * ThirdUserInfo. parseNetworkResponse passes the parsed response to onGetUser and creates
 * ThirdUserInfo(true) only when res.errno is 100. The adapter installed in the constructor then
 * forwards that field on success.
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
 * 用户qq登录
 */
public class CheckQqLoginRequest extends ApiRequest<User> {

    public CheckQqLoginRequest(String jsonStr, final ICallback<ThirdUserInfo> callback) {
        super(jsonStr, null);
        mCallback = new ICallback<User>() {
            @Override
            public void onSuccess(User object) {
                // The User argument is ignored, and the caller gets the field set during parsing
                // instead.
                callback.onSuccess(thirdUserInfo);
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        };
    }

    @Override
    protected String getConfigUrl() {
        return Urls.CHECK_QQ_LOGIN;
    }

    @Override
    protected Class<User> getClassType() {
        return User.class;
    }

    /**
     * Volatile because it is written during parsing and read in the success callback. It is null
     * unless errno was 100.
     */
    private volatile ThirdUserInfo thirdUserInfo;

    @Override
    protected Response<ResultJson<User>> parseNetworkResponse(NetworkResponse response) {
        Response<ResultJson<User>> resultJsonResponse = super.parseNetworkResponse(response);
        onGetUser(resultJsonResponse);
        try {
            // Any exception here, for example from a null response, result or res, is swallowed
            // and leaves thirdUserInfo null. In that case onSuccess hands null to the caller.
            if (resultJsonResponse.result.res.errno == 100) {
                thirdUserInfo = new ThirdUserInfo(true);
            }
        } catch (Exception e) {
        }
        return resultJsonResponse;
    }
}
