/*
 * Holds an access token and open id pair, plus a separate login flag, and carries them as a
 * Parcelable or through Java serialization. Each argument constructor fills either the token pair
 * or the flag, and the other part keeps its default of null or false.
 */
package com.cyviren.cloud.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

@Deprecated
public class ThirdAccessData implements Parcelable, Serializable {

    private static final long serialVersionUID = 874622396807538495L;

    public String accessToken;

    public String openId;

    private boolean mCanLogin;

    public ThirdAccessData() {
    }

    public ThirdAccessData(String accessToken, String openId) {
        this.accessToken = accessToken;
        this.openId = openId;
    }

    public ThirdAccessData(boolean canLogin) {
        this.mCanLogin = canLogin;
    }

    /**
     * The boolean travels as a single byte: writeToParcel writes 1 for true and 0 for false, and
     * any nonzero byte reads back as true.
     */
    protected ThirdAccessData(Parcel in) {
        accessToken = in.readString();
        openId = in.readString();
        mCanLogin = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accessToken);
        dest.writeString(openId);
        dest.writeByte((byte) (mCanLogin ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ThirdAccessData> CREATOR = new Creator<ThirdAccessData>() {
        @Override
        public ThirdAccessData createFromParcel(Parcel in) {
            return new ThirdAccessData(in);
        }

        @Override
        public ThirdAccessData[] newArray(int size) {
            return new ThirdAccessData[size];
        }
    };

    /**
     * Returns the flag set by the boolean constructor or restored from a parcel; objects built
     * with the token constructor or the empty constructor return false.
     */
    public boolean canLogin() {
        return mCanLogin;
    }

    @Override
    public String toString() {
        return "ThirdAccessData{" +
                "accessToken='" + accessToken + '\'' +
                ", openId='" + openId + '\'' +
                ", mCanLogin=" + mCanLogin +
                '}';
    }
}
