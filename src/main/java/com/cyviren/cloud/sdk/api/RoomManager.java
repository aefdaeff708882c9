package com.cyviren.cloud.sdk.api;

import com.cyviren.cloud.sdk.bean.CloudDevice;
import com.cyviren.cloud.sdk.bean.Room;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.callback.ISDKCallback;
import com.cyviren.cloud.sdk.callback.base.Cancelable;

import java.util.List;

/**
 * Room operations; every method returns a Cancelable and reports its outcome through its callback.
 * delRoom is overloaded for a single id or a list of ids. setDeviceToRoom is overloaded for an
 * explicit room or a default room chosen by product key.
 */
public interface RoomManager {


    /**
     * 添加房间
     *
     * @param name     name
     * @param type     type
     * @param icon     icon
     * @param callback callback
     * @return a cancelable method
     */
    Cancelable addRoom(String name, String type, String icon, ICallback<Room> callback)  ;

    /**
     * 获取所有的房间
     *
     * @param callback callback
     * @return a cancelable method
     */
    Cancelable getRoomList(ICallback<List<Room>> callback) ;


    /**
     * 单个删除房间
     *
     * @param roomId roomId
     * @param callback callback
     * @return a cancelable method
     */
    Cancelable delRoom(int roomId, ISDKCallback callback);

    /**
     * 批量删除房间
     *
     * @param roomIdList roomIdList
     * @return Cancelable
     */
    Cancelable delRoom(List<Integer> roomIdList, ISDKCallback callback);


    /**
     * 用于将设备加入房间
     *
     * @param device 附带设备Id数据的设备实体
     * @param roomId 房间分组信息(房间id)
     * @param cloudName 房间分组信息(房间名称)
     * @param callback callback
     * @return a cancelable method
     */
    Cancelable setDeviceToRoom(CloudDevice device, int roomId, String cloudName, ISDKCallback callback);

    /**
     * 用于将设备加入默认房间
     *
     * @param device     附带设备Id数据的设备实体
     * @param productKey 控制类型
     * @param callback   callback
     * @return a cancelable method
     */
    Cancelable setDeviceToRoom(CloudDevice device, int productKey, ISDKCallback callback);


}
