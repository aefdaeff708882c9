/*
 * Stand-in for the Jwkj/Gwell LAN search (com.jwkj.shakmanger.ShakeManager), which no registry
 * serves. Nothing is broadcast on the network: the cameras that answer are the simulated cameras
 * (com.p2p.core.DeviceSimulator) that are online and on the phone's LAN; the search ends after
 * the search time (default 10 s).
 */
package com.jwkj.shakmanger;

import android.os.Handler;
import android.os.Looper;

import com.p2p.core.DeviceSimulator;

public class ShakeManager {

    private static final ShakeManager INSTANCE = new ShakeManager();

    private long searchTimeMs = 10000;

    public static ShakeManager getInstance() {
        return INSTANCE;
    }

    public ShakeManager setSearchTime(int ms) {
        this.searchTimeMs = Math.max(0, ms);
        return this;
    }

    public void shaking(final ShakeListener listener) {
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });
        long delay = 200;
        for (DeviceSimulator.Camera c : DeviceSimulator.all()) {
            if (!c.online || !c.lan || !c.wifiConfigured) {
                continue;
            }
            final LocalDevice device = new LocalDevice(c.id, c.name, c.ip);
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onNext(device);
                }
            }, delay);
            delay += 100;
        }
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onCompleted();
            }
        }, Math.max(delay, searchTimeMs));
    }
}
