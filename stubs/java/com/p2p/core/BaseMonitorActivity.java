/*
 * Stand-in for the Gwell P2P camera SDK's base monitor screen (com.p2p.core.BaseMonitorActivity),
 * which no registry serves. It wires a screen's P2PView to the SDK player: when the view reports
 * it is ready (P2PView.sendStartBrod) the player starts on it; taps, double taps and flings on the
 * picture come back to the screen (single tap, filling, camera turn); screen captures and the
 * microphone go through the player.
 */
package com.p2p.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import java.io.IOException;

public abstract class BaseMonitorActivity extends Activity {

    private static final String TAG = "BaseMonitorActivity";

    /** The view the call is shown on; the screen sets it before initP2PView. */
    protected P2PView pView;

    private int captureType;

    private final BroadcastReceiver windowReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (P2PView.ACTION_WINDOW_READY.equals(intent.getAction()) && pView != null) {
                MediaPlayer player = MediaPlayer.getInstance();
                MediaPlayer.nativeInit(player);
                try {
                    player.setDisplay(pView);
                } catch (IOException e) {
                    Log.e(TAG, "no display", e);
                    return;
                }
                player.setCaptureListener(captureListener);
                player.start(15);
                onVideoPTS(System.currentTimeMillis());
            }
        }
    };

    private final MediaPlayer.ICapture captureListener = new MediaPlayer.ICapture() {
        @Override
        public void vCaptureResult(int result) {
            onCaptureScreenResult(result == 1, captureType);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(P2PView.ACTION_WINDOW_READY);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(windowReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(windowReceiver, filter);
        }
        MediaPlayer.getInstance().setCaptureListener(captureListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MediaPlayer.getInstance().setCaptureListener(captureListener);
        onGoFront();
    }

    @Override
    protected void onPause() {
        super.onPause();
        onGoBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(windowReceiver);
        onExit();
    }

    /** Sets up the view: layout, device type and the gestures that come back to this screen. */
    public void initP2PView(int deviceType, int layoutType) {
        if (pView == null) {
            return;
        }
        pView.setLayoutType(layoutType);
        pView.setCallBack();
        pView.setGestureDetector(new GestureDetector(this, new MonitorGestures(), null, true));
        pView.setDeviceType(deviceType);
    }

    /** Whether the picture is shown in the half-screen (portrait) frame: the view draws the same either way. */
    public void setHalfScreen(boolean halfScreen) {
    }

    /** false = the phone's microphone goes to the camera (talk). */
    public void setMute(boolean mute) {
        try {
            MediaPlayer.getInstance()._SetMute(mute);
        } catch (IOException e) {
            Log.e(TAG, "mute", e);
        }
    }

    /** Captures the picture into the screen-shot file; onCaptureScreenResult follows. */
    public void captureScreen(int type) {
        captureType = type;
        MediaPlayer.getInstance().setCaptureListener(captureListener);
        try {
            MediaPlayer.getInstance()._CaptureScreen();
        } catch (IOException e) {
            onCaptureScreenResult(false, type);
        }
    }

    private class MonitorGestures extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            onP2PViewSingleTap();
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (pView != null) {
                pView.setDoubleScale(e.getX(), e.getY());
            }
            onP2PViewFilling();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1 == null || e2 == null) {
                return false;
            }
            float dx = e2.getX() - e1.getX();
            float dy = e2.getY() - e1.getY();
            int direction;
            if (Math.abs(dx) > Math.abs(dy)) {
                direction = dx > 0 ? 1 : 0;
            } else {
                direction = dy > 0 ? 2 : 3;
            }
            MediaPlayer.getInstance().native_p2p_control(direction);
            turnCamera();
            return true;
        }
    }

    public abstract int getActivityInfo_2();

    protected abstract void onCaptureScreenResult(boolean complete, int captureType);

    protected abstract void onExit();

    protected abstract void onGoBack();

    protected abstract void onGoFront();

    protected abstract void onP2PViewFilling();

    protected abstract void onP2PViewSingleTap();

    protected abstract void onVideoPTS(long pts);

    protected abstract void turnCamera();
}
