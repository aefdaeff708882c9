/*
 * Describes one sub-device attached to a device: a local int id plus the iotId, subsetId, type,
 * name, key and kinds fields, which are marked with Expose. A Gson instance built with
 * excludeFieldsWithoutExposeAnnotation serializes and parses only those six fields and leaves id
 * out. The Parcelable path carries all seven fields in a fixed order.
 */
package com.cyviren.cloud.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class SubDeviceKey implements Parcelable, Serializable {

    private static final long serialVersionUID = -3137249548253385181L;

    /**
     * iotId:设备id
     * subsetId:子设备id
     * type:子设备的品类类型
     * name:子设备的名字
     * key:子设备的按钮个数
     * kinds:子设备的按钮编号
     */

    public int id;
    @Expose
    public String iotId;
    @Expose
    public String subsetId;
    @Expose
    public int type;
    @Expose
    public String name;
    @Expose
    public int key;
    @Expose
    public int kinds;

    public SubDeviceKey() {
    }

    /**
     * Reads id, iotId, subsetId, type, name, key and kinds in the exact order writeToParcel writes
     * them. Ints and strings alternate, so any reordering corrupts every field after it.
     */
    protected SubDeviceKey(Parcel in) {
        id = in.readInt();
        iotId = in.readString();
        subsetId = in.readString();
        type = in.readInt();
        name = in.readString();
        key = in.readInt();
        kinds = in.readInt();
    }

    public static final Creator<SubDeviceKey> CREATOR = new Creator<SubDeviceKey>() {
        @Override
        public SubDeviceKey createFromParcel(Parcel in) {
            return new SubDeviceKey(in);
        }

        @Override
        public SubDeviceKey[] newArray(int size) {
            return new SubDeviceKey[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(iotId);
        dest.writeString(subsetId);
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeInt(key);
        dest.writeInt(kinds);
    }

    @Override
    public String toString() {
        return "SubDeviceKey{" +
                "id=" + id +
                ", iotId='" + iotId + '\'' +
                ", subsetId='" + subsetId + '\'' +
                ", type=" + type +
                ", name='" + name + '\'' +
                ", key=" + key +
                ", kinds=" + kinds +
                '}';
    }
}
