/*
 * Carries an update notice's content, url and version strings between Android components as a
 * Parcelable, and also through Java serialization. The Parcel constructor reads the three strings
 * in the same order that writeToParcel writes them, so both must change together.
 */
package com.cyviren.cloud.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AppUpdateInfo implements Parcelable, Serializable {

    private static final long serialVersionUID = 817716655732004944L;
    public String content;
    public String url;
    public String version;

    protected AppUpdateInfo(Parcel in) {
        content = in.readString();
        url = in.readString();
        version = in.readString();
    }

    @Override
    public String toString() {
        return "AppUpdateInfo{" +
                "content='" + content + '\'' +
                ", url='" + url + '\'' +
                ", version='" + version + '\'' +
                '}';
    }

    /**
     * Android finds this field by name when it rebuilds instances from a Parcel, so it must stay
     * public, static, final and named CREATOR.
     */
    public static final Creator<AppUpdateInfo> CREATOR = new Creator<AppUpdateInfo>() {
        @Override
        public AppUpdateInfo createFromParcel(Parcel in) {
            return new AppUpdateInfo(in);
        }

        @Override
        public AppUpdateInfo[] newArray(int size) {
            return new AppUpdateInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(url);
        dest.writeString(version);
    }
}
