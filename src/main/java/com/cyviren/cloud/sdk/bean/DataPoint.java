/*
 * Describes one data point: its ids, unit, type code, key, name, text value and update time. All
 * nine fields are copied to and from a Parcel in one fixed order, and the object can also go
 * through Java serialization.
 */
package com.cyviren.cloud.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class DataPoint implements Parcelable, Serializable {
    public int id;
    public int unit;
    public long updateTime;
    public String name;
    public String value;
    public int isdelete;
    /**
     * Holds one of the TYPE_ codes declared below; value stays a String whatever the code is.
     */
    public int type;
    public String key;
    public int productId;

    /**
     * Codes 0 through 6 for the type field; nothing in this class checks that type is in that
     * range.
     */
    public static final int TYPE_INT = 0;
    public static final int TYPE_BOOL = 1;
    public static final int TYPE_ENUM = 2;
    public static final int TYPE_STRING = 3;
    public static final int TYPE_FLOAT = 4;
    public static final int TYPE_ERROR = 5;
    public static final int TYPE_BINARY = 6;

    private static final long serialVersionUID = 5809586686769377245L;

    public DataPoint() {
    }

    /**
     * Reads id, unit, updateTime, name, value, isdelete, type, key and productId, exactly as
     * writeToParcel writes them. updateTime must stay a long on both sides, or every later field
     * is read from the wrong offset.
     */
    protected DataPoint(Parcel in) {
        id = in.readInt();
        unit = in.readInt();
        updateTime = in.readLong();
        name = in.readString();
        value = in.readString();
        isdelete = in.readInt();
        type = in.readInt();
        key = in.readString();
        productId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(unit);
        dest.writeLong(updateTime);
        dest.writeString(name);
        dest.writeString(value);
        dest.writeInt(isdelete);
        dest.writeInt(type);
        dest.writeString(key);
        dest.writeInt(productId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DataPoint> CREATOR = new Creator<DataPoint>() {
        @Override
        public DataPoint createFromParcel(Parcel in) {
            return new DataPoint(in);
        }

        @Override
        public DataPoint[] newArray(int size) {
            return new DataPoint[size];
        }
    };

    @Override
    public String toString() {
        return "DataPoint{" +
                "id=" + id +
                ", unit=" + unit +
                ", updateTime=" + updateTime +
                ", name='" + name + '\'' +
                ", value='" + value + '\'' +
                ", isdelete=" + isdelete +
                ", type=" + type +
                ", key='" + key + '\'' +
                ", productId=" + productId +
                '}';
    }
}
