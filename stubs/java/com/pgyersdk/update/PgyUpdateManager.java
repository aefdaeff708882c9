/*
 * Stand-in for the Pgyer SDK (com.pgyersdk), which no registry serves. No update service is
 * reached: the update on offer is the one a setting gives, none by default.
 *
 * Setting "pgyer.update": the Java system property of that name, else the entry of that key in
 * the SharedPreferences file "stub_settings" of the app. Its value is either the JSON text handed
 * on as it is (starts with "{"), or the short form
 *     versionCode|downloadURL|note|englishNote
 * (the last fields optional), which becomes
 *     {"code":"0","data":{"versionCode":N,"downloadURL":"...","releaseNote":"{\"msg\":\"...\",\"enmsg\":\"...\"}"}}
 * The app compares versionCode with its own. The listener is called on the main thread.
 */
package com.pgyersdk.update;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class PgyUpdateManager {

    public static final String SETTING = "pgyer.update";
    public static final String PREFS = "stub_settings";
    private static final String TAG = "PgyUpdateManager";

    public static void register(Activity activity, String appId, final UpdateManagerListener listener) {
        final String result = offeredUpdate(activity);
        Log.i(TAG, "update check for app " + appId + ": " + (result == null ? "none" : result));
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result == null) {
                    listener.onNoUpdateAvailable();
                } else {
                    listener.onUpdateAvailable(result);
                }
            }
        });
    }

    /** The update the setting offers, as JSON text, or null. */
    static String offeredUpdate(Context context) {
        String value = System.getProperty(SETTING);
        if (TextUtils.isEmpty(value) && context != null) {
            value = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(SETTING, null);
        }
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        value = value.trim();
        if (value.startsWith("{")) {
            return value;
        }
        String[] parts = value.split("\\|", -1);
        try {
            JSONObject note = new JSONObject();
            note.put("msg", parts.length > 2 ? parts[2] : "");
            note.put("enmsg", parts.length > 3 ? parts[3] : (parts.length > 2 ? parts[2] : ""));
            JSONObject data = new JSONObject();
            data.put("versionCode", Integer.parseInt(parts[0].trim()));
            data.put("downloadURL", parts.length > 1 ? parts[1] : "");
            data.put("releaseNote", note.toString());
            JSONObject json = new JSONObject();
            json.put("code", "0");
            json.put("data", data);
            return json.toString();
        } catch (JSONException | NumberFormatException e) {
            Log.w(TAG, "setting " + SETTING + " is not understood: " + value, e);
            return null;
        }
    }
}
