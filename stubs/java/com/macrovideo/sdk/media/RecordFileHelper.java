/*
 * Stand-in for the MacroVideo IPC camera SDK (com.macrovideo.sdk), which no registry serves.
 * The cameras are not rebuilt: SimulatedCamera holds simulated cameras in memory and the SDK
 * classes answer from them. Plain Java, no native library.
 */
package com.macrovideo.sdk.media;

import com.macrovideo.sdk.custom.DeviceInfo;
import com.macrovideo.sdk.custom.RecordFileInfo;
import com.macrovideo.sdk.custom.SimulatedCamera;

import java.util.ArrayList;
import java.util.List;

public class RecordFileHelper {

	/** Recordings sent to the callback in one batch. */
	private static final int BATCH = 20;

	/** Signs in for record operations (search and playback). Never null. */
	public static LoginHandle getRecordOPHandle(DeviceInfo info) {
		return LoginHelper.getDeviceParam(info);
	}

	/**
	 * Searches the camera's card for the recordings of one type that start within a time range
	 * of one day, and hands them to the callback (newest last) before returning.
	 *
	 * @param nChannel   channel, from 1
	 * @param nType      0 all, 1 automatic, 3 alarm
	 * @param month      0-based, as in {@link java.util.Calendar}
	 * @return 256 when the search ran (also when it found nothing), -257 when the camera cannot
	 *         be reached, or the sign-in error of the handle
	 */
	public static int getRecordFiles(LoginHandle handle, IRecFileCallback callback, int nChannel, int nType,
			short year, short month, short day, short startHour, short startMinute, short startSecond,
			short endHour, short endMinute, short endSecond) {
		if (handle == null) {
			return SimulatedCamera.RESULT_FAIL_SERVER_CONNECT;
		}
		if (handle.getnResult() != SimulatedCamera.RESULT_SUCCESS) {
			return handle.getnResult();
		}
		SimulatedCamera camera = handle.camera();
		if (camera == null || !camera.isOnline()) {
			return SimulatedCamera.RESULT_FAIL_SERVER_CONNECT;
		}
		long from = SimulatedCamera.dayTime(year, month, day, startHour, startMinute, startSecond);
		long to = SimulatedCamera.dayTime(year, month, day, endHour, endMinute, endSecond);
		List<RecordFileInfo> files = camera.findRecordFiles(nType, from, Math.max(from, to) + 999);
		if (callback != null) {
			if (files.isEmpty()) {
				callback.onReceiveFile(nType, 1, new ArrayList<RecordFileInfo>());
			}
			for (int i = 0; i < files.size(); i += BATCH) {
				int end = Math.min(files.size(), i + BATCH);
				callback.onReceiveFile(nType, end == files.size() ? 1 : 0,
						new ArrayList<RecordFileInfo>(files.subList(i, end)));
			}
		}
		return SimulatedCamera.RESULT_SUCCESS;
	}
}
