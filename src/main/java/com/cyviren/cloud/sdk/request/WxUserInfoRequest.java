/*
 * Fetches third-party user info from Urls.APP_WX_USER_INFO and decodes it as ThirdUserInfo. The
 * caller's callback goes straight to ApiRequest with no adapter.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.api.ThirdUserInfo;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;

/**
 * 获取微信用户信息
 */
public class WxUserInfoRequest extends ApiRequest<ThirdUserInfo> {


    public WxUserInfoRequest(String url, ICallback<ThirdUserInfo> callback) {
        super(url, callback);
    }

    @Override protected String getConfigUrl() {
        return Urls.APP_WX_USER_INFO;
    }

    @Override protected Class<ThirdUserInfo> getClassType() {
        return ThirdUserInfo.class;
    }
}
