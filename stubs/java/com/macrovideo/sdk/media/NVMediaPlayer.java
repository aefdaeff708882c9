/*
 * Stand-in for the MacroVideo IPC camera SDK (com.macrovideo.sdk), which no registry serves.
 * The cameras are not rebuilt: SimulatedCamera holds simulated cameras in memory and the SDK
 * classes answer from them. Plain Java, no native library.
 */
package com.macrovideo.sdk.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;

import com.android.opengles.FrameQuad;
import com.macrovideo.sdk.custom.RecordFileInfo;
import com.macrovideo.sdk.custom.SimulatedCamera;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The player view: shows a camera's live picture or one of its recordings, moves its pan/tilt
 * head and takes screenshots.
 *
 * <p>During playback it sends the handler given to {@link #GetHandler(Handler)} a message with
 * {@code arg1 = 2} and {@code arg2} = progress in percent (0..100) every second of the recording,
 * the last one at 100.
 */
public class NVMediaPlayer extends GLSurfaceView {

	/** arg1 of the playback progress messages. */
	public static final int MSG_PLAYBACK_PROGRESS = 2;

	private static final int FRAME_INTERVAL_MS = 100;
	private static final int PTZ_STEP = 5;

	private final int mIndex;
	private volatile int mOrientation;
	private volatile Handler mHandler;

	private volatile Bitmap mFrame;
	private volatile boolean mRenderEnabled = true;
	private volatile float mZoom = 1f;
	private volatile boolean mReverse;

	private volatile LoginHandle mHandle;
	private volatile int mLiveGeneration;
	private volatile int mPlaybackGeneration;
	private volatile long mPlaybackPosMs;
	private volatile long mPlaybackLengthMs;

	public NVMediaPlayer(Context context, int orientation, int index) {
		super(context);
		mOrientation = orientation;
		mIndex = index;
		setEGLContextClientVersion(2);
		setRenderer(new FrameRenderer());
	}

	/** Where playback progress messages go. */
	public void GetHandler(Handler handler) {
		mHandler = handler;
	}

	// ------------------------------------------------------------------ live play

	/**
	 * Starts the live picture of the camera the handle signed in to.
	 *
	 * @param nStreamType 0 standard definition, 1 high definition
	 * @return false when the session no longer holds
	 */
	public boolean StartPlay(int nWindow, int nChannel, int nStreamType, boolean bSound, LoginHandle handle) {
		final SimulatedCamera camera = handle == null ? null : handle.camera();
		StopPlay();
		StopPlayBack();
		if (camera == null) {
			return false;
		}
		mHandle = handle;
		final int width = nStreamType == 1 ? 640 : 320;
		final int height = nStreamType == 1 ? 360 : 180;
		final int generation = ++mLiveGeneration;
		Player.setPlaying(mIndex, true);
		Player.showProgress(mIndex, true);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				boolean first = true;
				while (generation == mLiveGeneration && camera.isOnline()) {
					if (mRenderEnabled) {
						showFrame(camera.renderFrame(width, height, camera.now()), width, height);
						if (first) {
							Player.showProgress(mIndex, false);
							first = false;
						}
					}
					sleepQuietly(FRAME_INTERVAL_MS);
				}
			}
		}, "NVMediaPlayer-live-" + mIndex);
		thread.setDaemon(true);
		thread.start();
		return true;
	}

	public void StopPlay() {
		mLiveGeneration++;
		Player.setPlaying(mIndex, false);
	}

	// ------------------------------------------------------------------ playback

	/**
	 * Plays one recording of the camera the handle signed in to, from its start.
	 *
	 * @return false when the session no longer holds or the camera has no such recording
	 */
	public boolean StartPlayBack(int nWindow, LoginHandle handle, RecordFileInfo file, boolean bSound) {
		final SimulatedCamera camera = handle == null ? null : handle.camera();
		StopPlay();
		StopPlayBack();
		if (camera == null || file == null || camera.findRecordFile(file.getnFileID()) == null) {
			return false;
		}
		mHandle = handle;
		final long start = file.getlStartTime();
		final long lengthMs = Math.max(1, file.getuFileTimeLen()) * 1000L;
		final int generation = ++mPlaybackGeneration;
		mPlaybackPosMs = 0;
		mPlaybackLengthMs = lengthMs;
		Player.setPlaying(mIndex, true);
		Player.showProgress(mIndex, true);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				long lastSecond = -1;
				boolean first = true;
				while (generation == mPlaybackGeneration) {
					long pos = Math.min(mPlaybackPosMs, lengthMs);
					if (mRenderEnabled) {
						showFrame(camera.renderFrame(320, 180, start + pos), 320, 180);
						if (first) {
							Player.showProgress(mIndex, false);
							first = false;
						}
					}
					if (pos / 1000 != lastSecond || pos >= lengthMs) {
						lastSecond = pos / 1000;
						sendProgress((int) (pos * 100 / lengthMs));
					}
					if (pos >= lengthMs) {
						break;
					}
					sleepQuietly(FRAME_INTERVAL_MS);
					mPlaybackPosMs = Math.min(lengthMs, mPlaybackPosMs + FRAME_INTERVAL_MS);
				}
			}
		}, "NVMediaPlayer-playback-" + mIndex);
		thread.setDaemon(true);
		thread.start();
		return true;
	}

	/** Moves playback to a position in percent of the recording. */
	public void SetPlayIndex(int percent) {
		long length = mPlaybackLengthMs;
		if (length > 0) {
			mPlaybackPosMs = length * Math.max(0, Math.min(100, percent)) / 100;
		}
	}

	public void StopPlayBack() {
		mPlaybackGeneration++;
		mPlaybackLengthMs = 0;
		Player.setPlaying(mIndex, false);
	}

	/** Ends the playback that reached its end and clears the picture. */
	public void FinishPlayback() {
		StopPlayBack();
		mFrame = null;
		requestRender();
	}

	private void sendProgress(int percent) {
		Handler handler = mHandler;
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.arg1 = MSG_PLAYBACK_PROGRESS;
			msg.arg2 = percent;
			handler.sendMessage(msg);
		}
	}

	// ------------------------------------------------------------------ picture

	private void showFrame(int[] pixels, int width, int height) {
		mFrame = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		requestRender();
	}

	/** The picture shown now, or null when nothing is shown. */
	public Bitmap Screenshot() {
		Bitmap frame = mFrame;
		if (frame == null || !mRenderEnabled) {
			return null;
		}
		Bitmap shot = frame.copy(Bitmap.Config.ARGB_8888, false);
		return shot != null ? shot : frame;
	}

	public void EnableRender() {
		mRenderEnabled = true;
	}

	public void DisableRender() {
		mRenderEnabled = false;
		mFrame = null;
		requestRender();
	}

	/**
	 * Zooms in: the part of the picture shown around its centre, (0, 1]; 1 shows all of it.
	 */
	public void scale(float x, float y) {
		mZoom = Math.max(0.05f, Math.min(1f, Math.min(x, y)));
		requestRender();
	}

	/** Mirrors the picture in the app (for cameras that cannot turn it themselves). */
	public void setReverse(boolean reverse) {
		mReverse = reverse;
		requestRender();
	}

	/** Asks the camera to turn its picture (1000 = flip). */
	public void SetCamImageOrientation(int mode) {
		LoginHandle handle = mHandle;
		SimulatedCamera camera = handle == null ? null : handle.camera();
		if (camera != null && mode == 1000) {
			camera.flipImage();
		}
	}

	public void onOreintationChange(int orientation) {
		mOrientation = orientation;
		requestRender();
	}

	// ------------------------------------------------------------------ pan/tilt

	/**
	 * Moves the camera's head; a step of 0 is one move.
	 */
	public void SendPTZAction(boolean left, boolean right, boolean up, boolean down, int step) {
		LoginHandle handle = mHandle;
		SimulatedCamera camera = handle == null ? null : handle.camera();
		if (camera == null || !handle.isbPTZ()) {
			return;
		}
		int s = Math.max(1, step) * PTZ_STEP;
		camera.move(((right ? 1 : 0) - (left ? 1 : 0)) * s, ((down ? 1 : 0) - (up ? 1 : 0)) * s);
	}

	/**
	 * Saves the head's position as preset {@code index} (0..3).
	 *
	 * @return 256 on success, -257 when the session no longer holds, -1 for a bad index
	 */
	public int SetPTZXLocationID(int index, LoginHandle handle) {
		SimulatedCamera camera = handle == null ? null : handle.camera();
		if (camera == null) {
			return SimulatedCamera.RESULT_FAIL_SERVER_CONNECT;
		}
		if (index < 0 || index > 3 || !handle.isbPTZ()) {
			return -1;
		}
		camera.setPreset(index);
		return SimulatedCamera.RESULT_SUCCESS;
	}

	/** Moves the head to preset {@code index}; false when it was never saved. */
	public boolean CallPTZXLocationID(int index, LoginHandle handle) {
		SimulatedCamera camera = handle == null ? null : handle.camera();
		return camera != null && index >= 0 && index <= 3 && handle.isbPTZ() && camera.gotoPreset(index);
	}

	// ------------------------------------------------------------------ sound

	// The simulated cameras have no sound: listening and talking change nothing.

	public void playAudio() {
	}

	public void pauseAudio() {
	}

	public void StartSpeak() {
	}

	public void StopSpeak() {
	}

	@Override
	protected void onDetachedFromWindow() {
		StopPlay();
		StopPlayBack();
		super.onDetachedFromWindow();
	}

	private static void sleepQuietly(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private class FrameRenderer implements GLSurfaceView.Renderer {
		private final FrameQuad quad = new FrameQuad();

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			quad.init();
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			quad.viewport(width, height);
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			quad.draw(mRenderEnabled ? mFrame : null, mZoom, mReverse);
		}
	}
}
