/*
 * Holds one record of three strings (userInfo, timeStamp and dataValue) and passes it between
 * Android components as a Parcelable or through Java serialization. Sorting a list of these with
 * compareTo puts the largest numeric timestamp first. The parcel constructor must read the fields
 * in the same order that writeToParcel writes them.
 */
package com.cyviren.cloud.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.io.Serializable;

public class OperatorData implements Parcelable , Serializable,Comparable<OperatorData>{

    private static final long serialVersionUID = -2554914865101408003L;

    public String userInfo;
    public String timeStamp;
    public String dataValue;

    public OperatorData() {
    }

    public OperatorData(String timeStamp, String dataValue) {
        this.timeStamp = timeStamp;
        this.dataValue = dataValue;
    }

    /**
     * Reads userInfo, timeStamp and dataValue in the order writeToParcel writes them; changing the
     * order on one side without the other shifts every field.
     */
    protected OperatorData(Parcel in) {
        userInfo = in.readString();
        timeStamp = in.readString();
        dataValue = in.readString();
    }

    public static final Creator<OperatorData> CREATOR = new Creator<OperatorData>() {
        @Override
        public OperatorData createFromParcel(Parcel in) {
            return new OperatorData(in);
        }

        @Override
        public OperatorData[] newArray(int size) {
            return new OperatorData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userInfo);
        dest.writeString(timeStamp);
        dest.writeString(dataValue);
    }

    @Override
    public String toString() {
        return "OperatorData{" +
                "userInfo='" + userInfo + '\'' +
                ", timeStamp='" + timeStamp + '\'' +
                ", dataValue='" + dataValue + '\'' +
                '}';
    }

    /**
     * Parses both timestamps as longs, and any timestamp that fails to parse, such as null or
     * non-numeric text, counts as Long.MIN_VALUE, so it sorts after all valid ones and two
     * unparseable timestamps compare equal. Example: "200" against "100" gives -1, so the "200"
     * record comes first.
     */
    @Override
    public int compareTo(@NonNull OperatorData o) {
        long d1,d2;
        try {
            d1 = Long.parseLong(timeStamp);
        } catch (Exception e) {
            e.printStackTrace();
            d1 = Long.MIN_VALUE;
        }
        try {
            d2 = Long.parseLong(o.timeStamp);
        } catch (Exception e) {
            e.printStackTrace();
            d2 = Long.MIN_VALUE;
        }
        // newest first
        return d1 > d2 ? -1 : (d1 < d2 ?  1 : 0);
    }
}
