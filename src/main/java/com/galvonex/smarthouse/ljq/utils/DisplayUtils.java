/*
 * Forwards every call to DensityUtils or ScreenUtils, so callers can reach dp conversion and
 * screen sizes through one class.
 */
package com.galvonex.smarthouse.ljq.utils;

import android.app.Activity;
import android.content.Context;

/** Sizes of the screen and of the status bar, in px. */
public class DisplayUtils {

	public static int dip2px(Context context, float dp) {
		return DensityUtils.dip2px(context, dp);
	}

	public static int getWidthPx(Activity activity) {
		return ScreenUtils.getScreenWidth(activity);
	}

	public static int getHeightPx(Activity activity) {
		return ScreenUtils.getScreenHeight(activity);
	}

	public static int getStatusHeight(Activity activity) {
		return ScreenUtils.getStatusHeight(activity);
	}
}
