/*
 * Process-wide counters. nextId returns 1, 2, 3 and so on. nextShortId starts from elapsedRealtime
 * modulo 1000 and wraps as a short: 32767, then -32768.
 */
package com.cyviren.cloud.sdk.udp.engine;

import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicInteger;

public class Sequence {
    private static final AtomicInteger idCounter = new AtomicInteger(0);
    private static final AtomicInteger shortCounter = new AtomicInteger((int)(SystemClock.elapsedRealtime() % 1000L));

    public static int nextId() {
        return idCounter.incrementAndGet();
    }

    public static short nextShortId() {
        return (short)shortCounter.getAndIncrement();
    }
}
