/*
 * Stand-in for the JPush client SDK (cn.jpush.android.api.JPushInterface), which no registry
 * serves. No push service is reached. init() gives this installation a registration id once (16
 * random hex digits, kept in the SharedPreferences file "stub_jpush"), which getRegistrationID()
 * returns from then on ("" before init, as the SDK gives before it has registered). setTags()
 * keeps the tags there.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.security.SecureRandom;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import okio.ByteString;

public class JPushInterface {
    private static final String TAG = "JPushInterface";
    private static final String PREFS = "stub_jpush";
    private static final String KEY_REG_ID = "registration_id";
    private static final String KEY_TAGS = "tags";

    public static void init(Context context) {
        SharedPreferences prefs = prefs(context);
        if (prefs.getString(KEY_REG_ID, "").isEmpty()) {
            byte[] bytes = new byte[8];
            new SecureRandom().nextBytes(bytes);
            prefs.edit().putString(KEY_REG_ID, ByteString.of(bytes).hex()).apply();
        }
        Log.i(TAG, "init, registration id " + prefs.getString(KEY_REG_ID, ""));
    }

    public static String getRegistrationID(Context context) {
        return prefs(context).getString(KEY_REG_ID, "");
    }

    /**
     * Keeps the tags (a null set clears them). sequence only identifies the call in the log.
     */
    public static void setTags(Context context, int sequence, Set<String> tags) {
        Set<String> copy = tags == null ? new HashSet<String>() : new LinkedHashSet<>(tags);
        // The tags are only stored here and no result is reported back, unlike the SDK, which
        // sends them to its server and reports the outcome with this sequence to a
        // JPushMessageReceiver.
        prefs(context).edit().putStringSet(KEY_TAGS, copy).apply();
        Log.i(TAG, "setTags #" + sequence + ": " + copy);
    }

    private static SharedPreferences prefs(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
