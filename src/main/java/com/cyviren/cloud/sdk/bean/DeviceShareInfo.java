/*
 * Describes one share entry: a nested share status, the shared user's name and image string, a tid
 * and a time. It travels by Parcel, with the status as a nested Parcelable, or by Java
 * serialization.
 */
package com.cyviren.cloud.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyviren.cloud.sdk.api.ShareStatusInfo;

import java.io.Serializable;

public class DeviceShareInfo implements Parcelable, Serializable {

    /**
     * 分享状态
     */
    public ShareStatusInfo statusInfo;
    public String headimag;
    public String sharedUserName;
    public int tid;
    public long time;

    private static final long serialVersionUID = 3296698341443091499L;

    public DeviceShareInfo() {
    }

    protected DeviceShareInfo(Parcel in) {
        // readParcelable uses ShareStatusInfo's class loader to find the class named in the
        // parcel. It returns null when a null statusInfo was written.
        statusInfo = in.readParcelable(ShareStatusInfo.class.getClassLoader());
        headimag = in.readString();
        sharedUserName = in.readString();
        tid = in.readInt();
        time = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the status's class name ahead of its fields so readParcelable can rebuild it;
        // flags pass through unchanged.
        dest.writeParcelable(statusInfo, flags);
        dest.writeString(headimag);
        dest.writeString(sharedUserName);
        // tid and time follow the strings in the same order the constructor reads them.
        dest.writeInt(tid);
        dest.writeLong(time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DeviceShareInfo> CREATOR = new Creator<DeviceShareInfo>() {
        @Override
        public DeviceShareInfo createFromParcel(Parcel in) {
            return new DeviceShareInfo(in);
        }

        @Override
        public DeviceShareInfo[] newArray(int size) {
            return new DeviceShareInfo[size];
        }
    };

    @Override
    public String toString() {
        return "DeviceShareInfo{" +
                "statusInfo=" + statusInfo +
                ", headimag='" + headimag + '\'' +
                ", sharedUserName='" + sharedUserName + '\'' +
                ", tid=" + tid +
                ", time=" + time +
                '}';
    }
}
