/*
 * Stand-in for the MacroVideo IPC camera SDK (com.macrovideo.sdk), which no registry serves.
 * The cameras are not rebuilt: SimulatedCamera holds simulated cameras in memory and the SDK
 * classes answer from them. Plain Java, no native library.
 */
package com.macrovideo.sdk.tools;

import com.macrovideo.sdk.custom.DeviceInfo;
import com.macrovideo.sdk.custom.SimulatedCamera;
import com.macrovideo.sdk.defines.Defines;

import java.util.ArrayList;

public class DeviceScanner {

	/** Port the cameras answer on. */
	private static final int DEVICE_PORT = 8800;

	/**
	 * Searches the LAN: every simulated camera that is online answers with its
	 * id, name, address, MAC and user name. A scan cannot learn a password, so it is empty.
	 */
	public static ArrayList<DeviceInfo> getDeviceListFromLan() {
		ArrayList<DeviceInfo> found = new ArrayList<DeviceInfo>();
		for (SimulatedCamera camera : SimulatedCamera.all()) {
			if (camera.isOnline()) {
				found.add(new DeviceInfo(-1, camera.getDevId(), camera.getName(), camera.getIp(), DEVICE_PORT,
						camera.getUsername(), "", camera.getMac(), camera.getDevId() + ".nvdvr.net",
						Defines.SERVER_SAVE_TYPE_ADD));
			}
		}
		return found;
	}
}
