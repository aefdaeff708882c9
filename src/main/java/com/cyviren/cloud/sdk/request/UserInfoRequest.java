/*
 * Requests the app user's personal information and delivers the parsed UserInfoJson straight to
 * the caller's callback, with APP_PERSON_USER_GET_INFO as the endpoint.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.bean.json.UserInfoJson;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;

public class UserInfoRequest extends ApiRequest<UserInfoJson> {
    public UserInfoRequest(String bodyString, ICallback<UserInfoJson> callback) {
        super(bodyString, callback);
    }

    @Override
    protected String getConfigUrl() {
        return Urls.APP_PERSON_USER_GET_INFO;
    }

    @Override
    protected Class<UserInfoJson> getClassType() {
        return UserInfoJson.class;
    }
}
