/*
 * Creates, renames, deletes and lists device groups, and assigns devices to groups, through cloud
 * requests. Each method first checks its arguments and returns null without sending when
 * checkParams reports a problem. It then puts the current user and the method's fields into a JSON
 * string, and hands that string and a wrapping callback to a request object. Each method starts
 * the request with debugMode and returns it so the caller can cancel it. The wrappers forward
 * errors unchanged and, except for addGroup, forward the success result as is or as a bare success
 * signal.
 */
package com.cyviren.cloud.sdk.api;

import com.cyviren.cloud.sdk.request.GroupListRequest;
import com.cyviren.cloud.sdk.request.CreateGroupRequest;
import com.cyviren.cloud.sdk.request.DeviceToGroupRequest;
import com.cyviren.cloud.sdk.request.UpdateGroupRequest;
import com.cyviren.cloud.sdk.request.DeleteGroupRequest;
import com.cyviren.cloud.sdk.bean.DevGroupInfo;
import com.cyviren.cloud.sdk.bean.ErrorMessage;
import com.cyviren.cloud.sdk.bean.Group;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.callback.ISDKCallback;
import com.cyviren.cloud.sdk.callback.base.Cancelable;
import com.cyviren.cloud.sdk.json.RequestDataJson;
import com.cyviren.cloud.sdk.json.RequestJson;
import com.cyviren.cloud.sdk.util.ParamChecker;

import java.util.List;

public class GroupApi extends BaseApi implements GroupManager {


    public GroupApi(boolean debugMode) {
        super(debugMode);
    }

    @Override
    public Cancelable addGroup(final String groupName, final ICallback<Group> callback) {

        // Only the callback and the group name are checked. An invalid name returns null before
        // any user lookup or network work.
        if (ParamChecker.checkParams(callback, groupName)) {
            return null;
        }

        String requestJson = RequestJson.create()
                .putUser(requireUser())
                .putData("groupName", groupName)
                .toString();

        CreateGroupRequest request = new CreateGroupRequest(requestJson, new ICallback<Group>() {
            @Override
            public void onSuccess(Group group) {
                deliverGroup(group);
            }

            // The reply is filled in locally: name comes from the requested groupName, and pid is
            // the current user id. For example, addGroup("Kitchen", cb) yields a group whose name
            // is "Kitchen" whatever the reply held.
            public void deliverGroup(Group group) {
                if (group != null) {
                    group.name = groupName;
                    // requireUserId is read when the reply arrives, not when the request was made.
                    // A user id of zero at that moment raises a need-login notice and stores 0 in
                    // pid.
                    group.pid = requireUserId();
                    callback.onSuccess(group);
                } else {
                    callback.onSuccess(null);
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
    public Cancelable delGroup(int groupId, final ISDKCallback callback) {

        if (ParamChecker.checkParams(callback, groupId)) {
            return null;
        }

        String requestJson = RequestJson.create()
                .putUser(requireUser())
                .putData("groupId", groupId)
                .toString();

        DeleteGroupRequest request = new DeleteGroupRequest(requestJson, new ICallback<Object>() {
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
    public Cancelable setDeviceToGroup(List<DevGroupInfo> devGroupInfo, final ISDKCallback callback) {

        if (ParamChecker.checkParams(callback, devGroupInfo)) {
            return null;
        }

        // RequestDataJson puts the whole device-group list in as the data itself rather than under
        // a named key, unlike the RequestJson calls in this class.
        String requestJson = new RequestDataJson<>()
                .putUser(requireUser())
                .putData(devGroupInfo)
                .toString();

        // Any reply body is ignored, and success reaches the caller only as onSuccess with no
        // value.
        DeviceToGroupRequest request = new DeviceToGroupRequest(requestJson, new ICallback<Object>() {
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
    public Cancelable modifyGroupName(int groupId, String newGroupName, final ISDKCallback callback) {

        if (ParamChecker.checkParams(callback, groupId, newGroupName)) {
            return null;
        }

        // The same groupName key used by addGroup carries the new name here, paired with the group
        // id to update.
        String requestJson = RequestJson.create()
                .putUser(requireUser())
                .putData("groupId", groupId)
                .putData("groupName", newGroupName)
                .toString();

        UpdateGroupRequest request = new UpdateGroupRequest(requestJson, new ICallback<Object>() {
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
    public Cancelable getGroupList(final ICallback<List<Group>> callback) {

        // With no inputs besides the user, only a null callback stops the call.
        if (callback == null) {
            return null;
        }

        String requestJson = RequestJson.create()
                .putUser(requireUser())
                .toString();

        GroupListRequest request = new GroupListRequest(requestJson, new ICallback<List<Group>>() {
            @Override
            public void onSuccess(List<Group> groups) {
                deliverGroupList(groups);
            }

            // The list is passed on exactly as the request parsed it, including null or empty.
            public void deliverGroupList(List<Group> groups) {
                callback.onSuccess(groups);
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
