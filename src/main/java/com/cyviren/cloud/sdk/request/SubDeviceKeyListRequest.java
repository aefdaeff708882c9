/*
 * Fetches the sub-device key aliases and hands the caller the keys list of the
 * SubDeviceKeyListJson response. The adapter is stored in mCallback after super(..., null) rather
 * than passed to the constructor. Errors are forwarded unchanged.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.bean.ErrorMessage;
import com.cyviren.cloud.sdk.bean.SubDeviceKey;
import com.cyviren.cloud.sdk.bean.json.SubDeviceKeyListJson;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;

import java.util.List;

/**
 * 获取子设备key别名接口
 */
public class SubDeviceKeyListRequest extends ApiRequest<SubDeviceKeyListJson> {
    public SubDeviceKeyListRequest(String deviceid, final ICallback<List<SubDeviceKey>> callback) {
        super(deviceid, null);
        mCallback = new ICallback<SubDeviceKeyListJson>() {
            @Override
            public void onSuccess(SubDeviceKeyListJson result) {
                // A null result is reported as a successful null, and a null keys field is also
                // passed through, so callers must handle null.
                if (result != null) {
                    callback.onSuccess(result.keys);
                } else {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onError(ErrorMessage error) {
                callback.onError(error);
            }
        };
    }

    @Override
    protected String getConfigUrl() {
        return Urls.GET_SUB_KEYS;
    }

    @Override
    protected Class<SubDeviceKeyListJson> getClassType() {
        return SubDeviceKeyListJson.class;
    }
}
