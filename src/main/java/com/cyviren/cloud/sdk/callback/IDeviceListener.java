/*
 * Discovery listener: findDevice receives the device description as a String, and noFindDevice
 * signals that none was found.
 */
package com.cyviren.cloud.sdk.callback;

import com.cyviren.cloud.sdk.callback.base.IErrorCallback;

/**
 * 监听设备返回的码，当你配置设备wifi信息是会返回设备的信息
 */
public interface IDeviceListener extends IErrorCallback {
    void findDevice(String deviceInfo);

    void noFindDevice();
}
