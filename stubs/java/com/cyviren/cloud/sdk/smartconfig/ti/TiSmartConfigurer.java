/*
 * Stand-in for the Texas Instruments SimpleLink smart config Wi-Fi provisioning library
 * (com.cyviren.cloud.sdk.smartconfig.ti), which no registry serves. The vendor's protocol is not
 * rebuilt: the network details go out in the plain UDP form that SmartConfigLink describes (to the
 * address of its setting "smartconfig.address"), and the first device that answers is reported.
 * Nothing is reported when no device answers.
 */
package com.cyviren.cloud.sdk.smartconfig.ti;

import android.net.wifi.WifiManager;

import com.cyviren.cloud.sdk.callback.SmartConfigListener;
import com.cyviren.cloud.sdk.smartconfig.SmartConfigLink;

import java.net.InetAddress;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * configure() takes the network details (and the phone's own address, sent as "phoneIp"), start()
 * sends them, and the listener is told (foundNewDevice) about the first device that answers. The
 * WifiManager is not needed by this stand-in. Without a Context, the address comes from the system
 * property only (or the default).
 */
public class TiSmartConfigurer {
    private volatile SmartConfigListener listener;
    private final SmartConfigLink link;
    private String ssid;
    private String password;
    private final Map<String, String> extra = new LinkedHashMap<>();

    public TiSmartConfigurer() {
        this.link = new SmartConfigLink(null, "ti", new SmartConfigLink.Callback() {
            @Override
            public void onDevice(String device) {
                SmartConfigListener l = listener;
                if (l != null) {
                    l.foundNewDevice(device);
                }
            }
        });
    }

    public void configure(String ssid, String password, String bssid, InetAddress phoneAddress,
                          WifiManager wifiManager) {
        this.ssid = ssid;
        this.password = password;
        extra.clear();
        extra.put("bssid", bssid == null ? "" : bssid);
        extra.put("phoneIp", phoneAddress == null ? "" : phoneAddress.getHostAddress());
    }

    public void setListener(SmartConfigListener listener) {
        this.listener = listener;
    }

    /**
     * Sends what configure() was given; before any configure() call it does nothing.
     */
    public void start() {
        if (ssid == null) {
            return;
        }
        link.start(ssid, password, extra);
    }

    public void stop() {
        link.stop();
    }
}
