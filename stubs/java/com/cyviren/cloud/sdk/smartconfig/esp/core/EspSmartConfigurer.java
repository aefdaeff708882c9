/*
 * Stand-in for the Espressif ESP-Touch Wi-Fi provisioning library
 * (com.cyviren.cloud.sdk.smartconfig.esp.core), which no registry serves. The vendor's protocol is
 * not rebuilt: the network details go out in the plain UDP form that SmartConfigLink describes (to
 * the address of its setting "smartconfig.address"), and the first device that answers is
 * reported. Nothing is reported when no device answers.
 */
package com.cyviren.cloud.sdk.smartconfig.esp.core;

import android.content.Context;

import com.cyviren.cloud.sdk.smartconfig.SmartConfigLink;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * start(ssid, password, bssid, hidden, count): bssid names the access point, hidden ("yes"/"no")
 * whether its SSID is hidden, count how many devices the caller waits for; all three travel in the
 * datagram. The first answer is reported.
 */
public class EspSmartConfigurer {
    private volatile EspSmartListener listener;
    private final SmartConfigLink link;

    public EspSmartConfigurer(Context context) {
        this.link = new SmartConfigLink(context, "esp", new SmartConfigLink.Callback() {
            @Override
            public void onDevice(String device) {
                EspSmartListener l = listener;
                if (l != null) {
                    l.onFinished(device);
                }
            }
        });
    }

    public void setListener(EspSmartListener listener) {
        this.listener = listener;
    }

    public void start(String ssid, String password, String bssid, String hidden, String count) {
        Map<String, String> extra = new LinkedHashMap<>();
        extra.put("bssid", bssid == null ? "" : bssid);
        extra.put("hidden", hidden == null ? "" : hidden);
        extra.put("count", count == null ? "" : count);
        link.start(ssid, password, extra);
    }

    public void stop() {
        link.stop();
    }
}
