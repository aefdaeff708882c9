/*
 * Carries one device's sync record as strings, with defaults so unset fields read as "0", an empty
 * string, or "1" for dropFlag. The getters for secretKey and modifyTime turn empty values or
 * literal null markers into "0", so callers always get a usable value.
 */
package com.cydara.entity;

import android.text.TextUtils;

public class DeviceSync {

    private String deviceID;
    private String deviceInfoVersion = "0";
    private String groupID = "0";
    private String permission = "0";
    private String secretKey = "";
    private String modifyTime = "";
    private String remarkName = "";
    private String dropFlag = "1";

    public DeviceSync() {
    }

    /**
     * Sets four fields directly and leaves the rest at their defaults. modifyTime is stored
     * unnormalized here, which is why getModifyTime repeats the check.
     */
    public DeviceSync(String deviceID, String secretKey, String modifyTime, String remarkName) {
        this.deviceID = deviceID;
        this.secretKey = secretKey;
        this.modifyTime = modifyTime;
        this.remarkName = remarkName;
    }

    public String getDropFlag() {
        return dropFlag;
    }

    public void setDropFlag(String dropFlag) {
        this.dropFlag = dropFlag;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getDeviceInfoVersion() {
        return deviceInfoVersion;
    }

    public void setDeviceInfoVersion(String deviceInfoVersion) {
        this.deviceInfoVersion = deviceInfoVersion;
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getSecretKey() {
        // TextUtils.isEmpty is true for both null and "", so either reads back as "0"; any other
        // key is returned unchanged.
        return TextUtils.isEmpty(secretKey) ? "0" : secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getModifyTime() {
        // Only the exact strings "null" and "NULL" become "0"; a real null reference or other
        // casing such as "Null" passes through.
        return "null".equals(modifyTime) || "NULL".equals(modifyTime) ? "0" : modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        // Normalizes on write too, so toString shows "0" for values set through this setter.
        this.modifyTime = "null".equals(modifyTime) || "NULL".equals(modifyTime) ? "0" : modifyTime;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    @Override
    public String toString() {
        return "SyncDeviceManger{" +
            "deviceID='" + deviceID + '\'' +
            ", deviceInfoVersion='" + deviceInfoVersion + '\'' +
            ", groupID='" + groupID + '\'' +
            ", permission='" + permission + '\'' +
            ", secretKey='" + secretKey + '\'' +
            ", modifyTime='" + modifyTime + '\'' +
            ", remarkName='" + remarkName + '\'' +
            ", dropFlag='" + dropFlag + '\'' +
            '}';
    }
}
