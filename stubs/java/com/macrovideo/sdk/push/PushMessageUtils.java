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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The alarm push service: phones register with their push token and name the cameras whose
 * alarms they want; the alarm messages and pictures of a camera are fetched with its account.
 * Registrations are kept in memory.
 */
public class PushMessageUtils {

	private static final int IMAGE_WIDTH = 320;
	private static final int IMAGE_HEIGHT = 180;

	private static final Map<String, PhoneClient> PHONES = new HashMap<String, PhoneClient>();
	private static final Map<String, ArrayList<DeviceInfo>> DEVICE_LISTS = new HashMap<String, ArrayList<DeviceInfo>>();

	/** @return 256 when the phone is registered, -1 without a token */
	public static int RegestPhone(PhoneClient client) {
		if (client == null || client.getStrToken() == null || client.getStrToken().length() == 0) {
			return -1;
		}
		synchronized (PHONES) {
			PHONES.put(client.getStrToken(), client);
		}
		return SimulatedCamera.RESULT_SUCCESS;
	}

	/**
	 * Replaces the cameras whose alarms are pushed to the phone with this token.
	 *
	 * @return 256, or -1 when the phone never registered
	 */
	public static int SetDeviceList(String token, ArrayList<DeviceInfo> devices) {
		synchronized (PHONES) {
			if (token == null || !PHONES.containsKey(token)) {
				return -1;
			}
			DEVICE_LISTS.put(token, new ArrayList<DeviceInfo>(devices == null ? new ArrayList<DeviceInfo>() : devices));
		}
		return SimulatedCamera.RESULT_SUCCESS;
	}

	/** The cameras registered for a token (empty when none). */
	public static List<DeviceInfo> getDeviceList(String token) {
		synchronized (PHONES) {
			ArrayList<DeviceInfo> list = DEVICE_LISTS.get(token);
			return list == null ? new ArrayList<DeviceInfo>() : new ArrayList<DeviceInfo>(list);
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
