/*
 * Holds a city, country, operator and province string and moves them through a Parcel or Java
 * serialization. The no-argument constructor leaves all four fields null so they can be filled in
 * later.
 */
package com.cyviren.cloud.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CloudLocation implements Parcelable, Serializable {

    private static final long serialVersionUID = 1869208950513601747L;
    public String city;
    public String country;
    public String operator;
    public String province;

    public CloudLocation() {
    }

    /**
     * Reads the four strings in the order writeToParcel writes them. A mismatch would, for
     * example, swap city and country without raising any error.
     */
    protected CloudLocation(Parcel in) {
        city = in.readString();
        country = in.readString();
        operator = in.readString();
        province = in.readString();
    }

    /**
     * Android finds this public static field by name when it rebuilds a CloudLocation, or an array
     * of them, from a Parcel.
     */
    public static final Creator<CloudLocation> CREATOR = new Creator<CloudLocation>() {
        @Override
        public CloudLocation createFromParcel(Parcel in) {
            return new CloudLocation(in);
        }

        @Override
        public CloudLocation[] newArray(int size) {
            return new CloudLocation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(city);
        dest.writeString(country);
        dest.writeString(operator);
        dest.writeString(province);
    }

    @Override
    public String toString() {
        return "CloudLocation{" +
                "city='" + city + '\'' +
                ", country='" + country + '\'' +
                ", operator='" + operator + '\'' +
                ", province='" + province + '\'' +
                '}';
    }
}
