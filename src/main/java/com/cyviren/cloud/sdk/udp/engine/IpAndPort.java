package com.cyviren.cloud.sdk.udp.engine;

import android.os.Parcel;
import android.os.Parcelable;

public final class IpAndPort implements Parcelable {
    public final String ip;
    public final int port;

    public IpAndPort(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public boolean equals(Object other) {
        if (!(other instanceof IpAndPort)) {
            return false;
        } else {
            IpAndPort o = (IpAndPort) other;
            return this.port == o.port && this.ip != null && this.ip.equals(o.ip);
        }
    }

    public int hashCode() {
        return this.ip.hashCode() * 37 + this.port;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor, which reads ip and then port.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ip);
        dest.writeInt(this.port);
    }

    private IpAndPort(Parcel in) {
        this.ip = in.readString();
        this.port = in.readInt();
    }

    public String toString() {
        return String.format("%s:%d", this.ip, this.port);
    }

    public static final Creator<IpAndPort> CREATOR = new Creator() {
        public IpAndPort createFromParcel(Parcel in) {
            return new IpAndPort(in);
        }

        public IpAndPort[] newArray(int size) {
            return new IpAndPort[size];
        }
    };
}
