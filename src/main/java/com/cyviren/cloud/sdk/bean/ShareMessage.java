/*
 * Holds one device-sharing message: an id, the device name and iotId, two parallel groups of name,
 * phone, id and email fields (one prefixed f, the other t), a product id, a long time and a
 * ShareStatusInfo. It is built from a parsed JSON message by copying each field and combining fid,
 * fstatus and tstatus into a new ShareStatusInfo. It then travels as a Parcelable or through Java
 * serialization. The parcel read and the parcel write both list the fourteen fields in one fixed
 * order, with statusInfo nested as its own Parcelable.
 */
package com.cyviren.cloud.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyviren.cloud.sdk.api.ShareStatusInfo;
import com.cyviren.cloud.sdk.bean.json.ShareMessageInfoJson;

import java.io.Serializable;

public class ShareMessage implements Parcelable, Serializable {

    private static final long serialVersionUID = 6339613984650619423L;

    public int id;
    public String deviceName;
    public String fName;
    public String fTel;
    public int fId;
    public String iotId;
    public String tName;
    public String tTel;
    public int tId;
    public long time;
    public int productId;
    public String fEmail;
    public String tEmail;
    public ShareStatusInfo statusInfo;

    /**
     * Copies every field from the JSON record, whose names differ in case (fid, iotid, tid) from
     * the fields here. The raw fstatus and tstatus values are kept only inside the new statusInfo.
     * A null argument fails with a NullPointerException on the first field read.
     */
    public ShareMessage(ShareMessageInfoJson.ShareMesageJson mesageJson) {
        this.id = mesageJson.id;
        this.deviceName = mesageJson.deviceName;
        this.fName = mesageJson.fName;
        this.fTel = mesageJson.fTel;
        this.fId = mesageJson.fid;
        this.iotId = mesageJson.iotid;
        this.tName = mesageJson.tName;
        this.tTel = mesageJson.tTel;
        this.tId = mesageJson.tid;
        this.time = mesageJson.time;
        this.statusInfo = new ShareStatusInfo(mesageJson.fid, mesageJson.fstatus, mesageJson.tstatus);
        this.productId = mesageJson.productId;
        this.fEmail = mesageJson.fEmail;
        this.tEmail = mesageJson.tEmail;
    }

    /**
     * Mirrors writeToParcel field for field. statusInfo is read with ShareStatusInfo's class
     * loader so the nested Parcelable's class can be resolved, and a statusInfo written as null
     * comes back as null.
     */
    protected ShareMessage(Parcel in) {
        id = in.readInt();
        deviceName = in.readString();
        fName = in.readString();
        fTel = in.readString();
        fId = in.readInt();
        iotId = in.readString();
        tName = in.readString();
        tTel = in.readString();
        tId = in.readInt();
        time = in.readLong();
        statusInfo = in.readParcelable(ShareStatusInfo.class.getClassLoader());
        productId = in.readInt();
        fEmail = in.readString();
        tEmail = in.readString();
    }

    public static final Creator<ShareMessage> CREATOR = new Creator<ShareMessage>() {
        @Override
        public ShareMessage createFromParcel(Parcel in) {
            return new ShareMessage(in);
        }

        @Override
        public ShareMessage[] newArray(int size) {
            return new ShareMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(deviceName);
        dest.writeString(fName);
        dest.writeString(fTel);
        dest.writeInt(fId);
        dest.writeString(iotId);
        dest.writeString(tName);
        dest.writeString(tTel);
        dest.writeInt(tId);
        dest.writeLong(time);
        // writeParcelable records the nested object's class name before its fields, which is what
        // lets readParcelable in the parcel constructor rebuild it.
        dest.writeParcelable(statusInfo, flags);
        dest.writeInt(productId);
        dest.writeString(fEmail);
        dest.writeString(tEmail);
    }

    @Override
    public String toString() {
        return "ShareMessage{" +
                "id=" + id +
                ", deviceName='" + deviceName + '\'' +
                ", fName='" + fName + '\'' +
                ", fTel='" + fTel + '\'' +
                ", fId=" + fId +
                ", iotId='" + iotId + '\'' +
                ", tName='" + tName + '\'' +
                ", tTel='" + tTel + '\'' +
                ", tId=" + tId +
                ", time=" + time +
                ", statusInfo=" + statusInfo +
                ", productId=" + productId +
                ", fEmail='" + fEmail + '\'' +
                ", tEmail='" + tEmail + '\'' +
                '}';
    }
}
