/*
 * Fetches the user's groups and passes the caller the groupInfo list from the decoded
 * GroupListJson. DeviceListRequest starts one of these to learn which group ids still exist.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.bean.ErrorMessage;
import com.cyviren.cloud.sdk.bean.Group;
import com.cyviren.cloud.sdk.bean.json.GroupListJson;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;

import java.util.List;

/**
 * 群组列表请求
 */
public class GroupListRequest extends ApiRequest<GroupListJson> {

    public GroupListRequest(String jsonRequest, final ICallback<List<Group>> callback) {
        // No instance state is needed, so the wrapper goes straight into the super call. A null
        // decoded object is delivered as onSuccess(null), which DeviceListRequest treats as having
        // no groups.
        super(jsonRequest, new ICallback<GroupListJson>() {
            @Override
            public void onSuccess(GroupListJson groupListJson) {
                if (groupListJson != null) {
                    callback.onSuccess(groupListJson.groupInfo);
                } else {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
    }

    @Override
    protected String getConfigUrl() {
        return Urls.GROUP_LIST;
    }

    @Override
    protected Class<GroupListJson> getClassType() {
        return GroupListJson.class;
    }

}
