/*
 * Fetches the room list and hands the caller the roominfo list from the RoomListJson response;
 * errors are forwarded unchanged.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.bean.ErrorMessage;
import com.cyviren.cloud.sdk.bean.Room;
import com.cyviren.cloud.sdk.bean.json.RoomListJson;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;

import java.util.List;

public class RoomListRequest extends ApiRequest<RoomListJson> {
    /**
     * 获取房间列表
     *
     * @param bodyString 请求body
     * @param callback   返回回调
     */
    public RoomListRequest(String bodyString, final ICallback<List<Room>> callback) {
        super(bodyString, new ICallback<RoomListJson>() {
            @Override
            public void onSuccess(RoomListJson result) {
                // A null result is reported as onSuccess(null) rather than as an error or an empty
                // list, and a null roominfo field is passed on as it is.
                if (result != null) {
                    callback.onSuccess(result.roominfo);
                } else {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onError(ErrorMessage error) {
                callback.onError(error);
            }
        });
    }

    @Override
    protected String getConfigUrl() {
        return Urls.ROOM_LIST;
    }

    @Override
    protected Class<RoomListJson> getClassType() {
        return RoomListJson.class;
    }
}
