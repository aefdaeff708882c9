package com.britera.news.monitor;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

/**
 * Joins the phone to a Wi-Fi network, e.g. a camera's own access point.
 */
public class WifiAdmins {

    /** Kinds of network for CreateWifiInfo. */
    public static final int TYPE_NO_PASSWORD = 0;
    public static final int TYPE_WEP = 1;
    public static final int TYPE_WPA = 2;

    private final WifiManager wifiManager;

    public WifiAdmins(Activity activity) {
        wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** The settings of a network; type TYPE_NO_PASSWORD, TYPE_WEP or TYPE_WPA. */
    public WifiConfiguration CreateWifiInfo(String ssid, String password, int type) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        if (type == TYPE_WEP) {
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (type == TYPE_WPA) {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        return config;
    }

    /** Adds the network and switches to it; false when that did not happen. */
    public boolean addNetwork(WifiConfiguration config) {
        if (wifiManager == null || config == null) {
            return false;
        }
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        int id = wifiManager.addNetwork(config);
        return id >= 0 && wifiManager.enableNetwork(id, true);
    }
}
