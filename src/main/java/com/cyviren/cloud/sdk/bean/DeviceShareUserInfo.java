/*
 * Plain holder for a share user's contact and profile fields.
 */
package com.cyviren.cloud.sdk.bean;

public class DeviceShareUserInfo {
    public String email;
    public String headimag;
    public int id;
    public String nickName;
    public String tel;
}
