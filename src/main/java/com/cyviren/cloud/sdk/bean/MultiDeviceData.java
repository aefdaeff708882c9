/*
 * Holds a string tt and a list of k/v string pairs, which are parceled or serialized in that
 * order. Equality is defined over both fields, and the class is marked deprecated.
 */
package com.cyviren.cloud.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

@Deprecated
public class MultiDeviceData implements Parcelable, Serializable {
    private static final long serialVersionUID = 4192022881165109776L;

    public String tt;
    public List<KeyAndValue> dpv;

    public MultiDeviceData() {
    }

    protected MultiDeviceData(Parcel in) {
        tt = in.readString();
        dpv = in.createTypedArrayList(KeyAndValue.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tt);
        dest.writeTypedList(dpv);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MultiDeviceData> CREATOR = new Creator<MultiDeviceData>() {
        @Override
        public MultiDeviceData createFromParcel(Parcel in) {
            return new MultiDeviceData(in);
        }

        @Override
        public MultiDeviceData[] newArray(int size) {
            return new MultiDeviceData[size];
        }
    };

    /**
     * Does not override equals or hashCode, so two pairs are equal only when they are the same
     * object.
     */
    public static class KeyAndValue implements Parcelable, Serializable {
        private static final long serialVersionUID = -699668873749959985L;

       public String k;
       public String v;

        public KeyAndValue() {
        }

        protected KeyAndValue(Parcel in) {
            k = in.readString();
            v = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(k);
            dest.writeString(v);
        }

        public static final Creator<KeyAndValue> CREATOR = new Creator<KeyAndValue>() {
            @Override
            public KeyAndValue createFromParcel(Parcel in) {
                return new KeyAndValue(in);
            }

            @Override
            public KeyAndValue[] newArray(int size) {
                return new KeyAndValue[size];
            }
        };
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using getClass() rather than instanceof means a subclass instance is never equal to a
        // MultiDeviceData.
        if (o == null || getClass() != o.getClass()) return false;

        MultiDeviceData that = (MultiDeviceData) o;

        if (tt != null ? !tt.equals(that.tt) : that.tt != null) return false;
        // List.equals compares elements with KeyAndValue's identity equality. Two lists built
        // separately with the same k and v values therefore still make the objects unequal.
        return dpv != null ? dpv.equals(that.dpv) : that.dpv == null;

    }

    @Override
    public int hashCode() {
        // Combines both fields with the usual 31 multiplier and treats null as 0. Objects that
        // equals treats as equal also share a hash.
        int result = tt != null ? tt.hashCode() : 0;
        result = 31 * result + (dpv != null ? dpv.hashCode() : 0);
        return result;
    }
}
