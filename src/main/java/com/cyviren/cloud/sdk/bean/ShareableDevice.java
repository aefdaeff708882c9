/*
 * Describes a device that can be shared: two int counters, a display name, its iotId and its
 * product id. It is carried as a Parcelable or through Java serialization.
 */
package com.cyviren.cloud.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 分享的设备信息。
 */
public class ShareableDevice implements Parcelable, Serializable {

    private static final long serialVersionUID = 3916467743329764603L;

    public int acceptNum;
    public String displayName;
    public String iotId;
    public int noOperateNum;
    public int productId;

    /**
     * No other constructor is declared, so instances come from CREATOR, from Java deserialization,
     * or from same-package code and subclasses that can reach this protected constructor. Fields
     * are read in writeToParcel's order: acceptNum, displayName, iotId, noOperateNum, productId.
     */
    protected ShareableDevice(Parcel in) {
        acceptNum = in.readInt();
        displayName = in.readString();
        iotId = in.readString();
        noOperateNum = in.readInt();
        productId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(acceptNum);
        dest.writeString(displayName);
        dest.writeString(iotId);
        dest.writeInt(noOperateNum);
        dest.writeInt(productId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShareableDevice> CREATOR = new Creator<ShareableDevice>() {
        @Override
        public ShareableDevice createFromParcel(Parcel in) {
            return new ShareableDevice(in);
        }

        @Override
        public ShareableDevice[] newArray(int size) {
            return new ShareableDevice[size];
        }
    };

    @Override
    public String toString() {
        return "ShareableDevice{" +
                "acceptNum=" + acceptNum +
                ", displayName='" + displayName + '\'' +
                ", iotId='" + iotId + '\'' +
                ", noOperateNum=" + noOperateNum +
                ", productId=" + productId +
                '}';
    }
}
