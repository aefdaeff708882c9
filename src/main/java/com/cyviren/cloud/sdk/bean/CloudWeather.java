/*
 * Holds three weather readings as strings, which can be moved as a Parcel or through Java
 * serialization.
 */
package com.cyviren.cloud.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CloudWeather implements Parcelable, Serializable {
    /**
     * pm
     */
    public String pm25;
    /**
     * sky condition
     */
    public String skycon;
    /**
     * temperature
     */
    public String temperature;

    /**
     * Fixed so that serialized instances stay readable while the field set is unchanged.
     */
    private static final long serialVersionUID = 9054668898864565733L;

    public CloudWeather() {
    }

    /**
     * Reads pm25, skycon and temperature in the order writeToParcel writes them. The two orders
     * must change together, or values land in the wrong fields.
     */
    protected CloudWeather(Parcel in) {
        pm25 = in.readString();
        skycon = in.readString();
        temperature = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pm25);
        dest.writeString(skycon);
        dest.writeString(temperature);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by the Android framework to rebuild instances from a Parcel and to size typed arrays.
     */
    public static final Creator<CloudWeather> CREATOR = new Creator<CloudWeather>() {
        @Override
        public CloudWeather createFromParcel(Parcel in) {
            return new CloudWeather(in);
        }

        @Override
        public CloudWeather[] newArray(int size) {
            return new CloudWeather[size];
        }
    };

    @Override
    public String toString() {
        return "CloudWeather{" +
                "pm25='" + pm25 + '\'' +
                ", skycon='" + skycon + '\'' +
                ", temperature='" + temperature + '\'' +
                '}';
    }
}
