/*
 * Links a device, given by iotId and an optional subsetId, to a group number gid. The link can be
 * carried by Parcel or Java serialization.
 */
package com.cyviren.cloud.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 设备与组的关系
 */
public class DevGroupInfo implements Parcelable, Serializable {
    /**
     * 单品
     */
    public String iotId;
    /**
     * 混合
     */
    public String subsetId;
    /**
     * 组
     */
    public int gid;

    private static final long serialVersionUID = -5973248152746003983L;

    /**
     * Reads both ids from the device, so device must not be null.
     */
    public DevGroupInfo(int gid, CloudDevice device) {
        this.gid = gid;
        this.iotId = device.getIotId();
        this.subsetId = device.getSubsetId();
    }

    /**
     * Sets subsetId to the empty string rather than null.
     */
    public DevGroupInfo(int gid, String iotId) {
        this.gid = gid;
        this.iotId = iotId;
        this.subsetId = "";
    }

    public DevGroupInfo(int gid, String iotId, String subsetId) {
        this.gid = gid;
        this.iotId = iotId;
        this.subsetId = subsetId;
    }

    /**
     * Reads iotId, subsetId, then gid, matching writeToParcel; the two orders must stay in step.
     */
    protected DevGroupInfo(Parcel in) {
        iotId = in.readString();
        subsetId = in.readString();
        gid = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(iotId);
        dest.writeString(subsetId);
        dest.writeInt(gid);
    }

    public static final Creator<DevGroupInfo> CREATOR = new Creator<DevGroupInfo>() {
        @Override
        public DevGroupInfo createFromParcel(Parcel in) {
            return new DevGroupInfo(in);
        }

        @Override
        public DevGroupInfo[] newArray(int size) {
            return new DevGroupInfo[size];
        }
    };
}
