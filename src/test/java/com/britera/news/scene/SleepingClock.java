/*
 * Replaces SystemClock.sleep under Robolectric. A call on the main looper's thread still moves the
 * paused shared clock on, while a call from any other thread truly blocks for the given
 * milliseconds and leaves the clock where it is.
 */
package com.britera.news.scene;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * SystemClock as on a device for the app's background threads: their SystemClock.sleep waits
 * instead of moving the shared clock on. (Robolectric's own moves the clock at once on every
 * thread, so the gateway link's command-queue thread, which sleeps in a loop, drives the clock
 * days ahead a second and every delayed step of the screens runs before the gateway can answer.)
 * On the main thread it moves the clock on, as Robolectric's does.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class SleepingClock extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long millis) {
        // Only the main thread may move the shared clock, since the paused looper's delayed
        // messages run by it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ShadowPausedSystemClock.sleep(millis);
            return;
        }
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the sleeping background thread's own loop can still
            // see it and stop.
            Thread.currentThread().interrupt();
        }
    }
}
