/*
 * Stand-in for the Jwkj/Gwell sound-wave Wi-Fi configuration (com.jwkj.device.soundwave), which
 * no registry serves. No sound is played: the listeners are the simulated cameras
 * (com.p2p.core.DeviceSimulator) that wait for Wi-Fi settings (option wifi=false). One round of
 * sending lasts 10 s; a waiting camera hears the settings after 3 s, keeps ssid and password,
 * joins the LAN and is reported through onNext (flag 0 = no password set yet, 1 = set).
 */
package com.jwkj.device.soundwave;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.jwkj.device.entity.LocalDevice;
import com.p2p.core.DeviceSimulator;

public class SoundWaveSender {

    private static final SoundWaveSender INSTANCE = new SoundWaveSender();
    private static final long ROUND_MS = 10000;
    private static final long HEARD_AFTER_MS = 3000;

    private String ssid;
    private String password;
    private Handler handler;

    public static SoundWaveSender getInstance() {
        return INSTANCE;
    }

    public SoundWaveSender with(Activity activity) {
        return this;
    }

    public synchronized SoundWaveSender setWifiSet(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
        return this;
    }

    /** Sends one round of the Wi-Fi settings. */
    public synchronized void send(final ResultCallback callback) {
        stopSend();
        handler = new Handler(Looper.getMainLooper());
        final Handler h = handler;
        final String s = ssid;
        final String p = password;
        if (s == null || s.length() == 0) {
            h.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(new IllegalArgumentException("no Wi-Fi name to send"));
                }
            });
            return;
        }
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (DeviceSimulator.Camera c : DeviceSimulator.all()) {
                    LocalDevice device;
                    synchronized (c) {
                        if (c.wifiConfigured) {
                            continue;
                        }
                        c.wifiConfigured = true;
                        c.wifiSsid = s;
                        c.wifiPassword = p;
                        c.online = true;
                        c.lan = true;
                        device = new LocalDevice(c.id, c.name, c.ip, c.hasPassword() ? 1 : 0);
                    }
                    callback.onNext(device);
                }
            }
        }, HEARD_AFTER_MS);
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (SoundWaveSender.this) {
                    if (handler == h) {
                        handler = null;
                    }
                }
                callback.onStopSend();
            }
        }, ROUND_MS);
    }

    /** Stops sending; the callback hears nothing more. */
    public synchronized void stopSend() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
