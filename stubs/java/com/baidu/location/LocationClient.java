/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves. No
 * positioning service is reached: the location reported is the one a setting gives.
 *
 * Setting "baidu.location": the Java system property of that name, else the entry of that key in
 * the app's SharedPreferences file "stub_settings", read at each report. Its value is
 *     city[|latitude|longitude]        e.g. "深圳市|22.54|114.06" or "深圳市"
 * (a city alone is reported at latitude/longitude 0; an empty city gives a fix without a city).
 * Without the setting the report is a location with no city and no fix (latitude and longitude
 * 4.9E-324, which the app treats as "location failed").
 *
 * start() reports once at once (on the main thread) and then every scan span (if 1000 ms or
 * more) until stop().
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    public static final String SETTING = "baidu.location";
    public static final String PREFS = "stub_settings";

    private final Context mContext;
    private final LocationClientOption mOption;
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mStarted;

    private final Runnable mReport = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) {
                return;
            }
            BDLocation location = currentLocation(mContext);
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
                listener.onReceiveLocation(location);
            }
            int span = mOption == null ? 0 : mOption.getScanSpan();
            if (mStarted && span >= 1000) {
                mHandler.postDelayed(this, span);
            }
        }
    };

    public LocationClient(Context context, LocationClientOption option) {
        mContext = context == null ? null : context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        mOption = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        mHandler.post(mReport);
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mReport);
    }

    public boolean isStarted() {
        return mStarted;
    }

    /** The location the setting gives (see the top of this file). */
    static BDLocation currentLocation(Context context) {
        String value = System.getProperty(SETTING);
        if (TextUtils.isEmpty(value) && context != null) {
            value = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(SETTING, null);
        }
        if (value == null || value.trim().isEmpty()) {
            return new BDLocation();
        }
        String[] parts = value.trim().split("\\|", -1);
        String city = parts[0].trim();
        double latitude = 0;
        double longitude = 0;
        try {
            if (parts.length > 2) {
                latitude = Double.parseDouble(parts[1].trim());
                longitude = Double.parseDouble(parts[2].trim());
            }
        } catch (NumberFormatException e) {
            return new BDLocation();
        }
        return new BDLocation(city.isEmpty() ? null : city, latitude, longitude);
    }
}
