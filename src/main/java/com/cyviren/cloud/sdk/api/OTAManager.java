/*
 * Declares a single check that looks up OTA upgrade information for a device by its iotId string.
 */
package com.cyviren.cloud.sdk.api;

import com.cyviren.cloud.sdk.bean.OTAInfo;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.callback.base.Cancelable;

/**
 * 设备OTA升级检查
 */

@SuppressWarnings("unused")
public interface OTAManager {
    
    Cancelable checkDeviceOTA(final String iotId, ICallback<OTAInfo> callback);
    
}
