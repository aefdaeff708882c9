/*
 * Wraps the user's profile as one UserInfo field, null when absent.
 */
package com.cyviren.cloud.sdk.bean.json;

import com.cyviren.cloud.sdk.bean.UserInfo;

/**
 * The user's profile (/personuser/info).
 */
public class UserInfoJson {
    public UserInfo info;

    @Override
    public String toString() {
        return "UserInfoJson{info=" + info + '}';
    }
}
