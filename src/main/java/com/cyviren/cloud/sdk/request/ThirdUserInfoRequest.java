/*
 * Requests the third-party user's information and delivers the parsed ThirdUserInfo directly to
 * the caller's callback, with GET_WB_USER_INFO as the endpoint.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.api.ThirdUserInfo;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;

/**
 * 获取第三方用户信息
 */
public class ThirdUserInfoRequest extends ApiRequest<ThirdUserInfo> {

    public ThirdUserInfoRequest(String deviceid, ICallback<ThirdUserInfo> callback) {
        super(deviceid, callback);
    }

    @Override
    protected String getConfigUrl() {
        return Urls.GET_WB_USER_INFO;
    }

    @Override
    protected Class<ThirdUserInfo> getClassType() {
        return ThirdUserInfo.class;
    }
}
