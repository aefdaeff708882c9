/*
 * Stand-in for the Gwell P2P camera SDK's helpers (com.p2p.core.utils.MyUtils), which no
 * registry serves: screen units, the phone's identity, and the Wi-Fi settings packet that a
 * camera in access-point mode is sent (layout in apSendWifiLayout below).
 */
package com.p2p.core.utils;

import android.app.Activity;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class MyUtils {

    /** Command word of the Wi-Fi settings packet sent to a camera in access-point mode. */
    public static final int AP_CMD_SET_WIFI = 0x5701;
    /** Command word of the camera's answer to it (see UDPApHander). */
    public static final int AP_CMD_SET_WIFI_ACK = 0x5702;

    public static float dip2px(Context context, int dip) {
        return dip * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Address of the camera whose access point the phone is on: the gateway the phone's Wi-Fi got
     * from DHCP, or the loopback address when there is none (no Wi-Fi, as under test).
     */
    public static String getAPDeviceIp(Activity activity) {
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifi != null ? wifi.getDhcpInfo() : null;
        int gw = dhcp != null ? dhcp.gateway : 0;
        if (gw == 0) {
            return "127.0.0.1";
        }
        return (gw & 0xff) + "." + (gw >> 8 & 0xff) + "." + (gw >> 16 & 0xff) + "." + (gw >>> 24 & 0xff);
    }

    /**
     * apSendWifiLayout: little-endian ints AP_CMD_SET_WIFI, device id, type, then the lengths of
     * ssid, Wi-Fi password and device password, then those three strings in UTF-8.
     */
    public static byte[] getApSendWifi(String deviceId, String ssid, String wifiPassword, int type, String devicePassword) {
        byte[] s = bytes(ssid);
        byte[] p = bytes(wifiPassword);
        byte[] d = bytes(devicePassword);
        ByteBuffer b = ByteBuffer.allocate(24 + s.length + p.length + d.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(AP_CMD_SET_WIFI).putInt(parseId(deviceId)).putInt(type);
        b.putInt(s.length).putInt(p.length).putInt(d.length);
        b.put(s).put(p).put(d);
        return b.array();
    }

    /** The device's Android id (the stand-in's phone identity). */
    public static String getIMEI(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "0";
    }

    public static String getLocalMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi != null ? wifi.getConnectionInfo() : null;
        String mac = info != null ? info.getMacAddress() : null;
        return mac != null ? mac : "02:00:00:00:00:00";
    }

    static int parseId(String id) {
        try {
            return Integer.parseInt(id == null ? "" : id.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static byte[] bytes(String s) {
        return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
    }
}
