/*
 * Stand-in for the WeChat AirKiss Wi-Fi provisioning library
 * (com.cyviren.cloud.sdk.smartconfig.airkiss.core), which no registry serves. The vendor's
 * protocol is not rebuilt: the network details go out in the plain UDP form that SmartConfigLink
 * describes (to the address of its setting "smartconfig.address"), and the first device that
 * answers is reported. Nothing is reported when no device answers.
 */
package com.cyviren.cloud.sdk.smartconfig.airkiss.core;

import com.cyviren.cloud.sdk.smartconfig.SmartConfigLink;

/**
 * Sends the SSID and password given at construction. Without a Context, the address comes from
 * the system property only (or the default).
 */
public class AirKissSmartConfigurer {
    private final String ssid;
    private final String password;
    private volatile AirKissSmartListener listener;
    private final SmartConfigLink link;

    public AirKissSmartConfigurer(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
        this.link = new SmartConfigLink(null, "airkiss", new SmartConfigLink.Callback() {
            @Override
            public void onDevice(String device) {
                AirKissSmartListener l = listener;
                if (l != null) {
                    l.onFinished(device);
                }
            }
        });
    }

    public void setListener(AirKissSmartListener listener) {
        this.listener = listener;
    }

    public void start() {
        link.start(ssid, password, null);
    }

    public void stop() {
        link.stop();
    }
}
