/*
 * Holds an alert rule for a data point so it can be sent as a Parcel or serialized. The public
 * constructor fills the fields a client sets and leaves id at 0 and productId, createTime and
 * iotId at their defaults. The Parcel constructor and writeToParcel share one fixed order over all
 * fourteen fields.
 */
package com.cyviren.cloud.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * description: 报警规则
 */
public class NoticeRule implements Parcelable, Serializable {
    private static final long serialVersionUID = 2167408960736185741L;

    public long id;
    public String condition;
    public String content;
    public String dpKey;
    public String dpName;
    public int productId;
    public int status;
    public String title;
    public long createTime;
    public String iotId;
    public int noticeTypeFlag;
    public int noticeUserFlag;
    public String wxOauthId;
    public String wxTempletId;

    public NoticeRule(String dpKey, String title, String content, String dpName,
                      String condition, boolean isOpen, int noticeType, int noticeUserFlag,
                      String wxOauthId, String wxTempletId) {
        id = 0;
        // The switch is stored inverted: an open rule has status 0 and a closed one has status 1,
        // which isOpened reads back.
        status = isOpen ? 0 : 1;
        this.dpKey = dpKey;
        this.title = title;
        this.content = content;
        this.dpName = dpName;
        this.condition = condition;
        this.noticeTypeFlag = noticeType;
        this.noticeUserFlag = noticeUserFlag;
        this.wxOauthId = wxOauthId;
        this.wxTempletId = wxTempletId;
    }

    protected NoticeRule(Parcel in) {
        // Must mirror writeToParcel exactly. Long, int and string fields are mixed, so any swap
        // misreads the rest of the stream, not just one value.
        id = in.readLong();
        condition = in.readString();
        content = in.readString();
        dpKey = in.readString();
        dpName = in.readString();
        productId = in.readInt();
        status = in.readInt();
        title = in.readString();
        createTime = in.readLong();
        iotId = in.readString();
        noticeTypeFlag = in.readInt();
        noticeUserFlag = in.readInt();
        wxOauthId = in.readString();
        wxTempletId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(condition);
        dest.writeString(content);
        dest.writeString(dpKey);
        dest.writeString(dpName);
        dest.writeInt(productId);
        dest.writeInt(status);
        dest.writeString(title);
        dest.writeLong(createTime);
        dest.writeString(iotId);
        dest.writeInt(noticeTypeFlag);
        dest.writeInt(noticeUserFlag);
        dest.writeString(wxOauthId);
        dest.writeString(wxTempletId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NoticeRule> CREATOR = new Creator<NoticeRule>() {
        @Override
        public NoticeRule createFromParcel(Parcel in) {
            return new NoticeRule(in);
        }

        @Override
        public NoticeRule[] newArray(int size) {
            return new NoticeRule[size];
        }
    };

    public boolean isOpened() {
        // Only status 0 counts as open; 1 or any other value reads as closed.
        return status == 0;
    }

    @Override
    public String toString() {
        // Prints noticeTypeFlag under the label noticeType.
        return "NoticeRule{" +
                "id=" + id +
                ", condition='" + condition + '\'' +
                ", content='" + content + '\'' +
                ", dpKey='" + dpKey + '\'' +
                ", dpName='" + dpName + '\'' +
                ", productId=" + productId +
                ", status=" + status +
                ", title='" + title + '\'' +
                ", createTime=" + createTime +
                ", iotId='" + iotId + '\'' +
                ", noticeType=" + noticeTypeFlag +
                ", noticeUserFlag=" + noticeUserFlag +
                ", wxOauthId='" + wxOauthId + '\'' +
                ", wxTempletId='" + wxTempletId + '\'' +
                '}';
    }
}
