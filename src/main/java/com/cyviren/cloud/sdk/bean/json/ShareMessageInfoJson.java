/*
 * Holds the user's share messages as ShareMesageJson entries, plain field holders with no
 * conversion; the same entry shape serves shares made and received, and callers tell the direction
 * from which of the f* or t* sides is the current user.
 */
package com.cyviren.cloud.sdk.bean.json;

import java.util.List;

/**
 * The share messages of the user (/share/message): shares the user made (f* is the user) and
 * received (t* is the user).
 */
public class ShareMessageInfoJson {
    public List<ShareMesageJson> message;

    /**
     * One share message: the device (iotid, productId, deviceName), the sharer (fid, fName, fTel,
     * fEmail, fstatus), the receiver (tid, tName, tTel, tEmail, tstatus) and the time.
     */
    public static class ShareMesageJson {
        public int id;
        public String iotid;
        public int productId;
        public String deviceName;
        public int fid;
        public String fName;
        public String fTel;
        public String fEmail;
        public int fstatus;
        public int tid;
        public String tName;
        public String tTel;
        public String tEmail;
        public int tstatus;
        /**
         * time is a long, like the share time in ShareDeviceInfo.
         */
        public long time;
    }

    @Override
    public String toString() {
        return "ShareMessageInfoJson{message=" + message + '}';
    }
}
