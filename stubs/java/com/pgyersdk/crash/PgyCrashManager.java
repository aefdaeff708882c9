/*
 * Stand-in for the Pgyer SDK (com.pgyersdk), which no registry serves. No crash service is
 * reached: a reported exception is written to the log (tag "PgyCrashManager").
 */
package com.pgyersdk.crash;

import android.content.Context;
import android.util.Log;

public class PgyCrashManager {

    private static final String TAG = "PgyCrashManager";

    public static void reportCaughtException(Context context, Exception exception) {
        Log.e(TAG, "caught exception reported by "
                + (context == null ? "?" : context.getClass().getName()), exception);
    }
}
