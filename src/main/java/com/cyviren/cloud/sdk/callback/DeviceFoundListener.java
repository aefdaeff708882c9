/*
 * Turns IDeviceListener's raw JSON device report into a CloudDevice, so subclasses implement
 * findDevice(CloudDevice) plus noFindDevice and onError.
 */
package com.cyviren.cloud.sdk.callback;

import com.google.gson.Gson;
import com.cyviren.cloud.sdk.bean.CloudDevice;

public abstract class DeviceFoundListener implements IDeviceListener {
    @Override
    public void findDevice(String deviceInfo) {
        // A new Gson is built on every call; a null deviceInfo gives a null CloudDevice, and
        // malformed JSON makes Gson throw before the typed callback runs.
        CloudDevice cloudDevice = new Gson().fromJson(deviceInfo, CloudDevice.class);
        findDevice(cloudDevice);
    }

    public abstract void findDevice(CloudDevice cloudDevice);
}
