/*
 * Stand-in for the RDA smart config Wi-Fi provisioning library
 * (com.cyviren.cloud.sdk.smartconfig.rda.core), which no registry serves. The vendor's protocol is
 * not rebuilt: the network details go out in the plain UDP form that SmartConfigLink describes (to
 * the address of its setting "smartconfig.address"), and the first device that answers is
 * reported. Nothing is reported when no device answers.
 */
package com.cyviren.cloud.sdk.smartconfig.rda.core;

import android.content.Context;

import com.cyviren.cloud.sdk.smartconfig.AccessPointSmartConfigurer;

/**
 * start(ssid, password, bssid, hidden, count): bssid names the access point, hidden ("yes"/"no")
 * whether its SSID is hidden, count how many devices the caller waits for; all three travel in the
 * datagram. The first answer is reported.
 */
public class RdaSmartConfigurer extends AccessPointSmartConfigurer<RdaSmartListener> {

    public RdaSmartConfigurer(Context context) {
        super(context, "rda");
    }

    @Override
    protected void report(RdaSmartListener listener, String device) {
        listener.onFinished(device);
    }
}
