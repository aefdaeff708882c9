/*
 * Holds a lock bind-master reply: the HttpResult fields plus the device ID, secret key and guest
 * key strings. toString puts the parent's text first, then these three values, including both keys
 * as stored. Setters and getters pass values through unchanged, with no defaults.
 */
package com.cydara.entity;

public class LockDeviceBindMasterResult extends HttpResult {

    private String DeviceID;
    private String SecretKey;
    private String GuestKey;

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public String getSecretKey() {
        return SecretKey;
    }

    public void setSecretKey(String secretKey) {
        SecretKey = secretKey;
    }

    public String getGuestKey() {
        return GuestKey;
    }

    public void setGuestKey(String guestKey) {
        GuestKey = guestKey;
    }

    @Override
    public String toString() {
        return "LockDeviceBindMasterResult{" +
            super.toString() +
            "DeviceID='" + DeviceID + '\'' +
            ", SecretKey='" + SecretKey + '\'' +
            ", GuestKey='" + GuestKey + '\'' +
            '}';
    }
}
