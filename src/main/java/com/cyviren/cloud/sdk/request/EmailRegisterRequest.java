/*
 * Sends the email registration request to Urls.EMAIL_REGISTER, parses the reply as a User, and
 * passes the parsed result to the inherited onGetUser before it is returned. The caller's
 * ISDKCallback is wrapped in an ICallback<User>, so the caller learns only success or an
 * ErrorMessage.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.bean.ErrorMessage;
import com.cyviren.cloud.sdk.bean.User;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.callback.ISDKCallback;
import com.cyviren.cloud.sdk.common.Urls;
import com.cyviren.cloud.sdk.http.NetworkResponse;
import com.cyviren.cloud.sdk.http.Response;
import com.cyviren.cloud.sdk.json.ResultJson;

public class EmailRegisterRequest extends ApiRequest<User> {
    public EmailRegisterRequest(String uniqueKey, ISDKCallback callback) {
        // The adapter drops the User argument because ISDKCallback.onSuccess takes no parameters;
        // errors are forwarded unchanged.
        super(uniqueKey, new ICallback<User>() {
            @Override
            public void onSuccess(User user) {
                handleUser(user);
            }

            public void handleUser(User user) {
                callback.onSuccess();
            }

            @Override
            public void onError(ErrorMessage e) {
                callback.onError(e);
            }
        });
    }

    @Override
    protected String getConfigUrl() {
        return Urls.EMAIL_REGISTER;
    }

    @Override
    protected Class<User> getClassType() {
        return User.class;
    }

    @Override
    protected Response<ResultJson<User>> parseNetworkResponse(NetworkResponse response) {
        Response<ResultJson<User>> result = super.parseNetworkResponse(response);
        // onGetUser sees the parsed result during parsing, before the result reaches the wrapped
        // callback.
        onGetUser(result);
        return result;
    }
}
