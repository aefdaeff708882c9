/*
 * Stand-in for the Jwkj/Gwell device-configuration SDK's LAN search (com.jwkj.device.shake),
 * which no registry serves. Nothing is broadcast on the network: the cameras that answer are the
 * simulated cameras (com.p2p.core.DeviceSimulator) that are online and on the phone's LAN. Each
 * answers shortly after the search starts; the search ends after the search time (5 s).
 */
package com.jwkj.device.shake;

import android.os.Handler;
import android.os.Looper;

import com.jwkj.device.entity.LocalDevice;
import com.p2p.core.DeviceSimulator;

public class ShakeManager {

    private static final ShakeManager INSTANCE = new ShakeManager();
    private static final long SEARCH_TIME_MS = 5000;

    private Handler handler;
    private boolean shaking;

    public static ShakeManager getInstance() {
        return INSTANCE;
    }

    /** Starts a search; false if one is running. */
    public synchronized boolean shaking(final ShakeListener listener) {
        if (shaking) {
            return false;
        }
        shaking = true;
        handler = new Handler(Looper.getMainLooper());
        final Handler h = handler;
        h.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });
        long delay = 200;
        for (final DeviceSimulator.Camera c : DeviceSimulator.all()) {
            if (!c.online || !c.lan || !c.wifiConfigured) {
                continue;
            }
            final LocalDevice device = new LocalDevice(c.id, c.name, c.ip, c.hasPassword() ? 1 : 0);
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
                synchronized (ShakeManager.this) {
                    shaking = false;
                }
                listener.onCompleted();
            }
        }, Math.max(delay, SEARCH_TIME_MS));
        return true;
    }

    public synchronized boolean isShaking() {
        return shaking;
    }

    /** Stops the search; its listener hears nothing more. */
    public synchronized void closeShake() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        shaking = false;
    }
}
