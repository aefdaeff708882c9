/*
 * Stand-in for the vendor YUV OpenGL renderer library (com.android.opengles), which no registry
 * serves. Plain Java on GLES 2.0, no native library.
 */
package com.android.opengles;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Shows the YUV pictures of one stream on an {@link OpenglesView}: each picture given to
 * {@link #updateView(FrameBuffer)} is turned into RGB and drawn on the next frame.
 */
public class OpenglesRender implements GLSurfaceView.Renderer {

	private final OpenglesView mView;
	private final FrameQuad mQuad = new FrameQuad();
	private volatile boolean mStarted;
	private volatile boolean mDestroyed;
	private volatile Bitmap mFrame;

	public OpenglesRender(OpenglesView view, int index) {
		mView = view;
	}

	/** Every video mode stretches the picture over the view. */
	public void setVideoMode(int mode) {
	}

	/** Starts taking pictures. */
	public void start() {
		mDestroyed = false;
		mStarted = true;
	}

	/** Stops taking pictures and clears the view. */
	public void destory() {
		mStarted = false;
		mDestroyed = true;
		mFrame = null;
		mView.requestRender();
	}

	/**
	 * Takes one I420 picture; ignored before {@link #start()}, after {@link #destory()}, or when
	 * its data is shorter than its size needs.
	 */
	public void updateView(FrameBuffer buffer) {
		if (!mStarted || mDestroyed || buffer == null || buffer.fData == null) {
			return;
		}
		int w = buffer.width;
		int h = buffer.height;
		if (w <= 0 || h <= 0 || buffer.fData.length < w * h * 3 / 2) {
			return;
		}
		mFrame = Bitmap.createBitmap(i420ToArgb(buffer.fData, w, h), w, h, Bitmap.Config.ARGB_8888);
		mView.requestRender();
	}

	/** BT.601 YUV 4:2:0 planar to ARGB. */
	static int[] i420ToArgb(byte[] yuv, int w, int h) {
		int[] argb = new int[w * h];
		int uBase = w * h;
		int vBase = uBase + (w / 2) * (h / 2);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int Y = (yuv[y * w + x] & 0xFF) - 16;
				int ci = (y / 2) * (w / 2) + x / 2;
				int U = (yuv[uBase + ci] & 0xFF) - 128;
				int V = (yuv[vBase + ci] & 0xFF) - 128;
				int c = 298 * Math.max(0, Y);
				int r = clamp((c + 409 * V + 128) >> 8);
				int g = clamp((c - 100 * U - 208 * V + 128) >> 8);
				int b = clamp((c + 516 * U + 128) >> 8);
				argb[y * w + x] = 0xFF000000 | (r << 16) | (g << 8) | b;
			}
		}
		return argb;
	}

	private static int clamp(int v) {
		return v < 0 ? 0 : (v > 255 ? 255 : v);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		mQuad.init();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		mQuad.viewport(width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		mQuad.draw(mDestroyed ? null : mFrame, 1f, false);
	}
}
