/*
 * Thin wrappers over the camera SDK's PushMessageUtils. One call lists a camera's alarm messages
 * since a save time, the other fetches the picture for one message, and both log a summary through
 * LogUtils.sf. GetAlarmMessageImage takes an AlarmMessage of the kind the list holds, with the
 * same user and password.
 */
package com.galvonex.smarthouse.ljq.utils;

import com.macrovideo.sdk.objects.AlarmMessage;
import com.macrovideo.sdk.objects.AlarmMessageResult;
import com.macrovideo.sdk.push.PushMessageUtils;

/**
 * 摄像头报警消息: fetches a camera's alarm messages and their pictures from the camera SDK's
 * alarm push service. Both calls block: run them off the UI thread.
 */
public class VideoAlarmPushUtils {

	/**
	 * The alarm messages the camera saved at or after the given time, oldest first, without
	 * pictures.
	 *
	 * @param devID    camera id
	 * @param user     camera user name
	 * @param password camera password (plain text)
	 * @param time     alarm save time in milliseconds
	 * @return never null; the list is empty when the request failed
	 */
	public static AlarmMessageResult GetNewAlarmMessage(int devID, String user, String password, long time) {
		AlarmMessageResult result = PushMessageUtils.GetAlarmMessages(devID, user, password, time);
		// Logs the SDK's result code and the message count for this camera and time.
		LogUtils.sf("GetNewAlarmMessage devID=" + devID + ",time=" + time + ",result=" + result.getnReuslt()
				+ ",size=" + result.getList().size());
		return result;
	}

	/**
	 * The picture of one alarm message: the message again with its picture, or without one
	 * (getImage() null) when it could not be fetched.
	 */
	public static AlarmMessage GetAlarmMessageImage(AlarmMessage message, String user, String password) {
		AlarmMessage withImage = PushMessageUtils.GetAlarmImage(message, user, password);
		// Logs only whether a picture arrived, keyed by the message's save time.
		LogUtils.sf("GetAlarmMessageImage time=" + message.getLSaveTime() + ",image=" + (withImage.getImage() != null));
		return withImage;
	}
}
