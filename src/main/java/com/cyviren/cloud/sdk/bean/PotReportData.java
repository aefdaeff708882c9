/*
 * Holds two lists of time and value samples, under temp and water, and passes them between
 * components as a Parcelable or through Java serialization. Equality and hashing use both lists
 * and nothing else.
 */
package com.cyviren.cloud.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

@Deprecated
public class PotReportData implements Parcelable, Serializable {

    private static final long serialVersionUID = -993476187673188277L;

    /**
     * temp : 温度
     * water : 水位
     */

    public List<TimeAndValue> temp;
    public List<TimeAndValue> water;

    public PotReportData() {
    }

    protected PotReportData(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PotReportData> CREATOR = new Creator<PotReportData>() {
        @Override
        public PotReportData createFromParcel(Parcel in) {
            return new PotReportData(in);
        }

        @Override
        public PotReportData[] newArray(int size) {
            return new PotReportData[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PotReportData that = (PotReportData) o;

        // A null list equals only a null list; otherwise List.equals compares element by element,
        // and since TimeAndValue does not override equals, elements match only when they are the
        // same instance.
        if (temp != null ? !temp.equals(that.temp) : that.temp != null) return false;
        return water != null ? water.equals(that.water) : that.water == null;

    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier hash over temp and then water, with a null list counting as
        // 0. This stays consistent with equals because both use the same two fields.
        int result = temp != null ? temp.hashCode() : 0;
        result = 31 * result + (water != null ? water.hashCode() : 0);
        return result;
    }

    /**
     * One sample in a report list, carried as a Parcelable or through Java serialization.
     */
    public static class TimeAndValue implements Parcelable, Serializable {

        public String n;
        public String t;
        public String v;

        public TimeAndValue() {

        }

        /**
         * Reads t and then v, the same order in which writeToParcel writes them.
         */
        protected TimeAndValue(Parcel in) {
            t = in.readString();
            v = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(t);
            dest.writeString(v);
        }

        public static final Creator<TimeAndValue> CREATOR = new Creator<TimeAndValue>() {
            @Override
            public TimeAndValue createFromParcel(Parcel in) {
                return new TimeAndValue(in);
            }

            @Override
            public TimeAndValue[] newArray(int size) {
                return new TimeAndValue[size];
            }
        };

    }

}
