/*
 * Stand-in for the MacroVideo IPC camera SDK (com.macrovideo.sdk), which no registry serves.
 * The cameras are not rebuilt: SimulatedCamera holds simulated cameras in memory and the SDK
 * classes answer from them. Plain Java, no native library.
 */
package com.macrovideo.sdk.setting;

import com.macrovideo.sdk.custom.SimulatedCamera;

/** A camera's record settings and storage card state (sizes in MB). */
public class RecordInfo {

	private final int nResult;
	private boolean bAutoRecord;
	private boolean bAlarmRecord;
	private int nFullRecordOP;
	private int nFrameSize;
	private int nAudioEnable;
	private int nDiskSize;
	private int nDiskRemainSize;
	private int nRecordStat;

	/** A failed answer: only the result code is set. */
	public RecordInfo(int nResult) {
		this.nResult = nResult;
	}

	static RecordInfo of(SimulatedCamera camera) {
		RecordInfo info = new RecordInfo(SimulatedCamera.RESULT_SUCCESS);
		info.bAutoRecord = camera.isAutoRecord();
		info.bAlarmRecord = camera.isAlarmRecord();
		info.nFullRecordOP = camera.getFullRecordOP();
		info.nFrameSize = camera.getFrameSize();
		info.nAudioEnable = camera.getAudioEnable();
		info.nDiskSize = camera.getDiskSizeMB();
		info.nDiskRemainSize = camera.getDiskRemainMB();
		info.nRecordStat = camera.getRecordStat();
		return info;
	}

	public int getnResult() {
		return nResult;
	}

	public boolean isbAutoRecord() {
		return bAutoRecord;
	}

	public boolean isbAlarmRecord() {
		return bAlarmRecord;
	}

	/** What the camera does when the card is full (1300 = overwrite the oldest). */
	public int getnFullRecordOP() {
		return nFullRecordOP;
	}

	/** 1001 HD, 1003 SD. */
	public int getnFrameSize() {
		return nFrameSize;
	}

	/** 1000 with sound, 1001 without. */
	public int getnAudioEnable() {
		return nAudioEnable;
	}

	public int getnDiskSize() {
		return nDiskSize;
	}

	public int getnDiskRemainSize() {
		return nDiskRemainSize;
	}

	/** 1 while recording. */
	public int getnRecordStat() {
		return nRecordStat;
	}
}
