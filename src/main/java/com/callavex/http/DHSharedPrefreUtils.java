package com.callavex.http;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small key-value store of the doorbell HTTP layer (app version, ip address, login state and
 * session id: DHRegistrant), kept in the shared preferences file "callavex_http" (the twin of
 * com.cydara.utils.SharedPrefreUtils). A missing text reads as "".
 */
public class DHSharedPrefreUtils {

    private static final String FILE = "callavex_http";

    private static class Holder {
        private static final DHSharedPrefreUtils INSTANCE = new DHSharedPrefreUtils();
    }

    public static DHSharedPrefreUtils getInstance() {
        return Holder.INSTANCE;
    }

    private SharedPreferences prefs(Context context) {
        return context.getApplicationContext() != null
            ? context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE)
            : context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public String getStringData(Context context, String key) {
        if (context == null) {
            return "";
        }
        return prefs(context).getString(key, "");
    }

    public void putStringData(Context context, String key, String value) {
        if (context != null) {
            prefs(context).edit().putString(key, value).apply();
        }
    }

    public boolean getBooleanData(Context context, String key) {
        return context != null && prefs(context).getBoolean(key, false);
    }

    public void putBooleanData(Context context, String key, boolean value) {
        if (context != null) {
            prefs(context).edit().putBoolean(key, value).apply();
        }
    }
}
