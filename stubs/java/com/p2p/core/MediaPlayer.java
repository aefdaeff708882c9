/*
 * Stand-in for the Gwell P2P camera SDK's player (com.p2p.core.MediaPlayer), which no registry
 * serves. There is no video decoder: the "picture" of a call is the simulated camera's state,
 * which the P2PView it is shown on draws (camera id, live or playback, quality, turn position,
 * time). A screen capture really writes that picture as a JPEG to the file set with
 * P2PHandler.setScreenShotpath.
 */
package com.p2p.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MediaPlayer {

    /** Told when a screen capture is written (1) or failed (0). */
    public interface ICapture {
        void vCaptureResult(int result);
    }

    /** The context the SDK works in; set by P2PHandler.p2pInit. */
    public static Context mContext;

    private static final MediaPlayer INSTANCE = new MediaPlayer();

    private ICapture captureListener;
    private P2PView display;
    private volatile boolean playing;
    private volatile boolean mute = true;

    public static MediaPlayer getInstance() {
        return INSTANCE;
    }

    /** Readies the player for a new stream: the simulated stream needs nothing. */
    public static void nativeInit(MediaPlayer player) {
    }

    /** The phone's identity: the simulated cameras do not ask for it. */
    public static void native_init_hardMessage(String mac, String imei) {
    }

    public void setCaptureListener(ICapture listener) {
        this.captureListener = listener;
    }

    public void setDisplay(P2PView view) throws IOException {
        if (view == null) {
            throw new IOException("no display");
        }
        this.display = view;
    }

    /** Starts showing the stream of the call on the display. */
    public void start(int frameRate) {
        this.playing = P2PHandler.getInstance().callCamera() != null;
        refresh();
    }

    void stop() {
        playing = false;
        refresh();
    }

    boolean isPlaying() {
        return playing && P2PHandler.getInstance().callCamera() != null;
    }

    boolean isMute() {
        return mute;
    }

    /** Redraws the display, from any thread. */
    void refresh() {
        P2PView v = display;
        if (v != null) {
            v.postInvalidate();
        }
    }

    /** true = the phone's microphone is not sent to the camera. */
    public void _SetMute(boolean mute) throws IOException {
        this.mute = mute;
        refresh();
    }

    /** A gesture on the picture: 0 tap, 2 fling, 3 long press (panorama cameras turn on fling). */
    public void _OnGesture(int type, int fingers, float x, float y) throws IOException {
        if (type == 2 && display != null && display.isPanorama()) {
            P2PHandler.getInstance().ptz(x >= 0 ? 1 : 0);
        }
    }

    /** Turns the camera of the call: 0 left, 1 right, 2 down, 3 up. */
    public void native_p2p_control(int direction) {
        P2PHandler.getInstance().ptz(direction);
    }

    /** Writes the picture on the display to the screen-shot file; the result goes to ICapture. */
    public void _CaptureScreen() throws IOException {
        Runnable capture = new Runnable() {
            @Override
            public void run() {
                final int result = writeCapture() ? 1 : 0;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ICapture l = captureListener;
                        if (l != null) {
                            l.vCaptureResult(result);
                        }
                    }
                });
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            capture.run();
        } else {
            new Handler(Looper.getMainLooper()).post(capture);
        }
    }

    private boolean writeCapture() {
        String file = P2PHandler.getInstance().getScreenShotFile();
        P2PView v = display;
        if (file == null || v == null || !isPlaying()) {
            return false;
        }
        int w = v.getWidth() > 0 ? v.getWidth() : 640;
        int h = v.getHeight() > 0 ? v.getHeight() : 360;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        v.drawFrame(new Canvas(bitmap), w, h);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // the picture is written or not; nothing more to do
                }
            }
        }
    }
}
