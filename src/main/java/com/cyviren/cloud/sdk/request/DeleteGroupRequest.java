package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;

/**
 * 删除分组
 */
public class DeleteGroupRequest extends ApiRequest<Object> {
    /**
     * Request bound to Urls.GROUP_DELETE that posts the given data string and hands the callback
     * the response body parsed as a plain Object.
     */
    public DeleteGroupRequest(String data, ICallback<Object> callback) {
        super(data, callback);
    }

    @Override
    protected String getConfigUrl() {
        return Urls.GROUP_DELETE;
    }

    @Override
    protected Class<Object> getClassType() {
        return Object.class;
    }

}
