/*
 * Deprecated discovery callback taking parsed CloudDevice objects plus onFinished; it has no error
 * method.
 */
package com.cyviren.cloud.sdk.callback;

import com.cyviren.cloud.sdk.bean.CloudDevice;

/**
 * 发现设备
 */
@Deprecated
public interface ISmartLinkCallback {
    void onFindDevice(CloudDevice cloudDevice);

    void onFinished();

}
