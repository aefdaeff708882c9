/*
 * Wrapper whose single field is the update object; it stays null until filled.
 */
package com.cyviren.cloud.sdk.bean.json;

import com.cyviren.cloud.sdk.bean.AppUpdateInfo;

/**
 * The answer of /app/update: the app update on offer, if any.
 */
public class AppUpdateInfoJson {
    public AppUpdateInfo update;

    @Override
    public String toString() {
        return "AppUpdateInfoJson{update=" + update + '}';
    }
}
