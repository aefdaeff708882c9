/*
 * Dimmer screen that shows a light level from 0 to 15 on a seek bar and sends changes to the
 * device through ClientSender with command 42. The starting level comes from the hex status extra,
 * clamped to 0–15. While the user drags, a Timer polling every 300 ms sends the bar's position
 * whenever it differs from the last sent value, and releasing sends the final level once more. A
 * receiver registered between onStart and onStop moves the bar when a COMMAND 90 status broadcast
 * arrives for this address.
 */
package com.britera.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.smart.yijiasmarthouse.R;
import com.britera.global.BaseActivity;
import com.britera.sender.ClientSender;

import java.util.Timer;
import java.util.TimerTask;

public class DimJiangActivity extends BaseActivity {
	private String deviceName;
	private String address;
	private int deviceId;
	private int scenetype;
	private int sceneAddress;
	private int ischeck;
	private int cateId;
	private int type;
	private int sceneID;
	private String IRVALUES;
	private ImageView image_quit;
	private static final String TAG = "SocketConnection";
	private String status;

	TextView curTextView;
	TextView maxVTextView;
	TextView minVTextview;
	SeekBar seekbar;
	Thread mThread;
	/**
	 * True only between touch start and release; the timer task sends nothing while it is false.
	 */
	private boolean bRunning = false;
	/**
	 * Last level sent by the timer task, seeded with the starting level so an unchanged bar is not
	 * resent.
	 */
	private int lastValue = 0;

	private int value = 0;
	private Timer myTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lightjiang);
		SysApplication.getInstance().addActivity(this);

		Intent intent = getIntent();
		deviceName = intent.getStringExtra("name");
		address = intent.getStringExtra("ADDRESS");
		type = intent.getIntExtra("type", 0);
		deviceId = intent.getIntExtra("deviceId", 0);
		scenetype = intent.getIntExtra("scenetype", 0);
		sceneAddress = intent.getIntExtra("sceneAddress", 0);
		sceneID = intent.getIntExtra("sceneID", 0);
		ischeck = intent.getIntExtra("ischeck", 0);
		cateId = intent.getIntExtra("cateId", 0);
		status = intent.getStringExtra("status");

		Log.v(TAG, "DIMMERSTATUS:" + status);
		this.minVTextview = ((TextView) findViewById(R.id.min_value));
		this.minVTextview.setText("OFF");
		this.maxVTextView = ((TextView) findViewById(R.id.max_value));

		this.maxVTextView.setText(Integer.toString(100) + "%");
		this.curTextView = ((TextView) findViewById(R.id.current_value));
		this.image_quit = ((ImageView) findViewById(R.id.imageView_floor_icon));
		image_quit.setOnClickListener(listener);
		seekbar = ((SeekBar) findViewById(R.id.seek_bar));
		// The status extra must be hex text. It is clamped to 0–15 to fit the bar's maximum.
		int status_integer = Integer.parseInt(status, 16);
		if (status_integer <= 0) {
			status_integer = 0;
		}
		if (status_integer >= 15) {
			status_integer = 15;
		}
		int i = 0;
		switch (status_integer) {
		case 0:
			i = 0;
			minVTextview.setText("OFF");
			curTextView.setText("OFF");
			break;
		default:
			// Levels above 10 step by 10% instead of 5%: level 10 shows 50%, 11 shows 60% and 15
			// shows 100%.
			if (status_integer > 10) {
				curTextView.setText((status_integer * 2 - 10) * 5 + "%");
				i = status_integer;
			} else {
				curTextView.setText(status_integer * 5 + "%");
				i = status_integer;
			}
			break;
		}
		lastValue = status_integer;
		// setMax(15) comes after this call; the default maximum of 100 already admits any level up
		// to 15, so the progress is kept as given.
		seekbar.setProgress(i);

		seekbar.setKeyProgressIncrement(1);
		seekbar.setMax(15);
		seekbar.setOnSeekBarChangeListener(sbLis);
		MySetTimer();
	}

	private void MySetTimer() {
		myTimer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				if (bRunning) {
					// Runs on the Timer's thread. Comparing against lastValue keeps repeated ticks
					// during a pause in dragging from resending the same level.
					if (lastValue != seekbar.getProgress()) {
						ClientSender.SendPacket(DimJiangActivity.this,
								42, address,
								seekbar.getProgress());
						lastValue = seekbar.getProgress();
					}
				}
			}
		};

		// Starts at once and repeats every 300 ms until the back icon or the back key cancels the
		// timer.
		myTimer.schedule(task, 0, 300);
	}

	public void exit() {
		Intent i = new Intent();
		// Returns IRVALUES and deviceId to the caller as RESULT_OK data before closing through
		// SysApplication.
		i.putExtra("IRVALUES", IRVALUES);
		i.putExtra("deviceId", deviceId);
		this.setResult(RESULT_OK, i);
		SysApplication.getInstance().exit(this);
	}

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imageView_floor_icon:
				// The timer is cancelled before finishing; otherwise its thread keeps polling the
				// bar after the screen closes.
				myTimer.cancel();
				finish();
				break;
			}
		}
	};

	@Override
	protected void onStart() {
		// A new receiver is made on each start and removed in onStop, so status updates arrive
		// only while the screen is visible.
		dimmlightRecerive = new DimmLightReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.fenlanix.smarthouse.service.SocketConnection");
		this.registerReceiver(dimmlightRecerive, filter);
		Log.d(TAG, "start light----111111");
		super.onStart();
	}

	@Override
	protected void onStop() {
		this.unregisterReceiver(dimmlightRecerive);
		Log.d(TAG, "stop light----111111");
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		myTimer.cancel();
	}

	private SeekBar.OnSeekBarChangeListener sbLis = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Also fires for setProgress calls from the receiver, so remote status changes update
			// the labels the same way as dragging.
			if (seekbar.getProgress() == 0) {
				minVTextview.setText("OFF");
				curTextView.setText("OFF");
			} else {
				int level = seekbar.getProgress();
				if (level > 10) {
					curTextView.setText((level * 2 - 10) * 5 + "%");
				} else {
					curTextView.setText(level * 5 + "%");
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			bRunning = true;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			bRunning = false;
			Log.d(TAG, "send Level:" + seekbar.getProgress());
			// Sent on every release, even if the timer already sent this level.
			ClientSender.SendPacket(DimJiangActivity.this,
					42, address, seekbar.getProgress());
		}
	};

	private DimmLightReceiver dimmlightRecerive;

	private class DimmLightReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			int intCmd = intent.getIntExtra("COMMAND", 0);
			String devaddress = intent.getStringExtra("ADDRESS");
			String csStatus = intent.getStringExtra("STATUS");

			// Broadcasts without STATUS, for another address or none, or arriving when type is 1
			// are ignored.
			if (type == 1 || !address.equals(devaddress) || csStatus == null)
				return;

			// Values outside 0–15 are dropped, since the bar cannot show them.
			int value = Integer.parseInt(csStatus, 16);
			Log.v(TAG, "TTTTTTTTTTTTTTTTTTTTTTTTTTT----value:" + value);
			if (value < 0 || value > 15)
				return;
			switch (intCmd) {
			// Only COMMAND 90 moves the bar; other commands are just logged.
			case 90:
				Log.v(TAG, "TTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTT");
				seekbar.setProgress(value);
				break;
			default:
				Log.v(TAG, "TTrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr:"
						+ intCmd);
				break;
			}
		}
	}
}
