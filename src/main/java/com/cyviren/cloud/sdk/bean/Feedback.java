/*
 * Holds a feedback title, content, picture string and layout title, and moves them by Parcel or
 * Java serialization.
 */
package com.cyviren.cloud.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Feedback implements Parcelable, Serializable {
    /**
     * 反馈标题
     */
    public String fbTitle;
    /**
     * 反馈内容
     */
    public String fbContent;
    /**
     * 照片
     */
    public String fbPic;
    /**
     * 反馈布局
     */
    public String layoutTitle;

    /**
     * Fixed so that serialized instances stay readable while the field set is unchanged.
     */
    private static final long serialVersionUID = -864148129988306435L;

    public Feedback() {
    }

    /**
     * Reads the four strings in writeToParcel's order: fbTitle, fbContent, fbPic, layoutTitle. A
     * null field comes back as null, since Parcel strings keep null.
     */
    protected Feedback(Parcel in) {
        fbTitle = in.readString();
        fbContent = in.readString();
        fbPic = in.readString();
        layoutTitle = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fbTitle);
        dest.writeString(fbContent);
        dest.writeString(fbPic);
        dest.writeString(layoutTitle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by the Android framework to rebuild instances from a Parcel and to size typed arrays.
     */
    public static final Creator<Feedback> CREATOR = new Creator<Feedback>() {
        @Override
        public Feedback createFromParcel(Parcel in) {
            return new Feedback(in);
        }

        @Override
        public Feedback[] newArray(int size) {
            return new Feedback[size];
        }
    };

    @Override
    public String toString() {
        return "Feedback{" +
                "fbTitle='" + fbTitle + '\'' +
                ", fbContent='" + fbContent + '\'' +
                ", fbPic='" + fbPic + '\'' +
                ", layoutTitle='" + layoutTitle + '\'' +
                '}';
    }
}
