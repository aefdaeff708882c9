package com.britera.setup;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;

import com.smart.yijiasmarthouse.R;
import com.britera.global.BaseActivity;
import com.britera.service.CustomArc;

/**
 * Waiting popup of the one-key Wi-Fi configuration. SystemParaActivity opens it for a result and
 * then tells SocketConnection to start the smart config (COMMAND 1), which runs for 60 seconds.
 * The arc counts those seconds. When SocketConnection reports the gateway found (COMMAND 1000) the
 * popup closes with RESULT_OK; when the time runs out, or the user taps the arc or presses back,
 * it stops the smart config (COMMAND 2) and closes with RESULT_CANCELED. The time is read from
 * the clock that the run itself is bounded by (XlwSmart5 stops after XlwSmart.timeOut by
 * System.currentTimeMillis), so the popup gives up when the run does, not on its count of ticks.
 */
public class PopupActivity extends BaseActivity {

	private static final String ACTION_SOCKET = "com.fenlanix.smarthouse.service.SocketConnection";
	/** SocketConnection: the smart config has found the gateway. */
	private static final int COMMAND_FOUND = 1000;
	/** SocketConnection: stop the smart config. */
	private static final int COMMAND_SMART_CONFIG_STOP = 2;
	/** Length of one smart-config run, as SocketConnection starts it. */
	private static final long CONFIG_TIME_MS = 60000;
	/**
	 * 600 ms, so the arc can move by one percent per tick.
	 */
	private static final long TICK_MS = CONFIG_TIME_MS / 100;

	private CustomArc mProgress;
	private PopupReceiver popupReceiver;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int progress = 0;
	private boolean done = false;
	private long startedAt;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (done) {
				return;
			}
			long used = System.currentTimeMillis() - startedAt;
			// The percentage comes from the clock, not from a count of ticks, so late ticks do not
			// slow it: 30000 ms gives 30000 * 100 / 60000 = 50. Negative elapsed time, after the
			// clock was set back, counts as 0.
			progress = (int) Math.min(100, Math.max(0, used) * 100 / CONFIG_TIME_MS);
			mProgress.setProgress(progress);
			// The tick that sees the full time calls fail and posts no further tick.
			if (used >= CONFIG_TIME_MS) {
				fail();
			} else {
				handler.postDelayed(this, TICK_MS);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.downloadpopup_main);
		setFinishOnTouchOutside(false);

		mProgress = (CustomArc) findViewById(R.id.downloadProgress);
		mProgress.resetCount();
		mProgress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fail();
			}
		});

		popupReceiver = new PopupReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_SOCKET);
		// From API 33 the receiver is registered as not exported; earlier releases register it
		// without the flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(popupReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(popupReceiver, filter);
		}
		// The start time is taken after the receiver is registered, and the first tick comes one
		// TICK_MS later.
		startedAt = System.currentTimeMillis();
		handler.postDelayed(tick, TICK_MS);
	}

	@Override
	public void onBackPressed() {
		fail();
	}

	/** The gateway has been found. */
	private void succeed() {
		// done lets succeed and fail run only once between them, so a found broadcast after a
		// timeout neither changes the result nor finishes a second time.
		if (done) {
			return;
		}
		done = true;
		handler.removeCallbacks(tick);
		mProgress.setProgress(100);
		setResult(Activity.RESULT_OK);
		finish();
	}

	/** Out of time or given up: the smart config is stopped. */
	private void fail() {
		if (done) {
			return;
		}
		done = true;
		handler.removeCallbacks(tick);
		Intent stop = new Intent(ACTION_SOCKET);
		stop.putExtra("COMMAND", COMMAND_SMART_CONFIG_STOP);
		// setPackage limits the stop command to receivers in this app.
		stop.setPackage(getPackageName());
		sendBroadcast(stop);
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Without this, a queued tick could still run after the activity is gone.
		handler.removeCallbacks(tick);
		if (popupReceiver != null) {
			unregisterReceiver(popupReceiver);
			popupReceiver = null;
		}
		super.onDestroy();
	}

	private class PopupReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getIntExtra("COMMAND", 0) == COMMAND_FOUND) {
				succeed();
			}
		}
	}
}
