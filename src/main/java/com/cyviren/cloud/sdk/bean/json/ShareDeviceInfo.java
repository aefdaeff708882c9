/*
 * Holds the shares of one device as ShareSingleInfo entries; format turns each into a
 * DeviceShareInfo, handing the sharer id and both statuses to ShareStatusInfo, which works out the
 * status for the current user.
 */
package com.cyviren.cloud.sdk.bean.json;

import com.cyviren.cloud.sdk.api.ShareStatusInfo;
import com.cyviren.cloud.sdk.bean.DeviceShareInfo;

import java.util.List;

/**
 * Whom one device is shared with (/share/device/single).
 */
public class ShareDeviceInfo {
    public List<ShareSingleInfo> shareSingle;

    /**
     * One share of the device: sharer fid, receiver tid (name tName, avatar headimag), both sides'
     * status and when it was made.
     */
    public static class ShareSingleInfo {
        public int id;
        public int fid;
        public int tid;
        public String tName;
        public String headimag;
        public int fstatus;
        public int tstatus;
        public long time;

        /**
         * The share as a DeviceShareInfo. Its status is worked out for the user logged in now.
         */
        public DeviceShareInfo format() {
            DeviceShareInfo info = new DeviceShareInfo();
            // fid reaches the result only through ShareStatusInfo and is not kept as a field of
            // its own; id is not copied at all.
            info.statusInfo = new ShareStatusInfo(fid, fstatus, tstatus);
            info.headimag = headimag;
            info.sharedUserName = tName;
            info.tid = tid;
            info.time = time;
            return info;
        }
    }

    @Override
    public String toString() {
        return "ShareDeviceInfo{shareSingle=" + shareSingle + '}';
    }
}
