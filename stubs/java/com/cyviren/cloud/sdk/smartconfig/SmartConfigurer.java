/*
 * Shared part of the stand-ins for the HF, Mico and QC Wi-Fi provisioning libraries, which no
 * registry serves. The vendors' protocols are not rebuilt: the network details go out in the plain
 * UDP form that SmartConfigLink describes (to the address of its setting "smartconfig.address"),
 * and the first device that answers is reported. Nothing is reported when no device answers.
 */
package com.cyviren.cloud.sdk.smartconfig;

import android.content.Context;

import com.cyviren.cloud.sdk.callback.SmartConfigListener;

/**
 * The listener given at construction is told (foundNewDevice) about the first device that answers;
 * the vendor's name travels in the datagram.
 */
public abstract class SmartConfigurer {
    private final SmartConfigLink link;

    protected SmartConfigurer(Context context, String vendor, final SmartConfigListener listener) {
        this.link = new SmartConfigLink(context, vendor, new SmartConfigLink.Callback() {
            @Override
            public void onDevice(String device) {
                if (listener != null) {
                    listener.foundNewDevice(device);
                }
            }
        });
    }

    public void start(String ssid, String password) {
        link.start(ssid, password, null);
    }

    public void stop() {
        link.stop();
    }
}
