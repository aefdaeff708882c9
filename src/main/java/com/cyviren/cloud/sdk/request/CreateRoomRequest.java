/*
 * Creates a room at the Urls.ROOM_CREATE endpoint. An adapter callback given to ApiRequest turns
 * the decoded RoomIdJson into a Room for the caller's callback.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.bean.ErrorMessage;
import com.cyviren.cloud.sdk.bean.Room;
import com.cyviren.cloud.sdk.bean.json.RoomIdJson;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;

public class CreateRoomRequest extends ApiRequest<RoomIdJson> {

    public CreateRoomRequest(String url, final ICallback<Room> callback) {
        super(url, new ICallback<RoomIdJson>() {
            @Override public void onSuccess(RoomIdJson data) {
                handleRoom(data);
            }


            // A null payload is reported as success with a null Room. Otherwise only id is copied
            // from roomId, leaving the other Room fields at their defaults.
            public void handleRoom(RoomIdJson data) {
                if (data != null) {
                    Room temp = new Room();
                    temp.id = data.roomId;
                    callback.onSuccess(temp);
                } else {
                    callback.onSuccess(null);
                }
            }

            // Errors are forwarded to the caller unchanged.
            @Override public void onError(ErrorMessage error) {
                callback.onError(error);
            }
        });
    }

    @Override
    protected String getConfigUrl() {
        return Urls.ROOM_CREATE;
    }

    @Override
    protected Class<RoomIdJson> getClassType() {
        return RoomIdJson.class;
    }
}
