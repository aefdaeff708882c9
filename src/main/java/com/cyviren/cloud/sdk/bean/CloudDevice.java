/*
 * Describes one cloud device (identifiers, owner, network and product details, room and group) and
 * passes it between components as a Parcelable or through Java serialization. Its identity is the
 * pair iotId plus subIotId: equals and hashCode use only these two fields, and a non-empty
 * subIotId marks a sub-device. The Parcel constructor and writeToParcel share one field order. The
 * small helpers derive display and lookup values from the stored fields.
 */
package com.cyviren.cloud.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.Map;

public class CloudDevice implements Parcelable, Serializable {

    public static final String KEY = "device";
    private static final long serialVersionUID = -1932694401910187095L;
    public long activeTime;
    /**
     * The Parcel methods neither write nor read dataMap, so a device rebuilt from a Parcel always
     * has a null map.
     */
    public Map<String, String> dataMap;
    public String bindUser;
    public int fUserId;
    public int flag;
    public String shared;
    public String thirdId;
    public String deviceMac;
    public boolean online;
    public String productName;
    public int productId;
    public String displayName;//设备名称
    public String roomName;//房间名称
    /**
     * The identity fields are private and reached through accessors. iotId and subIotId feed
     * equals and hashCode, so changing either while the device sits in a HashSet or is a HashMap
     * key leaves it filed under its old hash.
     */
    private String iotId;
    private String iotToken;
    private String subIotId;
    private String subsetId;
    private String subsetName;
    private String subsetType;
    public String deviceIp;//设备ip
    public String wifiType;
    public String dataPointNum; //数据点数量
    public String deviceType;
    public String ipLocation;
    public String location;
    public boolean linkage; //联动
    public String moduleVersion; //模组版本号
    public int rId;
    public int gid;
    public String groupName;

    public CloudDevice() {
    }

    /**
     * Builds a bare device that carries only the identity that equals needs. Every other field
     * keeps its default value.
     */
    public CloudDevice(String iotId) {
        this.iotId = iotId;
    }

    public CloudDevice(String iotId, String subIotId) {
        this.iotId = iotId;
        this.subIotId = subIotId;
    }

    /**
     * Reads in exactly the order writeToParcel writes, including the two booleans, which are
     * stored as bytes where any non-zero byte means true.
     */
    protected CloudDevice(Parcel in) {
        fUserId = in.readInt();
        flag = in.readInt();
        shared = in.readString();
        iotId = in.readString();
        iotToken = in.readString();
        displayName = in.readString();
        deviceMac = in.readString();
        deviceIp = in.readString();
        wifiType = in.readString();
        dataPointNum = in.readString();
        deviceType = in.readString();
        ipLocation = in.readString();
        location = in.readString();
        linkage = in.readByte() != 0;
        productName = in.readString();
        online = in.readByte() != 0;
        moduleVersion = in.readString();
        productId = in.readInt();
        rId = in.readInt();
        roomName = in.readString();
        gid = in.readInt();
        groupName = in.readString();
        thirdId = in.readString();
        subIotId = in.readString();
        subsetId = in.readString();
        subsetName = in.readString();
        subsetType = in.readString();
        bindUser = in.readString();
        activeTime = in.readLong();
    }

    public static final Creator<CloudDevice> CREATOR = new Creator<CloudDevice>() {
        @Override
        public CloudDevice createFromParcel(Parcel in) {
            return new CloudDevice(in);
        }

        @Override
        public CloudDevice[] newArray(int size) {
            return new CloudDevice[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A new parcelled field must go here and in the Parcel constructor at the same position. The
     * two lists currently mirror each other field for field and end with bindUser and then
     * activeTime.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.fUserId);
        dest.writeInt(this.flag);
        dest.writeString(this.shared);
        dest.writeString(this.iotId);
        dest.writeString(this.iotToken);
        dest.writeString(this.displayName);
        dest.writeString(this.deviceMac);
        dest.writeString(this.deviceIp);
        dest.writeString(this.wifiType);
        dest.writeString(this.dataPointNum);
        dest.writeString(this.deviceType);
        dest.writeString(this.ipLocation);
        dest.writeString(this.location);
        dest.writeByte((byte) (this.linkage ? 1 : 0));
        dest.writeString(this.productName);
        dest.writeByte((byte) (this.online ? 1 : 0));
        dest.writeString(this.moduleVersion);
        dest.writeInt(this.productId);
        dest.writeInt(this.rId);
        dest.writeString(this.roomName);
        dest.writeInt(this.gid);
        dest.writeString(this.groupName);
        dest.writeString(this.thirdId);
        dest.writeString(this.subIotId);
        dest.writeString(this.subsetId);
        dest.writeString(this.subsetName);
        dest.writeString(this.subsetType);
        dest.writeString(bindUser);
        dest.writeLong(activeTime);
    }

    /**
     * Upper-cases the MAC and drops the colons, so "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF". It
     * returns an empty string when deviceMac is null or empty. The builder's size is only a
     * starting capacity and grows as segments are appended.
     */
    public String getMacUpperCase() {
        if (TextUtils.isEmpty(deviceMac)) {
            return "";
        }
        String[] macs = deviceMac.toUpperCase().split(":");
        StringBuilder buffer = new StringBuilder(macs.length);
        for (String mac : macs) {
            buffer.append(mac);
        }
        return buffer.toString();
    }

    /**
     * Prefixes the room name and 的 when a room is set, so room "客厅" and name "灯" give "客厅的灯".
     * Without a room it returns displayName alone, and a null displayName shows up as the text
     * "null".
     */
    public String getRoomAndName() {
        return (TextUtils.isEmpty(roomName) ? "" : roomName + "的") + displayName;
    }

    /**
     * Any non-empty subIotId counts as a sub-device. Both null and "" mean a top-level device.
     */
    public boolean isSubDevice() {
        return !TextUtils.isEmpty(subIotId);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CloudDevice that = (CloudDevice) o;

        // Null-aware comparison: two devices whose iotId is null in both count as equal on this
        // field.
        if (iotId != null ? !iotId.equals(that.iotId) : that.iotId != null) return false;
        return subIotId != null ? subIotId.equals(that.subIotId) : that.subIotId == null;

    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares, using the usual multiplier of 31, so
        // equal devices always hash alike.
        int result = iotId != null ? iotId.hashCode() : 0;
        result = 31 * result + (subIotId != null ? subIotId.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "CloudDevice{" +
                "fUserId=" + fUserId +
                ", flag=" + flag +
                ", shared='" + shared + '\'' +
                ", iotId='" + iotId + '\'' +
                ", iotToken='" + iotToken + '\'' +
                ", displayName='" + displayName + '\'' +
                ", deviceMac='" + deviceMac + '\'' +
                ", deviceIp='" + deviceIp + '\'' +
                ", wifiType='" + wifiType + '\'' +
                ", dataPointNum='" + dataPointNum + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", ipLocation='" + ipLocation + '\'' +
                ", location='" + location + '\'' +
                ", linkage=" + linkage +
                ", productName='" + productName + '\'' +
                ", online=" + online +
                ", moduleVersion='" + moduleVersion + '\'' +
                ", productId=" + productId +
                ", rId=" + rId +
                ", roomName='" + roomName + '\'' +
                ", gid=" + gid +
                ", groupName='" + groupName + '\'' +
                ", thirdId='" + thirdId + '\'' +
                ", subIotId='" + subIotId + '\'' +
                ", subsetId='" + subsetId + '\'' +
                ", subsetName='" + subsetName + '\'' +
                ", subsetType='" + subsetType + '\'' +
                ", bindUser='" + bindUser + '\'' +
                ", activeTime=" + activeTime +
                ", dataMap=" + dataMap +
                '}';
    }


    public String getSubsetName() {
        return subsetName;
    }

    public void setSubsetName(String subsetName) {
        this.subsetName = subsetName;
    }

    public String getSubsetType() {
        return subsetType;
    }

    public void setSubsetType(String subsetType) {
        this.subsetType = subsetType;
    }

    public String getIotId() {
        return iotId;
    }

    public String getIotToken() {
        return iotToken;
    }

    public String getSubIotId() {
        return subIotId;
    }

    public String getSubsetId() {
        return subsetId;
    }

    /**
     * Builds a lookup key that equals any full device with the same iotId and a null subIotId, so
     * it works with contains or indexOf on a device list.
     */
    public static CloudDevice getSimpleDevice(String iotId) {
        return new CloudDevice(iotId);
    }

    /**
     * Like the one-argument form, but it also matches on subIotId, so it can find a specific
     * sub-device.
     */
    public static CloudDevice getSimpleDevice(String iotId, String subIotId) {
        return new CloudDevice(iotId, subIotId);
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public void setIotToken(String iotToken) {
        this.iotToken = iotToken;
    }

    public void setSubIotId(String subIotId) {
        this.subIotId = subIotId;
    }

    public void setSubsetId(String subsetId) {
        this.subsetId = subsetId;
    }
}
