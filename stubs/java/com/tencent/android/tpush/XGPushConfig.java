/*
 * Stand-in for the Tencent XG push SDK, which no registry serves. No push server is reached and
 * no push arrives on its own; a test or the start command delivers a message as the SDK would,
 * by broadcasting PUSH_MESSAGE (extras "title", "content", "custom_content") to the app's receiver.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class XGPushConfig {

    private static final String PREFS = "xg_push_stand_in";

    public static void enableDebug(Context context, boolean debug) {
    }

    public static long getAccessId(Context context) {
        return 0L;
    }

    public static String getAccessKey(Context context) {
        return "";
    }

    /**
     * A random 32-hex UUID kept in preferences, where the XG SDK gets its token from its server on
     * registration.
     */
    public static String getToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = sp.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("token", token).apply();
        }
        return token;
    }

    static void clearToken(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove("token").apply();
    }
}
