/*
 * Stand-in for the MacroVideo IPC camera SDK (com.macrovideo.sdk), which no registry serves.
 * The cameras are not rebuilt: SimulatedCamera holds simulated cameras in memory and the SDK
 * classes answer from them. Plain Java, no native library.
 */
package com.macrovideo.sdk.media;

import android.view.View;
import android.widget.ProgressBar;

/**
 * The play windows: which one is selected, which are playing, and the progress bar each shows
 * while its stream starts.
 */
public class Player {

	private static final ProgressBar[] PROGRESS_BARS = new ProgressBar[4];
	private static final boolean[] PLAYING = new boolean[4];
	private static volatile int selected;

	public static int CurrentSelPlayer() {
		return selected;
	}

	public static void SelectWindow(int index) {
		if (index >= 0 && index < PLAYING.length) {
			selected = index;
		}
	}

	public static synchronized void setPlaying(int index, boolean playing) {
		if (index >= 0 && index < PLAYING.length) {
			PLAYING[index] = playing;
		}
	}

	public static synchronized boolean isPlaying(int index) {
		return index >= 0 && index < PLAYING.length && PLAYING[index];
	}

	/** Gives window {@code index} the progress bar it shows while its stream starts. */
	public static synchronized void GetProgressBars(ProgressBar bar, int index) {
		if (index >= 0 && index < PROGRESS_BARS.length) {
			PROGRESS_BARS[index] = bar;
		}
	}

	static void showProgress(int index, final boolean show) {
		final ProgressBar bar;
		synchronized (Player.class) {
			bar = index >= 0 && index < PROGRESS_BARS.length ? PROGRESS_BARS[index] : null;
		}
		if (bar != null) {
			bar.post(new Runnable() {
				@Override
				public void run() {
					bar.setVisibility(show ? View.VISIBLE : View.GONE);
				}
			});
		}
	}
}
