/*
 * Each callback first calls the superclass, which updates status. send then uses that updated
 * status as Message.what, so the super call has to come before send. arg2 marks result and error
 * lines, and obj always holds the text.
 */
package com.baidu.android.voicedemo.recognization;

import android.os.Handler;
import android.os.Message;

/**
 * Passes each recognition event to a Handler as a Message: what = the status the event leads to
 * (IStatus), obj = a line for the log. For the final result and for an error arg2 = 1, and obj is
 * the text the voice screen reads: "识别结束，结果是”" + words + "”" (the words start at
 * character 9 and end at the first ”), or a text containing "识别错误".
 */
public class MessageStatusRecogListener extends StatusRecogListener {

	/** The prefix before the recognised words; 9 characters. */
	public static final String RESULT_PREFIX = "识别结束，结果是”";
	public static final String RESULT_SUFFIX = "”";

	private final Handler handler;

	public MessageStatusRecogListener(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onAsrReady() {
		super.onAsrReady();
		send("引擎就绪，可以开始说话", false);
	}

	@Override
	public void onAsrBegin() {
		super.onAsrBegin();
		send("检测到说话开始", false);
	}

	@Override
	public void onAsrEnd() {
		super.onAsrEnd();
		send("检测到说话结束", false);
	}

	@Override
	public void onAsrFinalResult(String[] results) {
		super.onAsrFinalResult(results);
		// A missing or null first result gives empty words, so the text is just the prefix
		// followed by the suffix.
		String words = results != null && results.length > 0 && results[0] != null ? results[0] : "";
		send(RESULT_PREFIX + words + RESULT_SUFFIX, true);
	}

	@Override
	public void onAsrFinishError(int errorCode, String errorMessage) {
		super.onAsrFinishError(errorCode, errorMessage);
		send("识别错误，错误码：" + errorCode + "，" + errorMessage, true);
	}

	@Override
	public void onAsrExit() {
		super.onAsrExit();
		send("识别结束，引擎空闲", false);
	}

	private void send(String text, boolean isResult) {
		// Without a handler, the events still update status but nothing is sent.
		if (handler == null) {
			return;
		}
		// obtain reuses a pooled Message addressed to this handler.
		Message msg = Message.obtain(handler, status);
		msg.arg2 = isResult ? 1 : 0;
		msg.obj = text;
		handler.sendMessage(msg);
	}
}
