/*
 * Extends the share-user profile with one flag; the profile fields email, headimag, id, nickName
 * and tel come from DeviceShareUserInfo.
 */
package com.cyviren.cloud.sdk.bean;

/**
 * The answer to "may this account receive a share": the account's profile when it exists
 * (isShare false), or isShare true with no profile when the server gave none.
 */
public class VerifyShareInfo extends DeviceShareUserInfo {
    public boolean isShare;

    @Override
    public String toString() {
        // Prints the inherited profile fields and then isShare.
        return "VerifyShareInfo{" +
                "email='" + email + '\'' +
                ", headimag='" + headimag + '\'' +
                ", id=" + id +
                ", nickName='" + nickName + '\'' +
                ", tel='" + tel + '\'' +
                ", isShare=" + isShare +
                '}';
    }
}
