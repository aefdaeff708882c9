package com.baidu.android.voicedemo.recognization;

/**
 * Status codes of a recognition, shared by the recogniser's listeners and the voice screen
 * (ActivityRecog switches on these numbers). Sent as Message.what by MessageStatusRecogListener.
 */
public interface IStatus {
	/** Idle: a tap starts listening. */
	int STATUS_NONE = 2;
	/** The recogniser is ready for speech. */
	int STATUS_READY = 3;
	/** Speech has begun. */
	int STATUS_SPEAKING = 4;
	/** Speech has ended; the words are being recognised. */
	int STATUS_RECOGNITION = 5;
	/** A result (or an error) has come. */
	int STATUS_FINISHED = 6;
}
