/*
 * Stand-in for the MacroVideo IPC camera SDK (com.macrovideo.sdk), which no registry serves.
 * The cameras are not rebuilt: SimulatedCamera holds simulated cameras in memory and the SDK
 * classes answer from them. Plain Java, no native library.
 */
package com.macrovideo.sdk.push;

/**
 * The phone that registers for camera alarm pushes: its push token and push account, and how it
 * wants alarms delivered.
 */
public class PhoneClient {

	private final String strToken;
	private final String strPhoneName;
	private final String strAccessKey;
	private final String strSecretKey;
	private final Long lAccessId;
	private final String strUserID;
	private final boolean bRecvAlarm;
	private final boolean bSound;
	private final boolean bVibrate;
	private final String strReserve;
	private final String strLanguage;

	public PhoneClient(String strToken, String strPhoneName, String strAccessKey, String strSecretKey,
			Long lAccessId, String strUserID, boolean bRecvAlarm, boolean bSound, boolean bVibrate,
			String strReserve, String strLanguage) {
		this.strToken = strToken;
		this.strPhoneName = strPhoneName;
		this.strAccessKey = strAccessKey;
		this.strSecretKey = strSecretKey;
		this.lAccessId = lAccessId;
		this.strUserID = strUserID;
		this.bRecvAlarm = bRecvAlarm;
		this.bSound = bSound;
		this.bVibrate = bVibrate;
		this.strReserve = strReserve;
		this.strLanguage = strLanguage;
	}

	public String getStrToken() {
		return strToken;
	}

	public String getStrPhoneName() {
		return strPhoneName;
	}

	public String getStrAccessKey() {
		return strAccessKey;
	}

	public Long getlAccessId() {
		return lAccessId;
	}

	public String getStrUserID() {
		return strUserID;
	}

	public boolean isbRecvAlarm() {
		return bRecvAlarm;
	}

	public boolean isbSound() {
		return bSound;
	}

	public boolean isbVibrate() {
		return bVibrate;
	}

	public String getStrLanguage() {
		return strLanguage;
	}
}
