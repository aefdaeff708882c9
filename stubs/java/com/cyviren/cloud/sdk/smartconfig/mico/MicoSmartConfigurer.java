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
import com.cyviren.cloud.sdk.smartconfig.SmartConfigurer;

/**
 * The listener given at construction is told (foundNewDevice) about the first device that answers.
 */
public class MicoSmartConfigurer extends SmartConfigurer {

    public MicoSmartConfigurer(Context context, SmartConfigListener listener) {
        super(context, "mico", listener);
    }
}
