/*
 * Stand-in for the MacroVideo IPC camera SDK (com.macrovideo.sdk), which no registry serves.
 * The cameras are not rebuilt: SimulatedCamera holds simulated cameras in memory and the SDK
 * classes answer from them. Plain Java, no native library.
 */
package com.macrovideo.sdk.setting;

import com.macrovideo.sdk.custom.DeviceInfo;
import com.macrovideo.sdk.custom.SimulatedCamera;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DeviceDateTimeSetting {

	/** Answer code for a time the camera cannot read. */
	public static final int RESULT_FAIL_PARAM = -1;

	public static DateTimeInfo getDateTime(DeviceInfo info) {
		int result = SimulatedCamera.login(info);
		if (result != SimulatedCamera.RESULT_SUCCESS) {
			return new DateTimeInfo(result, "", 0, 0);
		}
		SimulatedCamera camera = SimulatedCamera.find(info.getnDevID());
		return new DateTimeInfo(result, camera.timeString(), camera.getTimeType(), camera.getTimeZoneIndex());
	}

	/**
	 * Sets the camera clock.
	 *
	 * @param time           "yyyy-MM-dd H:m:s" (fields need not be zero-padded)
	 * @param nTimeType      the camera's time type, sent back as read
	 * @param bSetTime       false keeps the clock and sets only the type and zone
	 * @param nTimeZoneIndex the camera's time zone index, sent back as read
	 */
	public static DateTimeInfo setDateTime(DeviceInfo info, String time, int nTimeType, boolean bSetTime,
			int nTimeZoneIndex) {
		int result = SimulatedCamera.login(info);
		if (result != SimulatedCamera.RESULT_SUCCESS) {
			return new DateTimeInfo(result, "", 0, 0);
		}
		SimulatedCamera camera = SimulatedCamera.find(info.getnDevID());
		long cameraTime = camera.now();
		if (bSetTime) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d H:m:s", Locale.US);
			format.setLenient(false);
			try {
				cameraTime = format.parse(time == null ? "" : time.trim()).getTime();
			} catch (ParseException e) {
				return new DateTimeInfo(RESULT_FAIL_PARAM, camera.timeString(), camera.getTimeType(),
						camera.getTimeZoneIndex());
			}
		}
		camera.setTime(cameraTime, nTimeType, nTimeZoneIndex);
		return new DateTimeInfo(result, camera.timeString(), camera.getTimeType(), camera.getTimeZoneIndex());
	}
}
