/*
 * Creates, deletes and lists rooms, and assigns a device to a room, optionally within a group,
 * through cloud requests. Each method checks its required arguments with checkParams and returns
 * null without sending when that reports a problem. Otherwise it writes the current user and the
 * method's fields into a RequestJson string, wraps the caller's callback in a request object,
 * starts it with debugMode and returns it. Deleting one room is routed through the list form, so
 * both deletes send the same JSON shape. Errors always pass through unchanged.
 */
package com.cyviren.cloud.sdk.api;

import com.cyviren.cloud.sdk.request.RoomListRequest;
import com.cyviren.cloud.sdk.request.DeviceToRoomRequest;
import com.cyviren.cloud.sdk.request.DeleteRoomRequest;
import com.cyviren.cloud.sdk.request.CreateRoomRequest;
import com.cyviren.cloud.sdk.bean.CloudDevice;
import com.cyviren.cloud.sdk.bean.ErrorMessage;
import com.cyviren.cloud.sdk.bean.Room;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.callback.ISDKCallback;
import com.cyviren.cloud.sdk.callback.base.Cancelable;
import com.cyviren.cloud.sdk.json.RequestJson;
import com.cyviren.cloud.sdk.util.ParamChecker;

import java.util.ArrayList;
import java.util.List;

public class RoomApi extends BaseApi implements RoomManager {

    public RoomApi(boolean debugMode) {
        super(debugMode);
    }

    @Override
    public Cancelable addRoom(String name, final String type, final String floor, final ICallback<Room> callback) {

        // Only the callback and name are checked, so type and floor are sent as given, null
        // included.
        if (ParamChecker.checkParams(callback, name)) {
            return null;
        }

        String requestJson = RequestJson.create()
                .putUser(requireUser())
                .putData("roomName", name)
                .putData("roomType", type)
                .putData("roomFloor", floor)
                .toString();

        CreateRoomRequest request = new CreateRoomRequest(requestJson, new ICallback<Room>() {
            @Override
            public void onSuccess(Room room) {
                deliverRoom(room);
            }

            // The reply is completed from the arguments: the floor goes into roomFllor and the
            // type into roomType, so the result shows what was asked for even if the reply left
            // those fields out.
            public void deliverRoom(Room room) {
                if (room != null) {
                    room.roomFllor = floor;
                    room.roomType = type;
                    callback.onSuccess(room);
                }
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });

        request.request(debugMode);

        return request;
    }

    @Override
    public Cancelable delRoom(int roomId, ISDKCallback callback) {

        if (ParamChecker.checkParams(callback, roomId)) {
            return null;
        }

        // The single id is wrapped in a one-element list, so delRoom(7, cb) sends roomId as [7],
        // the same as delRoom(List.of(7), cb). The list overload runs checkParams again on that
        // list.
        List<Integer> roomIds = new ArrayList<>(1);

        roomIds.add(roomId);

        return delRoom(roomIds, callback);
    }

    @Override
    public Cancelable delRoom(List<Integer> roomIds, final ISDKCallback callback) {

        if (ParamChecker.checkParams(callback, roomIds)) {
            return null;
        }

        // The roomId key holds a list of ids, not a single number, for both delete forms.
        String requestJson = RequestJson.create()
                .putUser(requireUser())
                .putData("roomId", roomIds)
                .toString();

        DeleteRoomRequest request = new DeleteRoomRequest(requestJson, new ICallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                callback.onSuccess();
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });

        request.request(debugMode);

        return request;
    }

    @Override
    public Cancelable setDeviceToRoom(CloudDevice device, int roomId, final ISDKCallback callback) {

        // The device is checked before it is dereferenced, so a null device returns null here
        // instead of failing at getIotId below.
        if (ParamChecker.checkParams(callback, device, roomId)) {
            return null;
        }

        String requestJson = RequestJson.create()
                .putUser(requireUser())
                .putData("iotId", device.getIotId())
                .putData("roomId", roomId)
                .toString();

        DeviceToRoomRequest request = new DeviceToRoomRequest(requestJson, new ICallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                callback.onSuccess();
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });

        request.request(debugMode);

        return request;
    }

    @Override
    public Cancelable setDeviceToRoom(CloudDevice device, int roomId, String groupId, final ISDKCallback callback) {

        if (ParamChecker.checkParams(callback, device, roomId, groupId)) {
            return null;
        }

        // This form differs from the one above only in also sending groupId under the key
        // subsetId, so the device is placed in both the room and that group.
        String requestJson = RequestJson.create()
                .putUser(requireUser())
                .putData("iotId", device.getIotId())
                .putData("roomId", roomId)
                .putData("subsetId", groupId)
                .toString();

        DeviceToRoomRequest request = new DeviceToRoomRequest(requestJson, new ICallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                callback.onSuccess();
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });

        request.request(debugMode);

        return request;
    }

    @Override
    public Cancelable getRoomList(final ICallback<List<Room>> callback) {

        // With no inputs besides the user, only a null callback stops the call.
        if (callback == null) {
            return null;
        }

        String requestJson = RequestJson.create()
                .putUser(requireUser())
                .toString();

        RoomListRequest request = new RoomListRequest(requestJson, new ICallback<List<Room>>() {
            @Override
            public void onSuccess(List<Room> rooms) {
                deliverRoomList(rooms);
            }

            // The list is passed on exactly as the request parsed it, including null or empty.
            public void deliverRoomList(List<Room> rooms) {
                callback.onSuccess(rooms);
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });

        request.request(debugMode);

        return request;
    }
}
