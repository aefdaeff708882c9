/*
 * Callback with a no-argument onSuccess plus onError inherited from IErrorCallback.
 */
package com.cyviren.cloud.sdk.callback;

import com.cyviren.cloud.sdk.callback.base.IErrorCallback;

/**
 * 基本的回调，一般用在设备控制.
 */
public interface ISDKCallback extends IErrorCallback {
    void onSuccess();
}
