/*
 * Stand-in for the MacroVideo IPC camera SDK (com.macrovideo.sdk), which no registry serves.
 * The cameras are not rebuilt: SimulatedCamera holds simulated cameras in memory and the SDK
 * classes answer from them. Plain Java, no native library.
 */
package com.macrovideo.sdk.media;

import com.macrovideo.sdk.custom.DeviceInfo;
import com.macrovideo.sdk.custom.SimulatedCamera;

public class LoginHelper {

	/**
	 * Signs in to the camera a DeviceInfo names with its account.
	 *
	 * @return never null; {@link LoginHandle#getnResult()} is 256 on success
	 */
	public static LoginHandle getDeviceParam(DeviceInfo info) {
		SimulatedCamera camera = SimulatedCamera.reach(info);
		if (camera == null) {
			return new LoginHandle(SimulatedCamera.RESULT_FAIL_SERVER_CONNECT, info == null ? 0 : info.getnDevID(),
					null, null, false, false);
		}
		int result = camera.checkLogin(info.getStrUsername(), info.getStrPassword());
		boolean ok = result == SimulatedCamera.RESULT_SUCCESS;
		return new LoginHandle(result, info.getnDevID(), info.getStrUsername(), info.getStrPassword(),
				ok && camera.hasPtz(), ok && camera.hasReversePri());
	}

	/**
	 * Signs in through a relay (MR) server: the camera is the same, only the route differs.
	 */
	public static LoginHandle getDeviceParam(DeviceInfo info, String strMRServer, int nMRPort) {
		return getDeviceParam(info);
	}
}
