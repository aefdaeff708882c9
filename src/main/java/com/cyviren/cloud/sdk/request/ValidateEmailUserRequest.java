/*
 * Checks through Urls.VALID_EMAIL_USER whether an email belongs to a registered user, and reports
 * a VerifyShareInfo. Parsing and delivery are split: parseNetworkResponse builds the
 * VerifyShareInfo into a field. The callback set in the constructor ignores its own argument and
 * sends that field to the caller. So the caller gets whatever the field holds when onSuccess runs,
 * which is null if no response with data has been parsed.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.bean.ErrorMessage;
import com.cyviren.cloud.sdk.bean.VerifyShareInfo;
import com.cyviren.cloud.sdk.bean.json.VerifyShareInfoJson;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;
import com.cyviren.cloud.sdk.http.NetworkResponse;
import com.cyviren.cloud.sdk.http.Response;
import com.cyviren.cloud.sdk.json.ResultJson;

/**
 * 验证邮箱用户是否注册，并获取信息
 */
public class ValidateEmailUserRequest extends ApiRequest<VerifyShareInfoJson> {
    /**
     * This field is volatile so that a value written while parsing is visible to a callback
     * reading it on another thread.
     */
    private volatile VerifyShareInfo verifyShareInfo;

    public ValidateEmailUserRequest(String url, final ICallback<VerifyShareInfo> callback) {
        // mCallback is assigned after super because the adapter reads verifyShareInfo, an instance
        // field. An argument to super cannot refer to the object under construction.
        super(url, null);

        mCallback = new ICallback<VerifyShareInfoJson>() {
            @Override public void onSuccess(VerifyShareInfoJson data) {
                handleShareInfo(data);
            }

            public void handleShareInfo(VerifyShareInfoJson data) {
                callback.onSuccess(verifyShareInfo);
            }

            @Override public void onError(ErrorMessage error) {
                callback.onError(error);
            }
        };
    }

    @Override
    protected String getConfigUrl() {
        return Urls.VALID_EMAIL_USER;
    }

    @Override
    protected Class<VerifyShareInfoJson> getClassType() {
        return VerifyShareInfoJson.class;
    }

    @Override protected Response<ResultJson<VerifyShareInfoJson>> parseNetworkResponse(NetworkResponse response) {
        Response<ResultJson<VerifyShareInfoJson>> result = super.parseNetworkResponse(response);
        // saveShareInfo runs only when the response, its ResultJson and its data are all non-null.
        // The response is returned as is, either way.
        if (result != null && result.result != null && result.result.data != null) {
            saveShareInfo(result.result.data);
        }
        return result;
    }

    /**
     * Each call replaces the stored object with a new one. If info is present, its five fields are
     * copied and isShare is set to false. If info is null, they keep their defaults and isShare is
     * set to true, since data itself is never null when this is called.
     */
    private void saveShareInfo(VerifyShareInfoJson data) {
        verifyShareInfo = new VerifyShareInfo();
        if (data != null && data.info != null) {
            verifyShareInfo.email = data.info.email;
            verifyShareInfo.headimag = data.info.headimag;
            verifyShareInfo.id = data.info.id;
            verifyShareInfo.nickName = data.info.nickName;
            verifyShareInfo.tel = data.info.tel;
            verifyShareInfo.isShare = false;
        } else {
            verifyShareInfo.isShare = true;
        }
    }
}
