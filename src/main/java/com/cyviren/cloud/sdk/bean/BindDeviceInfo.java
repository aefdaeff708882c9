/*
 * Plain holder that pairs a bound user with a device display name.
 */
package com.cyviren.cloud.sdk.bean;

public class BindDeviceInfo {

    public String bindUser;
    public String displayName;
}
