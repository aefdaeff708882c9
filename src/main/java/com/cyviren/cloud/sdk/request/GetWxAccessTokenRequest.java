/*
 * Handles WeChat login through Urls.APP_WX_GET_ACCESS_TOKEN. The body is parsed as ThirdLoginJson,
 * and callers receive a ThirdUserInfo or an error. If the response holds a userToken, parsing
 * builds a User response from userId and userToken, feeds it to onGetUser and marks a
 * ThirdUserInfo(true). If there is only an accessToken, it starts a WxUserInfoRequest with
 * accessToken and openId, and that request's callbacks fill either thirdUserInfo or errorMsg. The
 * adapter set in the constructor reads both fields when the outer result arrives.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.api.ThirdUserInfo;
import com.cyviren.cloud.sdk.bean.ErrorMessage;
import com.cyviren.cloud.sdk.bean.User;
import com.cyviren.cloud.sdk.bean.json.ThirdLoginJson;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;
import com.cyviren.cloud.sdk.http.NetworkResponse;
import com.cyviren.cloud.sdk.http.Response;
import com.cyviren.cloud.sdk.json.RequestJson;
import com.cyviren.cloud.sdk.json.ResultJson;
import com.cyviren.cloud.sdk.util.HexUtils;
import com.cyviren.cloud.sdk.util.ResponseUtils;

/**
 * 用户微信登录
 */
public class GetWxAccessTokenRequest extends ApiRequest<ThirdLoginJson> {
    public GetWxAccessTokenRequest(String jsonStr, final ICallback<ThirdUserInfo> callback) {
        super(jsonStr, null);
        mCallback = new ICallback<ThirdLoginJson>() {
            @Override
            public void onSuccess(ThirdLoginJson object) {
                // A stored errorMsg from the follow-up profile request wins, so even a successful
                // token call is reported to the caller as an error.
                if (errorMsg != null) {
                    callback.onError(errorMsg);
                } else {
                    callback.onSuccess(thirdUserInfo);
                }
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                // The follow-up error is preferred over this request's own error when both exist.
                if (errorMsg != null) {
                    callback.onError(errorMsg);
                } else {
                    callback.onError(errorMessage);
                }
            }
        };
    }


    @Override
    protected String getConfigUrl() {
        return Urls.APP_WX_GET_ACCESS_TOKEN;
    }

    @Override
    protected Class<ThirdLoginJson> getClassType() {
        return ThirdLoginJson.class;
    }

    /**
     * Both fields are written during parsing or by the nested request's callbacks and read by the
     * outer adapter. They are volatile so these writes are visible across threads.
     */
    private volatile ThirdUserInfo thirdUserInfo;
    private volatile ErrorMessage errorMsg;

    @Override
    protected Response<ResultJson<ThirdLoginJson>> parseNetworkResponse(NetworkResponse response) {
        final Response<ResultJson<ThirdLoginJson>> resultJsonResponse = super.parseNetworkResponse(response);
        if (resultJsonResponse != null && resultJsonResponse.result != null && resultJsonResponse.result.data != null) {
            // userToken takes priority. When it is present, the accessToken path is never tried.
            if (!HexUtils.isEmptyString(resultJsonResponse.result.data.userToken)) {
                // The ThirdLoginJson result is repackaged as a User response so that the shared
                // onGetUser handling can be reused for WeChat logins.
                Response<ResultJson<User>> userResponse = ResponseUtils.buildUserResponse(resultJsonResponse, resultJsonResponse.result.data.userId, resultJsonResponse.result.data.userToken);
                onGetUser(userResponse);
                thirdUserInfo = new ThirdUserInfo(true);
            } else if (!HexUtils.isEmptyString(resultJsonResponse.result.data.accessToken)) {
                // The request body carries accessToken and openId under the "req" part that
                // RequestJson builds.
                String json = RequestJson.create()
                        .putReq("accessToken", resultJsonResponse.result.data.accessToken)
                        .putReq("openId", resultJsonResponse.result.data.openId)
                        .toString();
                new WxUserInfoRequest(json, new ICallback<ThirdUserInfo>() {
                    @Override
                    public void onSuccess(ThirdUserInfo object) {
                        // The profile returned by the nested request is kept, and the token and
                        // openId are copied onto it so the caller gets them together.
                        thirdUserInfo = object;
                        thirdUserInfo.accessToken = resultJsonResponse.result.data.accessToken;
                        thirdUserInfo.openId = resultJsonResponse.result.data.openId;

                    }

                    @Override
                    public void onError(ErrorMessage errorMessage) {
                        // Stored rather than reported right away. The outer adapter reports it in
                        // place of both success and its own error.
                        errorMsg = errorMessage;
                    }
                }).request(true);
            }
        }
        return resultJsonResponse;
    }
}
