/*
 * Stand-in for the MacroVideo IPC camera SDK (com.macrovideo.sdk), which no registry serves.
 * The cameras are not rebuilt: SimulatedCamera holds simulated cameras in memory and the SDK
 * classes answer from them. Plain Java, no native library.
 */
package com.macrovideo.sdk.setting;

import com.macrovideo.sdk.custom.DeviceInfo;
import com.macrovideo.sdk.custom.SimulatedCamera;

public class DeviceAlarmAndPromptSetting {

	public static AlarmAndPromptInfo getAlarmAndPropmt(DeviceInfo info) {
		int result = SimulatedCamera.login(info);
		if (result != SimulatedCamera.RESULT_SUCCESS) {
			return new AlarmAndPromptInfo(result);
		}
		SimulatedCamera camera = SimulatedCamera.find(info.getnDevID());
		return AlarmAndPromptInfo.of(camera);
	}

	/**
	 * Sends the alarm settings; the camera keeps the switches of the groups it supports and
	 * answers with what it now holds.
	 *
	 * @param hasAlarmConfig         what the app read as supported (the camera knows its own)
	 * @param bMainAlarmSwitch       arm / disarm
	 * @param hasVoicePromptsConfig  what the app read as supported
	 * @param bAlarmVoiceSwitch      alarm sound
	 * @param bVoicePromptsMainSwitch voice prompts on the whole
	 * @param nLanguage              1000 Chinese, 1100 English
	 * @param hasExIOConfig          what the app read as supported
	 * @param nIOMode                mode of the extra IO
	 * @param bMotionAlarmSwitch     motion detection
	 */
	public static AlarmAndPromptInfo setAlarmAndPropmt(DeviceInfo info, boolean hasAlarmConfig,
			boolean bMainAlarmSwitch, boolean hasVoicePromptsConfig, boolean bAlarmVoiceSwitch,
			boolean bVoicePromptsMainSwitch, int nLanguage, boolean hasExIOConfig, int nIOMode,
			boolean bMotionAlarmSwitch) {
		int result = SimulatedCamera.login(info);
		if (result != SimulatedCamera.RESULT_SUCCESS) {
			return new AlarmAndPromptInfo(result);
		}
		SimulatedCamera camera = SimulatedCamera.find(info.getnDevID());
		camera.setAlarmSettings(bMainAlarmSwitch, bAlarmVoiceSwitch, bVoicePromptsMainSwitch, nLanguage, nIOMode,
				bMotionAlarmSwitch);
		return AlarmAndPromptInfo.of(camera);
	}
}
