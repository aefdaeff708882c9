package com.cyviren.cloud.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Patterns;

import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * Utilities for networking
 */
public final class NetworkUtils {

	/**
	 * Find the broadcast address of the network interface whose IPv4 address
	 * equals the Wi-Fi address of the device.
	 * 
	 * @param context
	 *            Application context containing valid parent context access to
	 *            ConnectivityManager
	 * @return the broadcast address as a String, or <code>null</code> if none
	 *         is found.
	 */
	public static String findLocalIpAddress(Context context) {
		String addrString = null;
		try {
			String targetAddress = getWifiIpAddress(context);

			if (targetAddress != null) {
				// This sets a JVM-wide system property that stays set after the method returns.
				System.setProperty("java.net.preferIPv4Stack", "true");
				Enumeration<NetworkInterface> niList = NetworkInterface
						.getNetworkInterfaces();
				while (niList.hasMoreElements()) {
					NetworkInterface iFace = niList.nextElement();
					if (iFace.isLoopback()) {
						continue;
					}
					for (InterfaceAddress address : iFace
							.getInterfaceAddresses()) {
						InetAddress broadCast = address.getBroadcast();
						if (broadCast != null) {
							addrString = broadCast.toString();
							if (addrString.length() > 1) {
								addrString = addrString.substring(1);
								if (Patterns.IP_ADDRESS.matcher(addrString)
										.matches()) {
									if (address.getAddress() != null) {
										byte[] bytes = address.getAddress()
												.getAddress();
										// Only 4-byte IPv4 addresses are compared. The & 0xff
										// turns a signed byte such as -64 into 192.
										if (bytes != null && bytes.length == 4) {
											String interfaceIp = String.format(
													"%d.%d.%d.%d",
													(bytes[0] & 0xff),
													(bytes[1] & 0xff),
													(bytes[2] & 0xff),
													(bytes[3] & 0xff)
												);
											if (targetAddress.equals(interfaceIp)) {
												return addrString;
											}
										}
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached when no non-loopback interface has both a broadcast address and an IPv4 address
		// equal to the Wi-Fi address.
		return null;
	}

	/**
	 * Is the active network of this device connected?
	 * 
	 * @param context
	 *            Application context containing valid parent context access to
	 *            ConnectivityManager
	 * @return <code>true</code> if the active network is connected,
	 *         <code>false</code> otherwise
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo state = cm.getActiveNetworkInfo();
		return state != null && state.isConnected();
	}

	/**
	 * Find address of Wi-Fi interface.
	 * 
	 * @param context
	 *            Application context containing valid parent context access to
	 *            ConnectivityManager and WifiManager
	 * @return If the active network is connected and Wi-Fi has an address
	 *         (IPv4), return a String like "10.0.2.25". Otherwise return
	 *         <code>null</code>.
	 * 
	 */
	public static String getWifiIpAddress(Context context) {
		// The labelled block lets the zero-address case break straight to the null return.
		COND : {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo state = cm.getActiveNetworkInfo();
			// Only the active network's connection state is checked, not its type. If the active
			// network is not Wi-Fi, the Wi-Fi address read below can be 0.
			if (state != null && state.isConnected()) {
				WifiManager wm = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				WifiInfo conDef = wm.getConnectionInfo();
				int addr = conDef.getIpAddress(); // as a little-endian
													// native 4-byte int
				if (0 != addr) { // false if we're not CONNECTED
					addr = Integer.reverseBytes(addr); // lowest byte of the
														// original value is
														// printed first
					return String.format("%d.%d.%d.%d", (addr >> 24) & 0xFF,
							(addr >> 16) & 0xFF, (addr >> 8) & 0xFF, addr
									& 0xFF);
				} else
					break COND;
			}
		}

		return null;
	}

}
