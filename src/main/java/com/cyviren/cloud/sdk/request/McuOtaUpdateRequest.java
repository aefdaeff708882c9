/*
 * Requests an MCU module OTA update from Urls.MCU_MODULE_OTA_UPDATE_URL and hands the callback the
 * response body parsed as an OTAVersionJson.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.bean.json.OTAVersionJson;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;

public class McuOtaUpdateRequest extends ApiRequest<OTAVersionJson> {
    public McuOtaUpdateRequest(String data, ICallback<OTAVersionJson> callback) {
        super(data, callback);
    }

    @Override
    protected String getConfigUrl() {
        return Urls.MCU_MODULE_OTA_UPDATE_URL;
    }

    @Override
    protected Class<OTAVersionJson> getClassType() {
        return OTAVersionJson.class;
    }
}
