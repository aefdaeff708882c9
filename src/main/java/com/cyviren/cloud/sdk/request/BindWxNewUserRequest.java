/*
 * Binds a WeChat account to a new user through Urls.APP_WX_BIND_NEW_USER, parsing the response
 * body as a User.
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
 * 绑定微信新用户
 */
public class BindWxNewUserRequest extends ApiRequest<User> {
    public BindWxNewUserRequest(String jsonStr, ICallback<User> callback) {
        super(jsonStr, callback);
    }

    @Override
    protected String getConfigUrl() {
        return Urls.APP_WX_BIND_NEW_USER;
    }

    @Override
    protected Class<User> getClassType() {
        return User.class;
    }

    @Override
    protected Response<ResultJson<User>> parseNetworkResponse(NetworkResponse response) {
        // The parent's parsed response goes through the inherited onGetUser, and this method
        // returns what that call gives back instead of the parent's result directly.
        return onGetUser(super.parseNetworkResponse(response));
    }
}
