/*
 * Response for adding a device: the BaseResponse fields plus a data object holding gdveId.
 */
package com.britera.news;

public class AddDeviceResponse extends BaseResponse {
    public DeviceInfo data;

    public static class DeviceInfo {
        public String gdveId;
    }
}
