/*
 * Stand-in for the MacroVideo IPC camera SDK (com.macrovideo.sdk), which no registry serves.
 * The cameras are not rebuilt: SimulatedCamera holds simulated cameras in memory and the SDK
 * classes answer from them. Plain Java, no native library.
 */
package com.macrovideo.sdk.push;

import android.graphics.Bitmap;

import com.macrovideo.sdk.custom.DeviceInfo;
import com.macrovideo.sdk.custom.SimulatedCamera;
import com.macrovideo.sdk.objects.AlarmMessage;
import com.macrovideo.sdk.objects.AlarmMessageResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The alarm push service: phones register with their push token and name the cameras whose
 * alarms they want (the simulated service pushes nothing, so only the registered tokens are
 * kept, in memory); the alarm messages and pictures of a camera are fetched with its account.
 */
public class PushMessageUtils {

	private static final int IMAGE_WIDTH = 320;
	private static final int IMAGE_HEIGHT = 180;

	private static final Set<String> TOKENS = new HashSet<String>();

	/** @return 256 when the phone is registered, -1 without a token */
	public static int RegestPhone(PhoneClient client) {
		if (client == null || client.getStrToken() == null || client.getStrToken().length() == 0) {
			return -1;
		}
		synchronized (TOKENS) {
			TOKENS.add(client.getStrToken());
		}
		return SimulatedCamera.RESULT_SUCCESS;
	}

	/**
	 * Replaces the cameras whose alarms are pushed to the phone with this token.
	 *
	 * @return 256, or -1 when the phone never registered
	 */
	public static int SetDeviceList(String token, ArrayList<DeviceInfo> devices) {
		synchronized (TOKENS) {
			return token != null && TOKENS.contains(token) ? SimulatedCamera.RESULT_SUCCESS : -1;
		}
	}

	/**
	 * The alarm messages a camera saved at or after the given time, oldest first, without
	 * pictures.
	 */
	public static AlarmMessageResult GetAlarmMessages(int devId, String user, String password, long time) {
		SimulatedCamera camera = SimulatedCamera.find(devId);
		if (camera == null || !camera.isOnline()) {
			return new AlarmMessageResult(SimulatedCamera.RESULT_FAIL_SERVER_CONNECT, null);
		}
		int result = camera.checkLogin(user, password);
		if (result != SimulatedCamera.RESULT_SUCCESS) {
			return new AlarmMessageResult(result, null);
		}
		return new AlarmMessageResult(result, new ArrayList<AlarmMessage>(camera.alarmsSince(time)));
	}

	/**
	 * The picture of one alarm message: the message again, with its picture set, or without one
	 * when the camera cannot be reached, the account is wrong or it has no such alarm.
	 */
	public static AlarmMessage GetAlarmImage(AlarmMessage message, String user, String password) {
		SimulatedCamera camera = SimulatedCamera.find(message.getnDevID());
		if (camera == null || !camera.isOnline()
				|| camera.checkLogin(user, password) != SimulatedCamera.RESULT_SUCCESS
				|| !camera.hasAlarm(message.getLSaveTime(), message.getnAlarmType())) {
			return new AlarmMessage(message.getnDevID(), message.getnAlarmType(), message.getLSaveTime(), null);
		}
		int[] pixels = camera.renderFrame(IMAGE_WIDTH, IMAGE_HEIGHT, message.getLSaveTime());
		Bitmap image = Bitmap.createBitmap(pixels, IMAGE_WIDTH, IMAGE_HEIGHT, Bitmap.Config.ARGB_8888);
		return new AlarmMessage(message.getnDevID(), message.getnAlarmType(), message.getLSaveTime(), image);
	}
}
