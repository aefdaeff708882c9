/*
 * Stand-in for the Jwkj/Gwell device-configuration SDK's LAN search listener
 * (com.jwkj.device.shake.ShakeListener), which no registry serves. Called on the main thread.
 */
package com.jwkj.device.shake;

import com.jwkj.device.entity.LocalDevice;

public abstract class ShakeListener {

    public void onStart() {
    }

    /** A camera answered the search. */
    public abstract void onNext(LocalDevice device);

    public void onError(Throwable e) {
    }

    /** The search time is over. */
    public void onCompleted() {
    }
}
