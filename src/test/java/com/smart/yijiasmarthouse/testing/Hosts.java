package com.smart.yijiasmarthouse.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cloud.CloudStandIn;

import java.util.concurrent.Callable;

/**
 * Starts the stand-in hosts on loopback for the tests and the start command, and points the app's
 * HTTP at the cloud stand-in through the JVM's proxy settings.
 */
public final class Hosts {

    private static CloudStandIn cloud;

    private Hosts() {
    }

    public static synchronized CloudStandIn cloud() {
        if (cloud == null) {
            try {
                cloud = new CloudStandIn();
                int port = cloud.start(0);
                System.setProperty("http.proxyHost", "127.0.0.1");
                System.setProperty("http.proxyPort", String.valueOf(port));
                System.setProperty("https.proxyHost", "127.0.0.1");
                System.setProperty("https.proxyPort", String.valueOf(port));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return cloud;
    }

    /**
     * Runs the main looper until the condition holds (network answers and the app's own threads
     * finish elsewhere); a condition that throws is taken as not holding yet.
     */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        Exception last = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
            } catch (Exception e) {
                last = e;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError("timed out waiting for " + what, last);
    }
}
