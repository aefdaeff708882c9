/*
 * Single method taking raw String device info; unlike IDeviceListener, it has no not-found or
 * error callback.
 */
package com.cyviren.cloud.sdk.callback;

/**
 * smart config回调，当你配置设备wifi信息是会返回设备的信息
 */
public interface SmartConfigListener {
    void foundNewDevice(String deviceInfo);
}
