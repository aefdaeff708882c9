package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;

/**
 * 删除房间
 */
public class DeleteRoomRequest extends ApiRequest<Object> {
    /**
     * Posts the JSON string to Urls.ROOM_DELETE. The callback receives the response body parsed as
     * a plain Object.
     */
    public DeleteRoomRequest(String jsonStr, ICallback<Object> callback) {
        super(jsonStr, callback);
    }

    @Override
    protected String getConfigUrl() {
        return Urls.ROOM_DELETE;
    }

    @Override
    protected Class<Object> getClassType() {
        return Object.class;
    }
}
