/*
 * Base error channel extended by the SDK callback interfaces; onError receives an ErrorMessage.
 */
package com.cyviren.cloud.sdk.callback.base;

import com.cyviren.cloud.sdk.bean.ErrorMessage;

public interface IErrorCallback {

    /**
     * 传输等错误时调用此方法。
     */
    void onError(ErrorMessage errorMessage);


}
