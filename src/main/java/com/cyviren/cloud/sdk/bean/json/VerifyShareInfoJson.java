/*
 * Wraps the checked account as one DeviceShareUserInfo, which stays null when no matching account
 * came back.
 */
package com.cyviren.cloud.sdk.bean.json;

import com.cyviren.cloud.sdk.bean.DeviceShareUserInfo;

/**
 * The answer to a share-target check (/share/device/valideuser, /share/device/email/valideuser):
 * the target account's profile, or none.
 */
public class VerifyShareInfoJson {
    public DeviceShareUserInfo info;

    @Override
    public String toString() {
        return "VerifyShareInfoJson{info=" + info + '}';
    }
}
