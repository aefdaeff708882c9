/*
 * Callback whose success carries only a String message, with errors arriving through
 * IErrorCallback.
 */
package com.cyviren.cloud.sdk.callback;

import com.cyviren.cloud.sdk.callback.base.IErrorCallback;

/**
 * 一般使用在注册的地方
 */
public interface ICloudSDKCallback extends IErrorCallback {
    void onSuccess(String message);
}
