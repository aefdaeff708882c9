/*
 * Creates a group at the Urls.GROUP_CREATE endpoint. The constructor gives ApiRequest an adapter
 * callback that receives the decoded GroupIdJson and passes a Group to the caller's callback.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.bean.ErrorMessage;
import com.cyviren.cloud.sdk.bean.Group;
import com.cyviren.cloud.sdk.bean.json.GroupIdJson;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;

/**
 * 创建分组
 */
public class CreateGroupRequest extends ApiRequest<GroupIdJson> {

    public CreateGroupRequest(String url, final ICallback<Group> callback) {
        super(url, new ICallback<GroupIdJson>() {
            @Override public void onSuccess(GroupIdJson data) {
                handleGroup(data);
            }


            // A null payload still reaches the caller through onSuccess, as a null Group.
            // Otherwise only id is copied from groupId, so every other Group field keeps its
            // default.
            public void handleGroup(GroupIdJson data) {
                if (data != null) {
                    Group temp = new Group();
                    temp.id = data.groupId;
                    callback.onSuccess(temp);
                } else {
                    callback.onSuccess(null);
                }
            }

            // Errors pass through to the caller unchanged.
            @Override public void onError(ErrorMessage error) {
                callback.onError(error);
            }
        });
    }

    @Override protected String getConfigUrl() {
        return Urls.GROUP_CREATE;
    }

    @Override protected Class<GroupIdJson> getClassType() {
        return GroupIdJson.class;
    }
}
