/*
 * Stand-in for the MacroVideo IPC camera SDK (com.macrovideo.sdk), which no registry serves.
 * The cameras are not rebuilt: SimulatedCamera holds simulated cameras in memory and the SDK
 * classes answer from them. Plain Java, no native library.
 */
package com.macrovideo.sdk.objects;

import android.graphics.Bitmap;

/**
 * One alarm a camera raised: its type, when it was saved and, once fetched, its picture.
 */
public class AlarmMessage {

	private final int nDevID;
	private final int nAlarmType;
	private final long lSaveTime;
	private final Bitmap image;

	public AlarmMessage(int nDevID, int nAlarmType, long lSaveTime, Bitmap image) {
		this.nDevID = nDevID;
		this.nAlarmType = nAlarmType;
		this.lSaveTime = lSaveTime;
		this.image = image;
	}

	public int getnDevID() {
		return nDevID;
	}

	public int getnAlarmType() {
		return nAlarmType;
	}

	public long getLSaveTime() {
		return lSaveTime;
	}

	/** The alarm picture; null in a message list, set in the answer of an image request. */
	public Bitmap getImage() {
		return image;
	}

	@Override
	public String toString() {
		return "AlarmMessage{dev=" + nDevID + ", type=" + nAlarmType + ", time=" + lSaveTime + "}";
	}
}
