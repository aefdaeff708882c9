/*
 * Carries a device's address, network type, data point count, type, location, names, iotId, and
 * linkage and online flags, and moves them by Parcel or Java serialization. Its only constructor
 * is protected and reads from a Parcel.
 */
package com.cyviren.cloud.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class DeviceInfo implements Parcelable, Serializable {
    /**
     * Current IP
     */
    public String deviceIp;
    /**
     * Wifi type
     */
    public String wifiType;
    /**
     * data points 数据点数量
     */
    public int dataPointNum;
    /**
     * device type 设备类型
     */
    public String deviceType;
    /**
     * ip location
     */
    public String ipLocation;
    /**
     * 联动
     */
    public boolean linkage;
    /**
     * device mac 设备mac
     */
    public String deviceMac;
    /**
     * displayName 设备名字
     */
    public String displayName;
    /**
     * iotId
     */
    public String iotId;
    /**
     * online 是否在线
     */
    public boolean online;

    /**
     * Fixed so that serialized instances stay readable while the field set is unchanged.
     */
    private static final long serialVersionUID = 3562119609628921008L;

    /**
     * Field order must match writeToParcel exactly. The two boolean flags come back from bytes,
     * where any nonzero byte means true.
     */
    protected DeviceInfo(Parcel in) {
        deviceIp = in.readString();
        wifiType = in.readString();
        dataPointNum = in.readInt();
        deviceType = in.readString();
        ipLocation = in.readString();
        linkage = in.readByte() != 0;
        deviceMac = in.readString();
        displayName = in.readString();
        iotId = in.readString();
        online = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceIp);
        dest.writeString(wifiType);
        dest.writeInt(dataPointNum);
        dest.writeString(deviceType);
        dest.writeString(ipLocation);
        // Each boolean is written as one byte, 1 for true and 0 for false, which the constructor
        // turns back into a boolean.
        dest.writeByte((byte) (linkage ? 1 : 0));
        dest.writeString(deviceMac);
        dest.writeString(displayName);
        dest.writeString(iotId);
        dest.writeByte((byte) (online ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by the Android framework to rebuild instances from a Parcel, the main way to obtain
     * one.
     */
    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel in) {
            return new DeviceInfo(in);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };

    @Override
    public String toString() {
        return "DeviceInfo{" +
                "deviceIp='" + deviceIp + '\'' +
                ", wifiType='" + wifiType + '\'' +
                ", dataPointNum=" + dataPointNum +
                ", deviceType='" + deviceType + '\'' +
                ", ipLocation='" + ipLocation + '\'' +
                ", linkage=" + linkage +
                ", deviceMac='" + deviceMac + '\'' +
                ", displayName='" + displayName + '\'' +
                ", iotId='" + iotId + '\'' +
                ", online=" + online +
                '}';
    }
}
