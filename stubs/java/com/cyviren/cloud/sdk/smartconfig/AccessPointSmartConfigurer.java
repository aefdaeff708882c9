/*
 * Shared part of the stand-ins for the Espressif ESP-Touch and RDA smart config Wi-Fi provisioning
 * libraries, which no registry serves. The vendors' protocols are not rebuilt: the network details
 * go out in the plain UDP form that SmartConfigLink describes (to the address of its setting
 * "smartconfig.address"), and the first device that answers is reported. Nothing is reported when
 * no device answers.
 */
package com.cyviren.cloud.sdk.smartconfig;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * start(ssid, password, bssid, hidden, count): bssid names the access point, hidden ("yes"/"no")
 * whether its SSID is hidden, count how many devices the caller waits for; all three travel in the
 * datagram. The first answer is handed to the listener set last (report).
 *
 * @param <L> the vendor's listener type
 */
public abstract class AccessPointSmartConfigurer<L> {
    private volatile L listener;
    private final SmartConfigLink link;

    protected AccessPointSmartConfigurer(Context context, String vendor) {
        this.link = new SmartConfigLink(context, vendor, new SmartConfigLink.Callback() {
            @Override
            public void onDevice(String device) {
                L l = listener;
                if (l != null) {
                    report(l, device);
                }
            }
        });
    }

    /** Tells the listener about the device that answered. */
    protected abstract void report(L listener, String device);

    public void setListener(L listener) {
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
