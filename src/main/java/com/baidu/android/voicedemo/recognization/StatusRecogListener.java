/*
 * Tracks status starting from STATUS_NONE: ready, then speaking, then recognition, then finished,
 * and back to none on exit. Subclasses override each callback and call super so status stays
 * current.
 */
package com.baidu.android.voicedemo.recognization;

/**
 * Receives the events of one recognition from MyRecognizer and keeps the status they lead to
 * (see IStatus). Subclasses pass the events on.
 */
public class StatusRecogListener implements IStatus {

	/**
	 * Protected, so subclasses can read the status an event has just set.
	 */
	protected int status = STATUS_NONE;

	/** The recogniser is ready for speech. */
	public void onAsrReady() {
		status = STATUS_READY;
	}

	/** Speech has begun. */
	public void onAsrBegin() {
		status = STATUS_SPEAKING;
	}

	/** Speech has ended. */
	public void onAsrEnd() {
		status = STATUS_RECOGNITION;
	}

	/** The recognised words, best first. */
	public void onAsrFinalResult(String[] results) {
		status = STATUS_FINISHED;
	}

	/** The recognition failed. */
	public void onAsrFinishError(int errorCode, String errorMessage) {
		status = STATUS_FINISHED;
	}

	/** The recogniser is idle again (after a result, an error or a cancel). */
	public void onAsrExit() {
		status = STATUS_NONE;
	}
}
