package com.britera.news.monitor;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The Wi-Fi networks the phone sees.
 */
public class WifiUtil {

    /** The last scan results (a new scan is asked for); empty when Wi-Fi is off or absent. */
    public static List<ScanResult> getWifiList(Activity activity) {
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> list = null;
        if (wifi != null && wifi.isWifiEnabled()) {
            wifi.startScan();
            list = wifi.getScanResults();
        }
        return list == null ? new ArrayList<ScanResult>() : list;
    }
}
