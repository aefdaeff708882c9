/*
 * Stand-in for the MacroVideo IPC camera SDK (com.macrovideo.sdk), which no registry serves.
 * The cameras are not rebuilt: SimulatedCamera holds simulated cameras in memory and the SDK
 * classes answer from them. Plain Java, no native library.
 */
package com.macrovideo.sdk.setting;

import com.macrovideo.sdk.custom.DeviceInfo;
import com.macrovideo.sdk.custom.SimulatedCamera;

public class DeviceRecordSetting {

	public static RecordInfo getRecordSetting(DeviceInfo info) {
		int result = SimulatedCamera.login(info);
		if (result != SimulatedCamera.RESULT_SUCCESS) {
			return new RecordInfo(result);
		}
		SimulatedCamera camera = SimulatedCamera.find(info.getnDevID());
		return RecordInfo.of(camera);
	}

	/**
	 * @param nFullRecordOP what to do when the card is full (1300 = overwrite)
	 * @param nFrameSize    1001 HD, 1003 SD
	 * @param nAudioEnable  1000 with sound, 1001 without
	 */
	public static RecordInfo setRecordSetting(DeviceInfo info, boolean bAutoRecord, boolean bAlarmRecord,
			int nFullRecordOP, int nFrameSize, int nAudioEnable) {
		int result = SimulatedCamera.login(info);
		if (result != SimulatedCamera.RESULT_SUCCESS) {
			return new RecordInfo(result);
		}
		SimulatedCamera camera = SimulatedCamera.find(info.getnDevID());
		camera.setRecordSettings(bAutoRecord, bAlarmRecord, nFullRecordOP, nFrameSize, nAudioEnable);
		return RecordInfo.of(camera);
	}
}
