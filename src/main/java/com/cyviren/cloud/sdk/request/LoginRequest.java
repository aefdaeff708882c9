/*
 * Logs a user in through Urls.LOGIN_URL and decodes the reply as a User. The caller's callback is
 * passed straight to ApiRequest without an adapter.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.bean.User;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;
import com.cyviren.cloud.sdk.http.NetworkResponse;
import com.cyviren.cloud.sdk.http.Response;
import com.cyviren.cloud.sdk.json.ResultJson;

public class LoginRequest extends ApiRequest<User> {

    public LoginRequest(String url, ICallback<User> callback) {
        super(url, callback);
    }

    @Override
    protected String getConfigUrl() {
        return Urls.LOGIN_URL;
    }

    @Override
    protected Class<User> getClassType() {
        return User.class;
    }

    /**
     * The base class parses the response first. Its result is then handed to the inherited
     * onGetUser, and whatever that returns becomes this request's result.
     */
    @Override
    protected Response<ResultJson<User>> parseNetworkResponse(NetworkResponse response) {
        return onGetUser(super.parseNetworkResponse(response));
    }
}
