/*
 * Stand-in for the Jwkj/Gwell device-configuration SDK's Wi-Fi helper (com.jwkj.device.utils),
 * which no registry serves. It does the real work through Android's WifiManager: adds the
 * network and switches the phone to it.
 */
package com.jwkj.device.utils;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.jwkj.device.entity.SSIDType;

public class WifiUtils {

    private static final WifiUtils INSTANCE = new WifiUtils();
    private Context context;

    public static WifiUtils getInstance() {
        return INSTANCE;
    }

    public WifiUtils with(Activity activity) {
        this.context = activity.getApplicationContext();
        return this;
    }

    /** Joins the network; false when Wi-Fi is not there or the network was not taken. */
    public boolean connectWifi(String ssid, String password, SSIDType type) {
        if (context == null || ssid == null) {
            return false;
        }
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return false;
        }
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        if (type == SSIDType.NONE || password == null || password.length() == 0) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (type == SSIDType.WEP) {
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        int id = wifi.addNetwork(config);
        return id >= 0 && wifi.enableNetwork(id, true);
    }
}
