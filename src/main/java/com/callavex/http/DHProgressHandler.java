/*
 * Runs on the main looper whichever thread creates it, so listener.onStart always runs on the UI
 * thread when a SHOW_PROGRESS message is handled.
 */
package com.callavex.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-thread handler of one request that wants its progress shown (DHProgressSubscriber):
 * message SHOW_PROGRESS tells the listener that the request started. The subscriber removes a
 * message still queued when the answer comes first.
 */
public class DHProgressHandler extends Handler {

    public static final int SHOW_PROGRESS = 1;

    private final DHSubscriberListener listener;

    public DHProgressHandler(DHSubscriberListener listener) {
        super(Looper.getMainLooper());
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        // Other message codes are ignored, and a null listener turns the message into a no-op.
        if (msg.what == SHOW_PROGRESS && listener != null) {
            listener.onStart();
        }
    }
}
