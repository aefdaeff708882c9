/*
 * Pairs a CloudLocation with a CloudWeather so that both travel together through a Parcel or Java
 * serialization.
 */
package com.cyviren.cloud.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CloudLocationAndWeather implements Parcelable, Serializable {
    private static final long serialVersionUID = 6440229099207655557L;

    public CloudLocation location;
    public CloudWeather weather;

    /**
     * readParcelable needs each class's loader to find that class's CREATOR. If writeParcelable
     * was given a null, readParcelable also returns null, so either field may come back empty.
     */
    protected CloudLocationAndWeather(Parcel in) {
        location = in.readParcelable(CloudLocation.class.getClassLoader());
        weather = in.readParcelable(CloudWeather.class.getClassLoader());
    }

    public static final Creator<CloudLocationAndWeather> CREATOR = new Creator<CloudLocationAndWeather>() {
        @Override
        public CloudLocationAndWeather createFromParcel(Parcel in) {
            return new CloudLocationAndWeather(in);
        }

        @Override
        public CloudLocationAndWeather[] newArray(int size) {
            return new CloudLocationAndWeather[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags are passed on to the nested objects. The order must match the constructor,
        // with location first and weather second.
        dest.writeParcelable(location, flags);
        dest.writeParcelable(weather, flags);
    }

    @Override
    public String toString() {
        return "CloudLocationAndWeather{" +
                "location=" + location +
                ", weather=" + weather +
                '}';
    }
}
