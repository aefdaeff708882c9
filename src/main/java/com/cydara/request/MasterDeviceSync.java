/*
 * Holder of one bind request's values, which HttpMethods.deviceBindMaster reads to fill the form
 * fields. The device is turned into the server's device-list text only when getDeviceInfo is
 * called.
 */
package com.cydara.request;

import com.cydara.entity.DeviceSync;
import com.cydara.entity.OptionType;
import com.cydara.utils.DeviceInfoCastUtils;

import java.util.Collections;

/**
 * Request that binds a device to the logged-in account as its master (owner).
 */
public class MasterDeviceSync {

    /** The device password, keyed with the account (P2PHandler.HTTPEncrypt). */
    private final String secretKey;
    /**
     * The one device this request binds.
     */
    private final DeviceSync deviceSync;
    /** 1 = take the device over even if another account holds it, 0 = do not. */
    private final int forceBind;
    /** The device's last firmware-upgrade flag as the app knows it ("0" = none). */
    private final String lastUpgradeFlag;

    public MasterDeviceSync(String secretKey, DeviceSync deviceSync, int forceBind, String lastUpgradeFlag) {
        // All fields are final, so a request never changes after it is built.
        this.secretKey = secretKey;
        this.deviceSync = deviceSync;
        this.forceBind = forceBind;
        this.lastUpgradeFlag = lastUpgradeFlag;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public int getForceBind() {
        return forceBind;
    }

    public String getLastUpgradeFlag() {
        return lastUpgradeFlag;
    }

    /** The device as one "add" line of the server's device list. */
    public String getDeviceInfo() {
        // Encoded anew on every call with OptionType.Add; wrapping the single device in a
        // one-element list lets the shared list encoder handle it.
        return DeviceInfoCastUtils.getDeviceInfo(OptionType.Add, Collections.singletonList(deviceSync));
    }

    @Override
    public String toString() {
        return "MasterDeviceSync{" +
            "secretKey='" + secretKey + '\'' +
            ", deviceSync=" + deviceSync +
            ", forceBind=" + forceBind +
            ", lastUpgradeFlag='" + lastUpgradeFlag + '\'' +
            '}';
    }
}
