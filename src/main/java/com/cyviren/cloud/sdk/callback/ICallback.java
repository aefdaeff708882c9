/*
 * Generic callback: onSuccess delivers a typed result, and onError comes from IErrorCallback.
 */
package com.cyviren.cloud.sdk.callback;

import com.cyviren.cloud.sdk.callback.base.IErrorCallback;

/**
 * 最基本的结果回调
 */
public interface ICallback<T> extends IErrorCallback {
    void onSuccess(T result);
}
