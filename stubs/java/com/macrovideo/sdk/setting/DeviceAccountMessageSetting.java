/*
 * Stand-in for the MacroVideo IPC camera SDK (com.macrovideo.sdk), which no registry serves.
 * The cameras are not rebuilt: SimulatedCamera holds simulated cameras in memory and the SDK
 * classes answer from them. Plain Java, no native library.
 */
package com.macrovideo.sdk.setting;

import com.macrovideo.sdk.custom.DeviceInfo;
import com.macrovideo.sdk.custom.SimulatedCamera;

public class DeviceAccountMessageSetting {

	/**
	 * Signs in with the account in the DeviceInfo and, when that succeeds, gives the camera the
	 * new user name and password.
	 *
	 * @param userID index of the account on the camera (0 = the administrator)
	 */
	public static AccountInfo setAccountMessage(DeviceInfo info, String newUser, String newPassword, int userID) {
		SimulatedCamera camera = SimulatedCamera.reach(info);
		if (camera == null) {
			return new AccountInfo(SimulatedCamera.RESULT_FAIL_SERVER_CONNECT, userID, newUser);
		}
		int result = camera.checkLogin(info.getStrUsername(), info.getStrPassword());
		if (result == SimulatedCamera.RESULT_SUCCESS) {
			if (newUser == null || newUser.length() == 0) {
				return new AccountInfo(SimulatedCamera.RESULT_FAIL_USER_EMPTY, userID, newUser);
			}
			camera.setAccount(newUser, newPassword);
		}
		return new AccountInfo(result, userID, result == SimulatedCamera.RESULT_SUCCESS ? newUser : info.getStrUsername());
	}
}
