/*
 * One time and value pair, both kept as text, that sorts by its time string and can move by Parcel
 * or Java serialization.
 */
package com.cyviren.cloud.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.io.Serializable;

public class DeviceData implements Parcelable, Serializable, Comparable<DeviceData> {
    public String time;
    public String value;

    private static final long serialVersionUID = -3007561243909817472L;

    public DeviceData() {
    }

    /**
     * Reads time, then value, in the order writeToParcel uses.
     */
    protected DeviceData(Parcel in) {
        time = in.readString();
        value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(time);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DeviceData> CREATOR = new Creator<DeviceData>() {
        @Override
        public DeviceData createFromParcel(Parcel in) {
            return new DeviceData(in);
        }

        @Override
        public DeviceData[] newArray(int size) {
            return new DeviceData[size];
        }
    };

    @Override
    public String toString() {
        return "DeviceData{" +
                "time='" + time + '\'' +
                ", value='" + value + '\'' +
                '}';
    }

    /**
     * Orders by plain String comparison of time, character by character, so "9" sorts after "10".
     * A null time on either object throws a NullPointerException.
     */
    @Override
    public int compareTo(@NonNull DeviceData o) {
        return time.compareTo(o.time);
    }
}
