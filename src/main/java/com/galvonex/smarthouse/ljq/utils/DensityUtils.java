/*
 * Converts dp to px, either from the system display metrics or through DpUtils with a context.
 */
package com.galvonex.smarthouse.ljq.utils;

import android.content.Context;
import android.content.res.Resources;

import com.Ixtato.Tools.DpUtils;

/** dp to px. */
public class DensityUtils {

	public static int dip2px(float dp) {
		// Adding 0.5 rounds to the nearest pixel; at density 2.75, 30 dp gives 82.5 + 0.5 = 83 px.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	public static int dip2px(Context context, float dp) {
		return DpUtils.dp2px(context, dp);
	}
}
