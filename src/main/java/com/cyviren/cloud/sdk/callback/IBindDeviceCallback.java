/*
 * Result callback for device binding, whose errors can also carry a BindDeviceInfo.
 */
package com.cyviren.cloud.sdk.callback;

import com.cyviren.cloud.sdk.bean.BindDeviceInfo;
import com.cyviren.cloud.sdk.bean.ErrorMessage;

public abstract class IBindDeviceCallback implements ICallback<BindDeviceInfo> {
    @Override
    public void onError(ErrorMessage errorMessage) {
        // The inherited one-argument onError forwards here with a null result, so implementations
        // of the two-argument form must accept null.
        onError(errorMessage, null);
    }

    public abstract void onSuccess(BindDeviceInfo result);

    public abstract void onError(ErrorMessage errorMessage, BindDeviceInfo result);
}
