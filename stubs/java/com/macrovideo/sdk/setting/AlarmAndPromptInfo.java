/*
 * Stand-in for the MacroVideo IPC camera SDK (com.macrovideo.sdk), which no registry serves.
 * The cameras are not rebuilt: SimulatedCamera holds simulated cameras in memory and the SDK
 * classes answer from them. Plain Java, no native library.
 */
package com.macrovideo.sdk.setting;

import com.macrovideo.sdk.custom.SimulatedCamera;

/** A camera's alarm and voice prompt settings, with what it supports. */
public class AlarmAndPromptInfo {

	private final int nResult;
	private boolean hasAlarmConfig;
	private boolean bMainAlarmSwitch;
	private boolean bMotionAlarmSwitch;
	private boolean bPIRAlarmSwitch;
	private boolean bSmokeAlarmSwitch;
	private boolean hasVoicePromptsConfig;
	private boolean bVoicePromptsMainSwitch;
	private boolean bAlarmVoiceSwitch;
	private int nLanguage;
	private boolean hasExIOConfig;
	private int nIOMode;

	/** A failed answer: only the result code is set. */
	public AlarmAndPromptInfo(int nResult) {
		this.nResult = nResult;
	}

	static AlarmAndPromptInfo of(SimulatedCamera camera) {
		AlarmAndPromptInfo info = new AlarmAndPromptInfo(SimulatedCamera.RESULT_SUCCESS);
		info.hasAlarmConfig = camera.isHasAlarmConfig();
		info.bMainAlarmSwitch = camera.isMainAlarmSwitch();
		info.bMotionAlarmSwitch = camera.isMotionAlarmSwitch();
		info.bPIRAlarmSwitch = camera.isPirAlarmSwitch();
		info.bSmokeAlarmSwitch = camera.isSmokeAlarmSwitch();
		info.hasVoicePromptsConfig = camera.isHasVoicePromptsConfig();
		info.bVoicePromptsMainSwitch = camera.isVoicePromptsMainSwitch();
		info.bAlarmVoiceSwitch = camera.isAlarmVoiceSwitch();
		info.nLanguage = camera.getLanguage();
		info.hasExIOConfig = camera.isHasExIOConfig();
		info.nIOMode = camera.getIoMode();
		return info;
	}

	public int getnResult() {
		return nResult;
	}

	public boolean isHasAlarmConfig() {
		return hasAlarmConfig;
	}

	public boolean isbMainAlarmSwitch() {
		return bMainAlarmSwitch;
	}

	public boolean isbMotionAlarmSwitch() {
		return bMotionAlarmSwitch;
	}

	public boolean isbPIRAlarmSwitch() {
		return bPIRAlarmSwitch;
	}

	public boolean isbSmokeAlarmSwitch() {
		return bSmokeAlarmSwitch;
	}

	public boolean isHasVoicePromptsConfig() {
		return hasVoicePromptsConfig;
	}

	public boolean isbVoicePromptsMainSwitch() {
		return bVoicePromptsMainSwitch;
	}

	public boolean isbAlarmVoiceSwitch() {
		return bAlarmVoiceSwitch;
	}

	/** 1000 Chinese, 1100 English. */
	public int getnLanguage() {
		return nLanguage;
	}

	public boolean isHasExIOConfig() {
		return hasExIOConfig;
	}

	public int getnIOMode() {
		return nIOMode;
	}

	@Override
	public String toString() {
		return "AlarmAndPromptInfo{nResult=" + nResult + ", main=" + bMainAlarmSwitch + ", motion="
				+ bMotionAlarmSwitch + ", voice=" + bVoicePromptsMainSwitch + ", alarmVoice=" + bAlarmVoiceSwitch
				+ ", language=" + nLanguage + "}";
	}
}
