/*
 * An error code and message pair, built through create or from a Parcel and read only through
 * getters. It can be sent by Parcel or Java serialization.
 */
package com.cyviren.cloud.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ErrorMessage implements Parcelable, Serializable {
    private int mCode;
    private String mMessage;

    private static final long serialVersionUID = 6591880445534445814L;

    /**
     * Private, so outside this class new instances come only from create or from a Parcel.
     */
    private ErrorMessage(int code, String message) {
        this.mCode = code;
        this.mMessage = message;
    }

    /**
     * Reads the code, then the message, the order writeToParcel uses.
     */
    protected ErrorMessage(Parcel in) {
        mCode = in.readInt();
        mMessage = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mCode);
        dest.writeString(mMessage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ErrorMessage> CREATOR = new Creator<ErrorMessage>() {
        @Override
        public ErrorMessage createFromParcel(Parcel in) {
            return new ErrorMessage(in);
        }

        @Override
        public ErrorMessage[] newArray(int size) {
            return new ErrorMessage[size];
        }
    };

    /**
     * Static factory; it stores code and message as given, with no checks.
     */
    public static ErrorMessage create(int code, String message) {
        return new ErrorMessage(code, message);
    }

    public int getCode() {
        return mCode;
    }


    public String getMessage() {
        return mMessage;
    }

    @Override
    public String toString() {
        return "ErrorMessage{" +
                "mCode=" + mCode +
                ", mMessage='" + mMessage + '\'' +
                '}';
    }
}
