/*
 * Describes a rule data point: an id, a list of symbol strings, a name, a list of id and value
 * pairs, and a field key. It and its nested KeyValue type pass between components as Parcelables,
 * with the outer type writing the pair list through KeyValue's own parcel methods, and both can
 * also be Java-serialized. toString prints the nested lists and relies on KeyValue's toString for
 * each pair.
 */
package com.cyviren.cloud.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class RuleDataPoint implements Parcelable, Serializable {

    private static final long serialVersionUID = -304668788462381591L;

    /**
     * symbol : 符号
     * name : 名称
     * valueList : 一组值
     * key : 字段名
     */

    public int id;
    public List<String> symbol;
    public String name;
    public List<KeyValue> valueList;
    public String key;

    public RuleDataPoint() {
    }

    /**
     * createStringArrayList and createTypedArrayList rebuild the lists written by writeStringList
     * and writeTypedList, and a list written as null comes back as null. The read order must
     * mirror the write order.
     */
    protected RuleDataPoint(Parcel in) {
        id = in.readInt();
        symbol = in.createStringArrayList();
        name = in.readString();
        valueList = in.createTypedArrayList(KeyValue.CREATOR);
        key = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeStringList(symbol);
        dest.writeString(name);
        // Each KeyValue is written through its own writeToParcel, so KeyValue.CREATOR must read id
        // and then value in that same order.
        dest.writeTypedList(valueList);
        dest.writeString(key);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RuleDataPoint> CREATOR = new Creator<RuleDataPoint>() {
        @Override
        public RuleDataPoint createFromParcel(Parcel in) {
            return new RuleDataPoint(in);
        }

        @Override
        public RuleDataPoint[] newArray(int size) {
            return new RuleDataPoint[size];
        }
    };

    @Override
    public String toString() {
        return "RuleDataPoint{" +
                "id=" + id +
                ", symbol=" + symbol +
                ", name='" + name + '\'' +
                ", valueList=" + valueList +
                ", key='" + key + '\'' +
                '}';
    }

    /**
     * One id and value pair for the data point, parcelled as the int id followed by the value
     * string.
     */
    public static class KeyValue implements Parcelable, Serializable {

        private static final long serialVersionUID = 1657106121784956525L;

        public int id;
        public String value;

        public KeyValue() {
        }

        protected KeyValue(Parcel in) {
            id = in.readInt();
            value = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(value);
        }

        public static final Creator<KeyValue> CREATOR = new Creator<KeyValue>() {
            @Override
            public KeyValue createFromParcel(Parcel in) {
                return new KeyValue(in);
            }

            @Override
            public KeyValue[] newArray(int size) {
                return new KeyValue[size];
            }
        };

        @Override
        public String toString() {
            return "KeyValue{" +
                    "id=" + id +
                    ", value='" + value + '\'' +
                    '}';
        }
    }
}
