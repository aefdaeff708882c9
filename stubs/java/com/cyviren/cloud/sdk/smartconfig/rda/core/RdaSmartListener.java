/*
 * Stand-in for the RDA smart config Wi-Fi provisioning library
 * (com.cyviren.cloud.sdk.smartconfig.rda.core), which no registry serves. The vendor's protocol is
 * not rebuilt: the network details go out in the plain UDP form that SmartConfigLink describes (to
 * the address of its setting "smartconfig.address"), and the first device that answers is
 * reported. Nothing is reported when no device answers.
 */
package com.cyviren.cloud.sdk.smartconfig.rda.core;

/**
 * Told when a device has answered the provisioning; result describes the device.
 */
public interface RdaSmartListener {
    void onFinished(String result);
}
