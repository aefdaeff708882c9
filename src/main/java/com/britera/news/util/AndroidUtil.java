package com.britera.news.util;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Facts about the phone that the cloud requests carry.
 */
public class AndroidUtil {

	/** What Android reports instead of the real MAC since version 6. */
	private static final String HIDDEN_MAC = "02:00:00:00:00:00";

	/**
	 * The phone's identifier for the SMS requests (gssdMidentifying): the Wi-Fi MAC, such as
	 * "a4:50:46:12:34:56", read from the network interface when Android hides it, and the
	 * ANDROID_ID when neither is available. Never null.
	 */
	public static String getMac(Activity activity) {
		String mac = null;
		try {
			WifiManager wifi = (WifiManager) activity.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			if (wifi != null) {
				WifiInfo info = wifi.getConnectionInfo();
				if (info != null) {
					mac = info.getMacAddress();
				}
			}
		} catch (Exception e) {
			mac = null;
		}
		if (TextUtils.isEmpty(mac) || HIDDEN_MAC.equals(mac)) {
			mac = getInterfaceMac("wlan0");
		}
		if (TextUtils.isEmpty(mac) || HIDDEN_MAC.equals(mac)) {
			String androidId = null;
			try {
				androidId = Settings.Secure.getString(activity.getContentResolver(),
						Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
				androidId = null;
			}
			mac = TextUtils.isEmpty(androidId) ? "" : androidId;
		}
		return mac.toLowerCase(Locale.US);
	}

	/** Hardware address of the named interface as "aa:bb:...", or null. */
	private static String getInterfaceMac(String name) {
		try {
			List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface nif : all) {
				if (!nif.getName().equalsIgnoreCase(name)) {
					continue;
				}
				byte[] bytes = nif.getHardwareAddress();
				if (bytes == null || bytes.length == 0) {
					return null;
				}
				StringBuilder sb = new StringBuilder();
				for (byte b : bytes) {
					if (sb.length() > 0) {
						sb.append(':');
					}
					sb.append(String.format("%02x", b & 0xFF));
				}
				return sb.toString();
			}
		} catch (Exception e) {
			// no interface list: the caller falls back
		}
		return null;
	}
}
