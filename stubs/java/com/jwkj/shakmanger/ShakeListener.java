/*
 * Stand-in for the Jwkj/Gwell LAN search listener (com.jwkj.shakmanger.ShakeListener), which no
 * registry serves. Called on the main thread.
 */
package com.jwkj.shakmanger;

public interface ShakeListener {

    void onStart();

    void onNext(LocalDevice device);

    void onError(Throwable e);

    void onCompleted();
}
