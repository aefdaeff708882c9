/*
 * Gives the voice screens a shared setup. onCreate inflates activity_voice, builds a main-looper
 * Handler that forwards to the overridable handleMsg, then calls initView and the subclass's
 * initRecog in that order. That order lets the recogniser rely on the views and the handler
 * already existing.
 */
package com.baidu.android.voicedemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.yijiasmarthouse.R;

/**
 * Base of the voice screens (layout activity_voice): the talk button {@link #btn}, the text of
 * the last result {@link #txtResult}, a log of the recogniser's messages {@link #txtLog} (added
 * under the result), and {@link #handler}, which hands every message to {@link #handleMsg}.
 * onCreate sets the views up (initView), then the recogniser (initRecog).
 */
public abstract class ActivityCommon extends Activity {

	protected ImageView btn;
	protected TextView txtResult;
	protected TextView txtLog;
	protected Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice);
		// Tied to the main looper, so handleMsg may touch views whatever thread sends the message.
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				handleMsg(msg);
			}
		};
		initView();
		initRecog();
	}

	protected void initView() {
		btn = (ImageView) findViewById(R.id.vocie_recognition_button);
		txtResult = (TextView) findViewById(R.id.vocie_recognition_text);
		txtLog = new TextView(this);
		ViewGroup parent = (ViewGroup) txtResult.getParent();
		// The log is put directly after the result in the same parent. This needs the result
		// view's parent to be a ViewGroup.
		parent.addView(txtLog, parent.indexOfChild(txtResult) + 1);
		btn.setImageResource(R.drawable.vocie_recognition_up);
		View back = findViewById(R.id.imageView_voice_back);
		// The back view is optional; without it the screen is left by the system back key only.
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	/** Sets up the recogniser; runs after initView. */
	protected abstract void initRecog();

	/** Writes the message's text to the log. */
	protected void handleMsg(Message msg) {
		// Messages without obj, and calls before initView, leave the log untouched.
		if (txtLog != null && msg.obj != null) {
			txtLog.append(msg.obj.toString() + "\n");
		}
	}
}
