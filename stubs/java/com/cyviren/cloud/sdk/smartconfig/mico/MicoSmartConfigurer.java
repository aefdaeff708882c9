/*
 * Stand-in for the MXCHIP Mico EasyLink Wi-Fi provisioning library
 * (com.cyviren.cloud.sdk.smartconfig.mico), which no registry serves. The vendor's protocol is not
 * rebuilt: the network details go out in the plain UDP form that SmartConfigLink describes (to the
 * address of its setting "smartconfig.address"), and the first device that answers is reported.
 * Nothing is reported when no device answers.
 */
package com.cyviren.cloud.sdk.smartconfig.mico;

import android.content.Context;

import com.cyviren.cloud.sdk.callback.SmartConfigListener;
import com.cyviren.cloud.sdk.smartconfig.SmartConfigLink;

/**
 * The listener given at construction is told (foundNewDevice) about the first device that answers.
 */
public class MicoSmartConfigurer {
    private final SmartConfigLink link;

    public MicoSmartConfigurer(Context context, final SmartConfigListener listener) {
        this.link = new SmartConfigLink(context, "mico", new SmartConfigLink.Callback() {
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
