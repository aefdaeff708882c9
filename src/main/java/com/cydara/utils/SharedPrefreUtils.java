/*
 * Thin wrapper over one private SharedPreferences file. Every read and write opens the file
 * through the application context when there is one. Every method accepts a null context,
 * returning a default or writing nothing. Subclasses choose another file through the protected
 * constructor.
 */
package com.cydara.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small key-value store of the HTTP layer (and of a few screens), kept in the shared preferences
 * file "cydara_http". A missing text reads as "".
 */
public class SharedPrefreUtils {

    private static final String FILE = "cydara_http";

    private static class Holder {
        private static final SharedPrefreUtils INSTANCE = new SharedPrefreUtils();
    }

    public static SharedPrefreUtils getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Name of the preferences file; fixed for the life of the instance.
     */
    private final String file;

    public SharedPrefreUtils() {
        this(FILE);
    }

    /** A store kept in another shared preferences file (com.callavex.http.DHSharedPrefreUtils). */
    protected SharedPrefreUtils(String file) {
        this.file = file;
    }

    private SharedPreferences prefs(Context context) {
        return context.getApplicationContext() != null
            ? context.getApplicationContext().getSharedPreferences(file, Context.MODE_PRIVATE)
            : context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public String getStringData(Context context, String key) {
        if (context == null) {
            // With no context this reads as the empty text, the same as a missing key.
            return "";
        }
        return prefs(context).getString(key, "");
    }

    public void putStringData(Context context, String key, String value) {
        if (context != null) {
            // apply saves to disk in the background; the new value is readable at once from
            // memory.
            prefs(context).edit().putString(key, value).apply();
        }
    }

    public boolean getBooleanData(Context context, String key) {
        // False both for a null context and for a missing key.
        return context != null && prefs(context).getBoolean(key, false);
    }

    public void putBooleanData(Context context, String key, boolean value) {
        if (context != null) {
            prefs(context).edit().putBoolean(key, value).apply();
        }
    }
}
