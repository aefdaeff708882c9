/*
 * Fetches the device list and, before handing it back, checks each device's group against the
 * user's current groups. The constructor starts a GroupListRequest at once with the same request
 * body; its callback stores the groups and releases a one-count latch on success or on error.
 * parseNetworkResponse decodes the device reply and waits on that latch. It then passes the device
 * locations to QLCloudSDK and sends one DeviceToGroupRequest that moves devices whose group no
 * longer exists to group 0.
 */
package com.cyviren.cloud.sdk.request;

import com.cyviren.cloud.sdk.api.ApiRequest;
import com.cyviren.cloud.sdk.api.QLCloudSDK;
import com.cyviren.cloud.sdk.bean.CloudDevice;
import com.cyviren.cloud.sdk.bean.DevGroupInfo;
import com.cyviren.cloud.sdk.bean.ErrorMessage;
import com.cyviren.cloud.sdk.bean.Group;
import com.cyviren.cloud.sdk.bean.User;
import com.cyviren.cloud.sdk.bean.json.DeviceListJson;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.common.Urls;
import com.cyviren.cloud.sdk.http.NetworkResponse;
import com.cyviren.cloud.sdk.http.Response;
import com.cyviren.cloud.sdk.json.RequestDataJson;
import com.cyviren.cloud.sdk.json.ResultJson;
import com.cyviren.cloud.sdk.util.HexUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 设备列表请求
 */
public class DeviceListRequest extends ApiRequest<DeviceListJson> {

    private final User user;
    private final CountDownLatch latch;

    /**
     * Written by the group request's callback and read in parseNetworkResponse, and volatile makes
     * that write visible to the reading thread. Stays null if the group request fails or has not
     * answered in time.
     */
    private volatile List<Group> groupList;

    public DeviceListRequest(User user, String requestJson, ICallback<DeviceListJson> callback) {
        super(requestJson, callback);
        this.user = user;
        latch = new CountDownLatch(1);
        new GroupListRequest(requestJson, new ICallback<List<Group>>() {
            @Override
            public void onSuccess(List<Group> groups) {
                groupList = groups;
                latch.countDown();
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                latch.countDown();
            }
        }).request();
    }

    @Override
    protected String getConfigUrl() {
        return Urls.GET_DEVICE_LIST_URL;
    }

    @Override
    protected Class<DeviceListJson> getClassType() {
        return DeviceListJson.class;
    }

    @Override
    protected Response<ResultJson<DeviceListJson>> parseNetworkResponse(NetworkResponse response) {
        Response<ResultJson<DeviceListJson>> responseResponse = super.parseNetworkResponse(response);
        try {
            // Waits at most 10 * 1000 = 10000 ms for the group list. On timeout or interrupt,
            // processing goes on with whatever groupList holds, possibly null.
            latch.await(10 * 1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (responseResponse != null) {
            ResultJson<DeviceListJson> resultJson = responseResponse.result;
            // With no groups known there is nothing to check against, so the reply is returned
            // unchanged and no locations are registered.
            if (groupList == null || groupList.size() == 0) {
                return responseResponse;
            }
            if (resultJson != null && resultJson.data != null && resultJson.data.listinfo != null && resultJson.data.listinfo.size() != 0) {
                List<CloudDevice> list = resultJson.data.listinfo;
                List<DevGroupInfo> reqSetGroup = new ArrayList<>(list.size());
                boolean exist = false;
                Set<String> deviceLocationSet = new HashSet<>();
                for (CloudDevice device : list) {
                    if (device != null && !HexUtils.isEmptyString(device.location)) {
                        deviceLocationSet.add(device.location);
                    }
                    // once set, the flag stays set for this device
                    exist = false;
                    // exist becomes true on a group whose id equals device.gid, or at once when
                    // the device is null, its gid is 0 or a group entry is null. Example: with
                    // groups {3, 7}, a gid of 5 matches neither, so exist stays false.
                    for (Group group : groupList) {
                        if (device != null && group != null && device.gid != 0) {
                            if (device.gid == group.id) {
                                exist = true;
                                break;
                            }
                        } else {
                            exist = true;
                        }
                    }
                    // Only devices with flag 0 are reassigned. gid is also set to 0 in the decoded
                    // reply, so the caller sees the new group.
                    if (device != null && !exist && device.flag == 0) {
                        device.gid = 0;
                        DevGroupInfo info = new DevGroupInfo(0, device.getIotId(), device.getSubsetId());
                        reqSetGroup.add(info);
                    }
                }
                
                // Runs whenever the device list is non-empty and groups exist, and passes an empty
                // set when no device has a location.
                if (deviceLocationSet.size() > 0) {
                    QLCloudSDK.registerDeviceLocation(deviceLocationSet);
                } else {
                    QLCloudSDK.registerDeviceLocation(new HashSet<String>());
                }

                if (reqSetGroup.size() > 0) {
                    String requestJson = new RequestDataJson<>().putUser(user).putData(reqSetGroup).toString();
                    // Sent without waiting. Both callbacks are empty, so the result of the
                    // reassignment is not reported and does not change the returned response.
                    new DeviceToGroupRequest(requestJson, new ICallback<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                        }

                        @Override
                        public void onError(ErrorMessage errorMessage) {
                        }
                    }).request();
                }
            }
        }
        return responseResponse;
    }
}
