/*
 * Requests the list of devices that can be shared and passes the parsed ShareableDeviceListJson
 * straight to the caller's callback without conversion, using SHARE_DEVICE_LIST_URL as the
 * endpoint.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.bean.json.ShareableDeviceListJson;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;

/**
 * 获取可分享的设备列表
 */
public class ShareableDeviceListRequest extends ApiRequest<ShareableDeviceListJson> {

    public ShareableDeviceListRequest(String deviceid, ICallback<ShareableDeviceListJson> callback) {
        super(deviceid, callback);
    }

    @Override
    protected String getConfigUrl() {
        return Urls.SHARE_DEVICE_LIST_URL;
    }

    @Override
    protected Class<ShareableDeviceListJson> getClassType() {
        return ShareableDeviceListJson.class;
    }
}
