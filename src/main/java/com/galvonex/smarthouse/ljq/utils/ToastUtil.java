/*
 * Shows short and long toasts through two Toast instances created lazily from the application
 * instance; later calls change the text of the existing toast and show it again, so rapid calls
 * replace the message instead of queuing one toast per call.
 */
package com.galvonex.smarthouse.ljq.utils;

import android.widget.Toast;

import com.scott.crash.CrashApplication;

public class ToastUtil {
	private static Toast mToast = null;
	private static Toast longToast = null;

	public static void showToast(String text) {
		if (mToast == null) {
			mToast = Toast.makeText(CrashApplication.getInstance(), text, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(text);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

	public static void showLongToast(String text) {
		if (longToast == null) {
			longToast = Toast.makeText(CrashApplication.getInstance(), text, Toast.LENGTH_LONG);
		} else {
			longToast.setText(text);
			longToast.setDuration(Toast.LENGTH_LONG);
		}
		longToast.show();
	}

}
