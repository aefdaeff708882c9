/*
 * Carries a notice with content, creation time and title, and can pull extra fields from JSON held
 * in content. Only content, createTime and title go through the Parcel, so dpKey, mac, confvalue
 * and curvalue are null after unparceling until format() is called again.
 */
package com.cyviren.cloud.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * description: 通知消息
 */
public class NoticeMessage implements Parcelable, Serializable {
    private static final long serialVersionUID = -8982977012852133084L;

    public String content;
    public long createTime;
    public String title;

    public String dpKey;
    public String mac;
    public String confvalue;
    public String curvalue;

    protected NoticeMessage(Parcel in) {
        content = in.readString();
        createTime = in.readLong();
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeLong(createTime);
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NoticeMessage> CREATOR = new Creator<NoticeMessage>() {
        @Override
        public NoticeMessage createFromParcel(Parcel in) {
            return new NoticeMessage(in);
        }

        @Override
        public NoticeMessage[] newArray(int size) {
            return new NoticeMessage[size];
        }
    };

    @Override
    public String toString() {
        return "NoticeMessage{" +
                "content='" + content + '\'' +
                ", createTime=" + createTime +
                ", title='" + title + '\'' +
                '}';
    }

    public void format() {
        if (content != null) {
            // Gson parses content as a NoticeMessage, and only four fields are copied over.
            // Malformed JSON throws JsonSyntaxException out of this method, and a null content
            // leaves the fields as they were.
            NoticeMessage temp = new Gson().fromJson(content, NoticeMessage.class);
            dpKey = temp.dpKey;
            confvalue = temp.confvalue;
            curvalue = temp.curvalue;
            mac = temp.mac;
        }
    }
}
