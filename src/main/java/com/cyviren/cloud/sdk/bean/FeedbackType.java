/*
 * Pairs a feedback type id with its name and moves the pair by Parcel or Java serialization.
 */
package com.cyviren.cloud.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class FeedbackType implements Parcelable, Serializable {
    /**
     * 反馈类型id
     */
    public int fbTypeId;
    /**
     * 反馈类型名字
     */
    public String fbTypeName;

    private static final long serialVersionUID = 8109741012810385534L;

    /**
     * Its only constructor is protected and takes a Parcel, so instances come from CREATOR or
     * deserialization. It reads the id, then the name, matching writeToParcel.
     */
    protected FeedbackType(Parcel in) {
        fbTypeId = in.readInt();
        fbTypeName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(fbTypeId);
        dest.writeString(fbTypeName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FeedbackType> CREATOR = new Creator<FeedbackType>() {
        @Override
        public FeedbackType createFromParcel(Parcel in) {
            return new FeedbackType(in);
        }

        @Override
        public FeedbackType[] newArray(int size) {
            return new FeedbackType[size];
        }
    };

    @Override
    public String toString() {
        return "FeedbackType{" +
                "fbTypeId=" + fbTypeId +
                ", fbTypeName='" + fbTypeName + '\'' +
                '}';
    }
}
