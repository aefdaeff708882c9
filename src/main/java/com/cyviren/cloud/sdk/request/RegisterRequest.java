/*
 * Registers a new user through Urls.APP_PERSON_USER_REGISTER and decodes the reply as a User. Its
 * parsing takes the same path as LoginRequest.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.bean.User;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;
import com.cyviren.cloud.sdk.http.NetworkResponse;
import com.cyviren.cloud.sdk.http.Response;
import com.cyviren.cloud.sdk.json.ResultJson;

/**
 * 用户注册
 */
public class RegisterRequest extends ApiRequest<User> {

    public RegisterRequest(String url, ICallback<User> callback) {
        super(url, callback);
    }

    @Override
    protected String getConfigUrl() {
        return Urls.APP_PERSON_USER_REGISTER;
    }

    @Override
    protected Class<User> getClassType() {
        return User.class;
    }

    /**
     * The parent's parsed response goes through the inherited onGetUser. The value onGetUser
     * returns replaces the parent's as this request's result.
     */
    @Override
    protected Response<ResultJson<User>> parseNetworkResponse(NetworkResponse response) {
        return onGetUser(super.parseNetworkResponse(response));
    }
}
