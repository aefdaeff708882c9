/*
 * Stand-in for the MediaTek smart connection Wi-Fi provisioning library
 * (com.cyviren.cloud.sdk.smartconfig.mtk), which no registry serves. The vendor's protocol is not
 * rebuilt: the network details go out in the plain UDP form that SmartConfigLink describes (to the
 * address of its setting "smartconfig.address"), and the first device that answers is reported.
 * Nothing is reported when no device answers.
 */
package com.cyviren.cloud.sdk.smartconfig.mtk;

import android.content.Context;

import com.cyviren.cloud.sdk.callback.SmartConfigListener;
import com.cyviren.cloud.sdk.smartconfig.SmartConfigLink;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * start(ssid, password, token): the token (the caller upper-cases it) travels in the datagram as
 * "token", for the device to present when it registers. The listener given at construction is
 * told (foundNewDevice) about the first device that answers.
 */
public class MTKSmartConfigurer {
    private final SmartConfigLink link;

    public MTKSmartConfigurer(Context context, final SmartConfigListener listener) {
        this.link = new SmartConfigLink(context, "mtk", new SmartConfigLink.Callback() {
            @Override
            public void onDevice(String device) {
                if (listener != null) {
                    listener.foundNewDevice(device);
                }
            }
        });
    }

    public void start(String ssid, String password, String token) {
        Map<String, String> extra = new LinkedHashMap<>();
        extra.put("token", token == null ? "" : token);
        link.start(ssid, password, extra);
    }

    public void stop() {
        link.stop();
    }
}
