/*
 * Uploads the user's avatar through Urls.SAVE_AVATAR_URL. The reply is decoded as a plain Object,
 * and the caller's callback goes straight to ApiRequest with no adapter.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;

/**
 * 上传头像
 */
public class SaveAvatarRequest extends ApiRequest<Object> {

    public SaveAvatarRequest(String url, ICallback<Object> callback) {
        super(url, callback);
    }

    @Override protected String getConfigUrl() {
        return Urls.SAVE_AVATAR_URL;
    }

    @Override protected Class<Object> getClassType() {
        return Object.class;
    }
}
