/*
 * Fetches sharing information for a device and hands the caller a list of DeviceShareInfo.
 * parseNetworkResponse converts each shareSingle entry of the decoded ShareDeviceInfo with
 * format(). The wrapper callback set in the constructor forwards the resulting shareDevices field.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.bean.DeviceShareInfo;
import com.cyviren.cloud.sdk.bean.ErrorMessage;
import com.cyviren.cloud.sdk.bean.json.ShareDeviceInfo;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;
import com.cyviren.cloud.sdk.http.NetworkResponse;
import com.cyviren.cloud.sdk.http.Response;
import com.cyviren.cloud.sdk.json.ResultJson;

import java.util.ArrayList;
import java.util.List;

/**
 * 共享设备信息列表
 */
public class ShareDeviceInfoRequest extends ApiRequest<ShareDeviceInfo> {

    /**
     * Starts empty, so a reply whose shareSingle list is missing or empty reaches the caller as an
     * empty list.
     */
    private volatile List<DeviceShareInfo> shareDevices = new ArrayList<>();

    public ShareDeviceInfoRequest(String json, final ICallback<List<DeviceShareInfo>> callback) {
        super(json, null);

        // Assigned after super() because it reads the instance field shareDevices, which cannot be
        // used in the super call's arguments.
        mCallback = new ICallback<ShareDeviceInfo>() {
            @Override
            public void onSuccess(ShareDeviceInfo shareDeviceInfoJson) {
                callback.onSuccess(shareDevices);
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        };
    }

    @Override
    protected String getConfigUrl() {
        return Urls.SHARE_DEVICE_SINGLE_INFO_URL;
    }

    @Override
    protected Class<ShareDeviceInfo> getClassType() {
        return ShareDeviceInfo.class;
    }

    @Override
    protected Response<ResultJson<ShareDeviceInfo>> parseNetworkResponse(NetworkResponse response) {
        Response<ResultJson<ShareDeviceInfo>> responseResponse = super.parseNetworkResponse(response);
        if (responseResponse != null && responseResponse.result != null && responseResponse.result.data != null) {
            parseShareDevices(responseResponse.result.data);
        }
        return responseResponse;
    }

    private void parseShareDevices(ShareDeviceInfo data) {
        if (data != null && data.shareSingle != null && data.shareSingle.size() != 0) {
            // Replaced by a new list sized to the entries and filled in reply order with one
            // DeviceShareInfo per entry, so three entries give three.
            shareDevices = new ArrayList<>(data.shareSingle.size());
            for (ShareDeviceInfo.ShareSingleInfo singleInfo : data.shareSingle) {
                DeviceShareInfo shareInfo = singleInfo.format();
                shareDevices.add(shareInfo);
            }
        }
    }
}
