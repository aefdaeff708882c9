/*
 * Converts device records to and from a flat text form, with fields split by "|" and records by
 * ",". getDeviceInfo writes one record per DeviceSync, led by a digit for the operation.
 * getDevices splits a server string into rows with paresStr and turns each row of at least eight
 * fields into a DeviceSync through castToDeviceSync, URL-decoding the remark name on the way. The
 * written form starts with the operation code and has no drop flag. The parsed form starts with
 * the modify time and carries the drop flag as its eighth field.
 */
package com.cydara.utils;

import com.cydara.entity.DeviceSync;
import com.cydara.entity.OptionType;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class DeviceInfoCastUtils {
    public static String getDeviceInfo(OptionType ao, List<DeviceSync> devices) {
        // "0" stays for any OptionType other than Drop, Add or Update.
        String option = "0";
        switch (ao) {
            case Drop:
                option = "2";
                break;
            case Add:
                option = "1";
                break;
            case Update:
                option = "3";
                break;
            default:
                break;
        }

        // Every record is followed by a comma, e.g. two devices give
        // "1|t|v|g|d|p|k|n,1|t|v|g|d|p|k|n," before the return step.
        StringBuilder sb = new StringBuilder();
        for (DeviceSync device : devices) {
            sb.append(option + "|" +
                    device.getModifyTime() + "|" +
                    device.getDeviceInfoVersion() + "|" +
                    device.getGroupID() + "|" +
                    device.getDeviceID() + "|" +
                    device.getPermission() + "|" +
                    device.getSecretKey() + "|" +
                    device.getRemarkName() + ",");
        }

        // Removes the final character, the comma after the last record.
        return sb.toString().substring(0, sb.length() - 1);

    }


    /**
     * Returns an empty list, never null, for null or empty input; rows that castToDeviceSync
     * rejects are left out.
     */
    public static List<DeviceSync> getDevices(String result) {
        List<DeviceSync> devices = new ArrayList<DeviceSync>();
        //解析数据
        String[][] data = paresStr(result);
        if (data == null) {
            return devices;
        }
        for (int x = 0; x < data.length; x++) {
            DeviceSync deviceSync = castToDeviceSync(data[x]);
            if (deviceSync != null) {
                devices.add(deviceSync);
            }
        }
        return devices;
    }

    /**
     * 转换成 DeviceSync
     *
     * @param deviceInfo
     * @return
     */
    private static DeviceSync castToDeviceSync(String[] deviceInfo) {
        DeviceSync deviceSync = null;
        // Rows with fewer than eight fields give null, which getDevices skips; fields past the
        // eighth fall through the switch and are ignored.
        if (deviceInfo.length < 8) {
            return deviceSync;
        }
        deviceSync = new DeviceSync();
        for (int i = 0; i < deviceInfo.length; i++) {
            switch (i) {
                case 0:
                    deviceSync.setModifyTime(deviceInfo[i]);
                    break;
                case 1:
                    deviceSync.setDeviceInfoVersion(deviceInfo[i]);
                    break;
                case 2:
                    deviceSync.setGroupID(deviceInfo[i]);
                    break;
                case 3:
                    deviceSync.setDeviceID(deviceInfo[i]);
                    break;
                case 4:
                    deviceSync.setPermission(deviceInfo[i]);
                    break;
                case 5:
                    deviceSync.setSecretKey(deviceInfo[i]);
                    break;
                case 6:
                    String srcName = deviceInfo[i];
                    try {
                        // Remark names arrive percent-encoded as UTF-8; if decoding fails, the raw
                        // text is kept.
                        String UrlDecoderName = URLDecoder.decode(srcName, "utf-8");
                        deviceSync.setRemarkName(UrlDecoderName);
                    } catch (Exception e) {
                        e.printStackTrace();
                        deviceSync.setRemarkName(srcName);
                    }
                    break;
                case 7:
                    deviceSync.setDropFlag(deviceInfo[i]);
                    break;
            }
        }
        return deviceSync;
    }

    /**
     * Splits into a jagged array, returning null for null or empty input, e.g. "a|b,c" gives
     * {{"a","b"},{"c"}}. String.split drops trailing empty strings, so a record ending in "|"
     * yields fewer fields and may fall below eight.
     */
    public static String[][] paresStr(String info) {
        String[][] result = null;
        if (info == null || "".equals(info)) {
            return result;
        }
        String firstBreak = ",";
        // The pipe is escaped because split takes a regular expression, where a bare "|" means
        // alternation.
        String secondBreak = "\\|";
        String[] first = info.split(firstBreak);
        result = new String[first.length][];
        for (int i = 0; i < first.length; i++) {
            String[] second = first[i].split(secondBreak);
            result[i] = new String[second.length];
            for (int j = 0; j < second.length; j++) {
                result[i][j] = second[j];
            }
        }
        return result;
    }

}
