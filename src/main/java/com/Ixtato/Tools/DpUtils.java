/*
 * Converts dp to pixels by display density, adding 0.5 before truncating so non-negative values
 * round to nearest: 15dp at density 1.5 gives 23, and a null context gives 0.
 */
package com.Ixtato.Tools;

import android.content.Context;

public class DpUtils {
    public static int dp2px(Context context, float dpValue) {
        if (context != null) {
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5f);
        } else {
            return 0;
        }
    }
}
