/*
 * Checks through Urls.SHARE_DEVICE_VALIDE_USER_URL the user that a device is to be shared with,
 * and reports a VerifyShareInfo. parseNetworkResponse stores the built VerifyShareInfo in a field.
 * The constructor's callback ignores its own argument and sends that field to the caller. So the
 * caller gets whatever the field holds when onSuccess runs, which is null if no response with data
 * has been parsed.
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
 * 验证分享设备的目标用户
 */
public class ValidateShareUserRequest extends ApiRequest<VerifyShareInfoJson> {
    /**
     * This field is volatile so that a value written during parsing is visible to a callback that
     * reads it on another thread.
     */
    private volatile VerifyShareInfo verifyShareInfo;

    public ValidateShareUserRequest(String url, final ICallback<VerifyShareInfo> callback) {
        // mCallback is set after super because the adapter reads verifyShareInfo, an instance
        // field. An argument to super is not allowed to refer to the object being constructed.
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
        return Urls.SHARE_DEVICE_VALIDE_USER_URL;
    }

    @Override
    protected Class<VerifyShareInfoJson> getClassType() {
        return VerifyShareInfoJson.class;
    }

    @Override protected Response<ResultJson<VerifyShareInfoJson>> parseNetworkResponse(NetworkResponse response) {
        Response<ResultJson<VerifyShareInfoJson>> result = super.parseNetworkResponse(response);
        // saveShareInfo runs only when the response, its ResultJson and its data are all non-null.
        // The same response is returned in either case.
        if (result != null && result.result != null && result.result.data != null) {
            saveShareInfo(result.result.data);
        }
        return result;
    }

    /**
     * Each call replaces the stored object. When info is present, its five fields are copied and
     * isShare becomes false. When info is null, those fields stay at their defaults and isShare
     * becomes true, since data is never null at this point.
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
