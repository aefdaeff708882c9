/*
 * Stand-in for the Gwell P2P camera SDK's video view (com.p2p.core.P2PView), which no registry
 * serves. It draws the simulated camera picture that MediaPlayer plays (there is no video
 * decoder): camera id, live or playback file, quality, turn position, flip, microphone and time,
 * filling or fitting the view and zoomed by double taps. Touches go to its GestureDetector.
 */
package com.p2p.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class P2PView extends View {

    /** Broadcast sent when the view is ready for the stream; the player starts on it. */
    public static final String ACTION_WINDOW_READY = "com.p2p.core.P2P_WINDOW_READY_TO_START";

    /** Picture type and scale of the last accepted call (set by the app from P2P_ACCEPT). */
    public static int type;
    public static int scale;

    private GestureDetector gestureDetector;
    private boolean touchEnabled;
    private boolean fill;
    private int layoutType;
    private int deviceType;
    private boolean fourFace;
    private float zoom = 1f;
    private float zoomX;
    private float zoomY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public P2PView(Context context) {
        super(context);
    }

    public P2PView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public P2PView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The picture fills the view (cut at the edges). */
    public void fullScreen() {
        fill = true;
        postInvalidate();
    }

    /** The whole picture is shown inside the view. */
    public void halfScreen() {
        fill = false;
        postInvalidate();
    }

    public boolean isFullScreen() {
        return fill;
    }

    /** Tells the player that this view is ready to show the stream. */
    public void sendStartBrod() {
        Intent intent = new Intent(ACTION_WINDOW_READY);
        intent.setPackage(getContext().getPackageName());
        getContext().sendBroadcast(intent);
    }

    /** Lets the view pass its touches to the gesture detector. */
    public void setCallBack() {
        touchEnabled = true;
    }

    public void setGestureDetector(GestureDetector detector) {
        this.gestureDetector = detector;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    /** The simulated cameras are ordinary (not fish-eye) cameras. */
    public boolean isPanorama() {
        return getShapeType() != 0;
    }

    public boolean isPanorama180() {
        return false;
    }

    /** 0 = ordinary picture. */
    public int getShapeType() {
        return 0;
    }

    public boolean getIsFourFace() {
        return fourFace;
    }

    public void setIsFourFace(boolean fourFace) {
        this.fourFace = fourFace;
        postInvalidate();
    }

    public void ZoomINPanom(float x, float y) {
        setZoom(Math.min(4f, zoom * 2f), x, y);
    }

    public void ZoomOutPanom(float x, float y) {
        setZoom(Math.max(1f, zoom / 2f), x, y);
    }

    /** Double tap: zooms to 2x around the point, or back to 1x. */
    public void setDoubleScale(float x, float y) {
        setZoom(zoom > 1f ? 1f : 2f, x, y);
    }

    private void setZoom(float z, float x, float y) {
        zoom = z;
        zoomX = x;
        zoomY = y;
        postInvalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchEnabled && gestureDetector != null) {
            return gestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawFrame(canvas, getWidth(), getHeight());
    }

    /** Draws the current picture into a w x h area. */
    void drawFrame(Canvas canvas, int w, int h) {
        canvas.drawColor(Color.BLACK);
        MediaPlayer player = MediaPlayer.getInstance();
        DeviceSimulator.Camera c = P2PHandler.getInstance().callCamera();
        if (!player.isPlaying() || c == null || w <= 0 || h <= 0) {
            return;
        }
        // picture area: 16:9, filling or fitting the view
        float pw = w;
        float ph = w * 9f / 16f;
        if (fill ? ph < h : ph > h) {
            ph = h;
            pw = h * 16f / 9f;
        }
        int save = canvas.save();
        if (zoom > 1f) {
            canvas.scale(zoom, zoom, zoomX, zoomY);
        }
        int reverse;
        int ptzX;
        int ptzY;
        synchronized (c) {
            reverse = c.imageReverse;
            ptzX = c.ptzX;
            ptzY = c.ptzY;
        }
        if (reverse != 0) {
            canvas.rotate(180, w / 2f, h / 2f);
        }
        float left = (w - pw) / 2f;
        float top = (h - ph) / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(40, 60, 80));
        canvas.drawRect(left, top, left + pw, top + ph, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(Math.max(12f, ph / 12f));
        String file = P2PHandler.getInstance().playbackFile();
        int mode = P2PHandler.getInstance().getVideoMode();
        String[] lines = {
                "Camera " + c.id + (c.name != null && !c.name.equals(c.id) ? " (" + c.name + ")" : ""),
                file != null ? "Playback " + file : "Live " + (mode == 7 ? "HD" : mode == 6 ? "smooth" : "SD"),
                "Turn " + ptzX + "," + ptzY + (player.isMute() ? "" : "  talking"),
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() + c.clockOffsetMs)),
        };
        Rect bounds = new Rect();
        float y = top + paint.getTextSize() * 1.5f;
        for (String line : lines) {
            paint.getTextBounds(line, 0, line.length(), bounds);
            canvas.drawText(line, left + paint.getTextSize() / 2f, y, paint);
            y += paint.getTextSize() * 1.4f;
        }
        canvas.restoreToCount(save);
    }
}
