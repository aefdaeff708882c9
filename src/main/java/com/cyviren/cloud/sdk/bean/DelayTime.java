/*
 * Holds a timer's settings for one device data point: zone, time, delay interval, a repeat bit
 * mask, status, and the key and value to set. It travels by Parcel or Java serialization and can
 * be shallow-copied with clone. getWeek unpacks the repeat mask into its set bits. Equality and
 * hashing use id alone, so two timers with the same id count as equal in sets and maps whatever
 * their other fields hold.
 */
package com.cyviren.cloud.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 定时器
 */
public class DelayTime implements Parcelable, Serializable, Cloneable {
    /**
     * id
     */
    public int id;
    /**
     * iotId
     */
    public String iotId;
    /**
     * 时区
     */
    public float zone;
    /**
     * 时间
     */
    public int time;
    /**
     * 循环
     */
    public int circle;
    /**
     * 数据点id
     */
    public int dpId;
    /**
     * 数据点key
     */
    public String dpKey;
    /**
     * 数据点值
     */
    public String dpValue;
    /**
     * 延时时间间隔
     */
    public int timeInterval;
    /**
     * 状态 1 运行中 0 结束
     */
    public int status;

    /**
     * Values for status; nothing here restricts status to these two.
     */
    public static final int STATUS_OPEN = 1;
    public static final int STATUS_CLOSE = 0;

    private static final long serialVersionUID = 6753154072328456719L;

    public DelayTime() {
    }

    public DelayTime(int time, int timeInterval, String dpKey, String dpValue) {
        // zone is still its default 0 when formatted, so where the locale's decimal separator is a
        // point it parses back to 0.0f. If the text cannot be parsed, as with a comma separator,
        // zone falls back to 8.0f. id, iotId, dpId and status keep their defaults.
        try {
            zone = Float.parseFloat(new DecimalFormat("#.00").format(zone));
        } catch (Exception e) {
            zone = 8.0f;
        }
        this.time = time;
        // 0x80 lies above the seven bits getWeek inspects, so a timer built by this constructor
        // returns an empty list from getWeek.
        this.circle = 0x80;
        this.timeInterval = timeInterval;
        this.dpKey = dpKey;
        this.dpValue = dpValue;
    }

    /**
     * Field order must match writeToParcel exactly, including the float zone between iotId and
     * time.
     */
    protected DelayTime(Parcel in) {
        id = in.readInt();
        iotId = in.readString();
        zone = in.readFloat();
        time = in.readInt();
        circle = in.readInt();
        dpId = in.readInt();
        dpKey = in.readString();
        dpValue = in.readString();
        timeInterval = in.readInt();
        status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(iotId);
        dest.writeFloat(zone);
        dest.writeInt(time);
        dest.writeInt(circle);
        dest.writeInt(dpId);
        dest.writeString(dpKey);
        dest.writeString(dpValue);
        dest.writeInt(timeInterval);
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DelayTime> CREATOR = new Creator<DelayTime>() {
        @Override
        public DelayTime createFromParcel(Parcel in) {
            return new DelayTime(in);
        }

        @Override
        public DelayTime[] newArray(int size) {
            return new DelayTime[size];
        }
    };

    /**
     * Tests each of the seven low bits of circle in turn and returns the set ones as their bit
     * values in ascending order. For circle 0x85 the list is [0x1, 0x4], because 0x80 is not
     * examined.
     */
    public List<Integer> getWeek() {
        List<Integer> value = new ArrayList<>();
        if ((circle & 0x1) == 0x1) {
            value.add(0x1);
        }
        if ((circle & 0x2) == 0x2) {
            value.add(0x2);
        }
        if ((circle & 0x4) == 0x4) {
            value.add(0x4);
        }
        if ((circle & 0x8) == 0x8) {
            value.add(0x8);
        }
        if ((circle & 0x10) == 0x10) {
            value.add(0x10);
        }
        if ((circle & 0x20) == 0x20) {
            value.add(0x20);
        }
        if ((circle & 0x40) == 0x40) {
            value.add(0x40);
        }
        return value;
    }

    /**
     * Compares id only, so instances that differ in every other field are still equal; hashCode
     * returns the same id to keep equal objects hashing alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DelayTime delayTime = (DelayTime) o;

        return id == delayTime.id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    /**
     * Copies field by field via Object.clone, which does not throw here because the class
     * implements Cloneable. The String fields end up shared, and since strings are immutable,
     * changing a field on the copy leaves the original alone.
     */
    @Override
    public DelayTime clone() throws CloneNotSupportedException {
        return (DelayTime) super.clone();
    }

    @Override
    public String toString() {
        return "DelayTime{" +
                "id=" + id +
                ", iotId='" + iotId + '\'' +
                ", zone=" + zone +
                ", time=" + time +
                ", circle=" + circle +
                ", dpId=" + dpId +
                ", dpKey='" + dpKey + '\'' +
                ", dpValue='" + dpValue + '\'' +
                ", timeInterval=" + timeInterval +
                ", status=" + status +
                '}';
    }
}
