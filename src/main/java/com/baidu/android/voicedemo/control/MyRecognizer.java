/*
 * Drives one recognition through three delayed main-thread callbacks and a few flags. start picks
 * the words and schedules the begin, end and result runnables. stop and cancel remove these
 * through cancelPending. finish reports either the words or the no-speech error, always followed
 * by onAsrExit. running covers the time from start to finish, speechEnded keeps onAsrEnd to one
 * call, and released makes every later start fail at once.
 */
package com.baidu.android.voicedemo.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.voicedemo.recognization.StatusRecogListener;

import java.util.LinkedList;
import java.util.Map;

/**
 * The speech recogniser of the voice screen. The speech engine is not part of this build: this
 * stand-in "hears" the words a test or a setting gives, and reports them through the listener as
 * a recognition would, on the main thread.
 *
 * The words of a recognition, read at start(): the next text queued by a test with
 * {@link #offerResult(String)}; else the parameter PARAM_TEXT ("voice.recog.text") of start(),
 * which CommonRecogParams takes from the default SharedPreferences entry of that key; else the
 * system property of that name. No words: the recognition ends with an error ("no speech").
 *
 * Timeline after start(): ready at once, speech begins after 100 ms, ends after 600 ms, and the
 * result follows after 700 ms; then the recogniser is idle again. stop() ends listening at once
 * and gives the result; cancel() drops the recognition without a result.
 */
public class MyRecognizer {

	private static final String TAG = "MyRecognizer";

	/** Parameter (and setting) naming the words the stand-in recogniser hears. */
	public static final String PARAM_TEXT = "voice.recog.text";

	public static final int ERROR_NO_SPEECH = 1;
	public static final int ERROR_RELEASED = 2;

	private static final long BEGIN_MS = 100;
	private static final long END_MS = 600;
	private static final long RESULT_MS = 700;

	/**
	 * Static, so it is shared by all instances. Access is guarded by the list itself, because a
	 * test may queue words from another thread.
	 */
	private static final LinkedList<String> queuedResults = new LinkedList<String>();

	private final StatusRecogListener listener;
	/**
	 * Every callback is posted to the main looper, so listeners can update views directly.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean released;
	private boolean running;
	private boolean speechEnded;
	private String words;

	private final Runnable begin = new Runnable() {
		@Override
		public void run() {
			listener.onAsrBegin();
		}
	};

	private final Runnable end = new Runnable() {
		@Override
		public void run() {
			endSpeech();
		}
	};

	private final Runnable result = new Runnable() {
		@Override
		public void run() {
			finish();
		}
	};

	public MyRecognizer(Context context, StatusRecogListener listener) {
		this.listener = listener;
	}

	/** Queues the words the next recognition hears (for tests); null clears the queue. */
	public static void offerResult(String text) {
		synchronized (queuedResults) {
			if (text == null) {
				queuedResults.clear();
			} else {
				queuedResults.add(text);
			}
		}
	}

	public void start(Map<String, Object> params) {
		// After release, a start reports ERROR_RELEASED and then exit, and schedules nothing.
		if (released) {
			listener.onAsrFinishError(ERROR_RELEASED, "识别器已释放");
			listener.onAsrExit();
			return;
		}
		// A restart removes the previous run's callbacks without sending onAsrExit for it.
		if (running) {
			cancelPending();
		}
		words = nextWords(params);
		Log.i(TAG, "start, hears: " + words);
		running = true;
		speechEnded = false;
		listener.onAsrReady();
		// The delays all count from now: onAsrBegin at 100 ms, onAsrEnd at 600 ms, and the result
		// with exit at 700 ms.
		handler.postDelayed(begin, BEGIN_MS);
		handler.postDelayed(end, END_MS);
		handler.postDelayed(result, RESULT_MS);
	}

	/** Stops listening; the result of what was heard follows at once. */
	public void stop() {
		if (!running) {
			return;
		}
		cancelPending();
		// If stop comes at 300 ms, onAsrEnd has not fired yet, so it is sent before the result. At
		// 50 ms, onAsrBegin is never sent.
		if (!speechEnded) {
			endSpeech();
		}
		finish();
	}

	/** Drops the running recognition without a result. */
	public void cancel() {
		if (!running) {
			return;
		}
		cancelPending();
		running = false;
		listener.onAsrExit();
	}

	public void release() {
		// Cancelling first removes pending callbacks, so none can fire after release.
		cancel();
		released = true;
	}

	private static String nextWords(Map<String, Object> params) {
		synchronized (queuedResults) {
			// Queued words take priority over the parameters and the system property.
			if (!queuedResults.isEmpty()) {
				return queuedResults.removeFirst();
			}
		}
		Object text = params == null ? null : params.get(PARAM_TEXT);
		if (text == null) {
			text = System.getProperty(PARAM_TEXT);
		}
		// Non-text parameters are used as their toString value.
		return text == null ? null : text.toString();
	}

	private void endSpeech() {
		speechEnded = true;
		listener.onAsrEnd();
	}

	private void finish() {
		running = false;
		// Null or empty words end the recognition with ERROR_NO_SPEECH instead of a result.
		if (TextUtils.isEmpty(words)) {
			listener.onAsrFinishError(ERROR_NO_SPEECH, "没有听到说话");
		} else {
			listener.onAsrFinalResult(new String[] {words});
		}
		listener.onAsrExit();
	}

	private void cancelPending() {
		handler.removeCallbacks(begin);
		handler.removeCallbacks(end);
		handler.removeCallbacks(result);
	}
}
