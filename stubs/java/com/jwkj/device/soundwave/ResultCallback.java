/*
 * Stand-in for the Jwkj/Gwell sound-wave configuration listener
 * (com.jwkj.device.soundwave.ResultCallback), which no registry serves. Called on the main thread.
 */
package com.jwkj.device.soundwave;

import com.jwkj.device.entity.LocalDevice;

public abstract class ResultCallback {

    /** A camera heard the Wi-Fi settings and joined the network. */
    public abstract void onNext(LocalDevice device);

    public void onError(Throwable e) {
    }

    /** One round of sending is over (not called after stopSend). */
    public abstract void onStopSend();
}
