/*
 * Holds one linkage entry, an integer id and six strings, so it can travel between Android
 * components as a Parcel or through Java serialization. A Parcel stores no field names, so the
 * Parcel constructor and writeToParcel must use the same fixed order: id, then cKey, cSymbol,
 * cValue, aKey, aSymbol, aValue.
 */
package com.cyviren.cloud.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * description: 联动
 */
public class Linkage implements Parcelable, Serializable {
    /**
     * Fixed so Java serialization keeps accepting stored instances after compatible edits to the
     * class.
     */
    private static final long serialVersionUID = -2547007470909841260L;

    public int id;
    public String cKey;
    public String cSymbol;
    public String cValue;
    public String aKey;
    public String aSymbol;
    public String aValue;

    public Linkage() {
    }

    /**
     * Reading out of order would shift each later string into the wrong field without raising any
     * error.
     */
    protected Linkage(Parcel in) {
        id = in.readInt();
        cKey = in.readString();
        cSymbol = in.readString();
        cValue = in.readString();
        aKey = in.readString();
        aSymbol = in.readString();
        aValue = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(cKey);
        dest.writeString(cSymbol);
        dest.writeString(cValue);
        dest.writeString(aKey);
        dest.writeString(aSymbol);
        dest.writeString(aValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Linkage> CREATOR = new Creator<Linkage>() {
        @Override
        public Linkage createFromParcel(Parcel in) {
            return new Linkage(in);
        }

        @Override
        public Linkage[] newArray(int size) {
            return new Linkage[size];
        }
    };

    @Override
    public String toString() {
        return "Linkage{" +
                "id=" + id +
                ", cKey='" + cKey + '\'' +
                ", cSymbol='" + cSymbol + '\'' +
                ", cValue='" + cValue + '\'' +
                ", aKey='" + aKey + '\'' +
                ", aSymbol='" + aSymbol + '\'' +
                ", aValue='" + aValue + '\'' +
                '}';
    }
}
