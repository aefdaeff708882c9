/*
 * Stand-in for the Gwell P2P camera SDK's gesture detector (com.p2p.core.GestureDetector), which
 * no registry serves. It is Android's GestureDetector under the SDK's name: the P2PView hands it
 * its touches and it calls the listener (tap, double tap, fling, scroll, long press).
 */
package com.p2p.core;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;

public class GestureDetector {

    /** The listener the app extends; every method has a default that does nothing. */
    public static class SimpleOnGestureListener extends android.view.GestureDetector.SimpleOnGestureListener {
    }

    private final android.view.GestureDetector detector;

    /**
     * @param handler          thread the listener is called on (null = the caller's)
     * @param longPressEnabled whether a held touch counts as a long press
     */
    public GestureDetector(Context context, SimpleOnGestureListener listener, Handler handler, boolean longPressEnabled) {
        detector = new android.view.GestureDetector(context, listener, handler);
        detector.setOnDoubleTapListener(listener);
        detector.setIsLongpressEnabled(longPressEnabled);
    }

    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
