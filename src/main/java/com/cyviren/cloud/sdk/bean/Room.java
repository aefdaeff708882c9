/*
 * Carries a room record made of two int ids, a name, a type string and a floor string, and passes
 * it between components as a Parcelable or through Java serialization. It does not override equals
 * or hashCode, so two Room objects are equal only when they are the same instance.
 */
package com.cyviren.cloud.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Room implements Parcelable, Serializable {

    private static final long serialVersionUID = -4353730843689098430L;

    /**
     * roomType : 类型
     * roomFllor : 楼层
     */

    public int id;
    public int pid;
    public String name;
    public String roomType;
    public String roomFllor;

    public Room() {
    }

    /**
     * Reads id, pid, name, roomType and roomFllor in that order, which must stay in step with
     * writeToParcel; reading a string where an int was written would misalign every field after
     * it.
     */
    protected Room(Parcel in) {
        id = in.readInt();
        pid = in.readInt();
        name = in.readString();
        roomType = in.readString();
        roomFllor = in.readString();
    }

    public static final Creator<Room> CREATOR = new Creator<Room>() {
        @Override
        public Room createFromParcel(Parcel in) {
            return new Room(in);
        }

        @Override
        public Room[] newArray(int size) {
            return new Room[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(pid);
        dest.writeString(name);
        dest.writeString(roomType);
        dest.writeString(roomFllor);
    }

    @Override
    public String toString() {
        return "Room{" +
                "id=" + id +
                ", pid=" + pid +
                ", name='" + name + '\'' +
                ", roomType='" + roomType + '\'' +
                ", roomFllor='" + roomFllor + '\'' +
                '}';
    }
}
