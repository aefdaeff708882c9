/*
 * Fetches the users a device is shared with and hands the caller the decoded DeviceShareUserInfo
 * list. parseNetworkResponse stores the reply's info list in shareUsers. The wrapper callback set
 * in the constructor forwards that field instead of the decoded DeviceShareUserInfoJson.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.bean.DeviceShareUserInfo;
import com.cyviren.cloud.sdk.bean.ErrorMessage;
import com.cyviren.cloud.sdk.bean.json.DeviceShareUserInfoJson;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;
import com.cyviren.cloud.sdk.http.NetworkResponse;
import com.cyviren.cloud.sdk.http.Response;
import com.cyviren.cloud.sdk.json.ResultJson;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备共享用户信息列表
 */
public class DeviceShareUserRequest extends ApiRequest<DeviceShareUserInfoJson> {

    /**
     * Starts as an empty list and is only replaced by a non-empty one, so a reply with a missing
     * or empty info list reaches the caller as an empty list, never null.
     */
    private volatile List<DeviceShareUserInfo> shareUsers = new ArrayList<>();

    public DeviceShareUserRequest(String json, final ICallback<List<DeviceShareUserInfo>> callback) {
        super(json, null);

        // Assigned after super() because it reads shareUsers, which the super call's arguments
        // cannot reference.
        mCallback = new ICallback<DeviceShareUserInfoJson>() {
            @Override
            public void onSuccess(DeviceShareUserInfoJson shareUserInfoJson) {
                callback.onSuccess(shareUsers);
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        };
    }

    @Override
    protected String getConfigUrl() {
        return Urls.SHARE_DEVICE_RECENT_LIST_URL;
    }

    @Override
    protected Class<DeviceShareUserInfoJson> getClassType() {
        return DeviceShareUserInfoJson.class;
    }

    @Override
    protected Response<ResultJson<DeviceShareUserInfoJson>> parseNetworkResponse(NetworkResponse response) {
        Response<ResultJson<DeviceShareUserInfoJson>> responseResponse = super.parseNetworkResponse(response);
        if (responseResponse != null && responseResponse.result != null && responseResponse.result.data != null) {
            parseShareUsers(responseResponse.result.data);
        }
        return responseResponse;
    }

    private void parseShareUsers(DeviceShareUserInfoJson data) {
        if (data != null && data.info != null && data.info.size() != 0) {
            // The decoded list object itself is handed on, not a copy.
            shareUsers = data.info;
        }
    }
}
