/*
 * Stand-in for the MacroVideo IPC camera SDK (com.macrovideo.sdk), which no registry serves.
 * The cameras are not rebuilt: SimulatedCamera holds simulated cameras in memory and the SDK
 * classes answer from them. Plain Java, no native library.
 */
package com.macrovideo.sdk.push;

/**
 * The phone that registers for camera alarm pushes: the push service keeps it by its push token.
 */
public class PhoneClient {

	private final String strToken;

	public PhoneClient(String strToken, String strPhoneName, String strAccessKey, String strSecretKey,
			Long lAccessId, String strUserID, boolean bRecvAlarm, boolean bSound, boolean bVibrate,
			String strReserve, String strLanguage) {
		this.strToken = strToken;
	}

	public String getStrToken() {
		return strToken;
	}
}
