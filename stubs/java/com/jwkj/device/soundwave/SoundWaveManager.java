/*
 * Stand-in for the Jwkj/Gwell sound-wave configuration set-up (com.jwkj.device.soundwave), which
 * no registry serves. The sound is not played (see SoundWaveSender); init only records that the
 * activity may send.
 */
package com.jwkj.device.soundwave;

import android.app.Activity;

public class SoundWaveManager {

    private static Activity owner;

    /** @return whether sound-wave sending is ready */
    public static synchronized boolean init(Activity activity) {
        owner = activity;
        return activity != null;
    }

    public static synchronized void onDestroy(Activity activity) {
        if (owner == activity) {
            owner = null;
        }
        SoundWaveSender.getInstance().stopSend();
    }
}
