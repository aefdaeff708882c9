/*
 * Configures an ApiRequest for the Urls.APP_UPDATE endpoint, with its response data typed as
 * AppUpdateInfoJson; everything else is inherited.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.bean.json.AppUpdateInfoJson;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;

public class AppUpdateRequest extends ApiRequest<AppUpdateInfoJson> {
    public AppUpdateRequest(String uniqueKey, ICallback<AppUpdateInfoJson> callback) {
        super(uniqueKey, callback);
    }

    @Override
    protected String getConfigUrl() {
        return Urls.APP_UPDATE;
    }

    @Override
    protected Class<AppUpdateInfoJson> getClassType() {
        // The class returned here tells the base request what type the parsed data should have.
        return AppUpdateInfoJson.class;
    }
}
