/*
 * Maps the device-list reply: data.deviceList holds Device entries whose fields, type and status
 * included, are all carried as strings.
 */
package com.britera.news;

import java.util.List;

public class DeviceInfoResponse extends BaseResponse {
    public DeviceInfo data;

    public static class DeviceInfo {
        public List<Device> deviceList;
    }

    public static class Device {
        public String gdveId;
        public String gdveName;
        public String gdveDescribe;
        public String gdveContent;
        public String gdveAddress;
        public String gdveType;
        public String gdveItemno;
        public String gdveIdentifying;
        public String gdveStatus;
    }
}
