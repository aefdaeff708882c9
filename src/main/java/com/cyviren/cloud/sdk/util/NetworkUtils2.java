/*
 * Reads the phone's current Wi-Fi link through the system WifiManager: the IPv4 address as an
 * InetAddress built from NetworkUtils' dotted text, and the access point's BSSID. Both methods
 * return null instead of throwing.
 */
package com.cyviren.cloud.sdk.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;

/**
 * 当前 Wi-Fi 连接的信息（配网用）
 */
public class NetworkUtils2 {

	/**
	 * 手机在 Wi-Fi 上的 IPv4 地址
	 * @param context Context
	 * @return 地址，未连接 Wi-Fi 时为 null
	 */
	public static InetAddress getInetAddress(Context context) {
		String ip = NetworkUtils.getWifiIpAddress(context);
		if (ip == null) {
			return null;
		}
		try {
			String[] parts = ip.split("\\.");
			byte[] bytes = new byte[4];
			for (int i = 0; i < 4; i++) {
				bytes[i] = (byte) Integer.parseInt(parts[i]);
			}
			return InetAddress.getByAddress(bytes);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 当前连接的 AP 的 BSSID
	 * @param context Context
	 * @return BSSID，如 "00:11:22:33:44:55"，取不到时为 null
	 */
	public static String getWifiBssid(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wm == null ? null : wm.getConnectionInfo();
			return info == null ? null : info.getBSSID();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
