/*
 * Declares device-group operations: creating a group returns the new Group, renaming and deleting
 * use an integer groupId, and devices are assigned in bulk. Every call returns a Cancelable.
 */
package com.cyviren.cloud.sdk.api;

import com.cyviren.cloud.sdk.bean.DevGroupInfo;
import com.cyviren.cloud.sdk.bean.Group;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.callback.ISDKCallback;
import com.cyviren.cloud.sdk.callback.base.Cancelable;

import java.util.List;

/**
 * 设备组管理
 */

@SuppressWarnings("unused")
public interface GroupManager {
    
    //添加一个组
    Cancelable addGroup(final String name, final ICallback<Group> callback);

    //删除一个组
    Cancelable delGroup(final int groupId, final ISDKCallback callback);

    //修改一个组的名称
    Cancelable modifyGroupName(final int groupId, final String name, final ISDKCallback callback);

    Cancelable getGroupList(final ICallback<List<Group>> callback);

    /**
     * Takes a list of DevGroupInfo entries, so several devices are assigned in one call.
     */
    Cancelable setDeviceToGroup(final List<DevGroupInfo> devGroupInfoList, final ISDKCallback callback);

}
