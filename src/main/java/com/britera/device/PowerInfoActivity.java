/*
 * Shows a device's current power and energy reading, plus a history chart, for one address.
 * onCreate registers a receiver and broadcasts a one-time "|00|" request. It then sends a "|01|"
 * request after 500 ms and again every 10 s from a Timer. Replies whose csStep is "FF" fill the
 * two text fields; any other reply is plotted on the PathView. onDestroy unregisters the receiver
 * and cancels the timer.
 */
package com.britera.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.smart.yijiasmarthouse.R;
import com.britera.global.BaseActivity;
import com.galvonex.smarthouse.ljq.video.fragment.jiwei.PathView;

import java.util.Timer;
import java.util.TimerTask;

public class PowerInfoActivity extends BaseActivity implements View.OnClickListener {
	private int cateId;
	private String deviceName;
	private String address;
	private String status;
	private TextView tv_dianliang, tv_gonglv;
	private PathView pathview;
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_powerinfo);

		initView();

		Intent intent = getIntent();
		cateId = intent.getIntExtra("cateId", 0);
		deviceName = intent.getStringExtra("name");
		address = intent.getStringExtra("ADDRESS");
		status = intent.getStringExtra("status");

		requestData();

		pathview.postDelayed(new Runnable() {

			@Override
			public void run() {

				requestpower();
			}
		}, 500);

		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				requestpower();
			}
		}, 10 * 1000, 10 * 1000);

	}

	private void initView() {
		getView(R.id.iv_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				onBackPressed();
			}
		});
		tv_dianliang = (TextView) getView(R.id.tv_dianliang);
		tv_gonglv = (TextView) getView(R.id.tv_gonglv);
		pathview = (PathView) getView(R.id.pathview);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.britera.device.PowerInfoActivity");
		// The receiver is registered here, before requestData runs in onCreate, so the first reply
		// already has a listener.
		this.registerReceiver(receiver, filter);
	}

	private void requestData() {

		Intent intn = new Intent();
		intn.setAction("com.fenlanix.smarthouse.service.SocketConnection");
		intn.setPackage(getPackageName());
		// The payload is the address followed by a step code: "A1" gives "A1|00|". A missing
		// address extra becomes "null|00|" through string concatenation.
		String comm = address + "|00|";

		intn.putExtra("COMMAND", 6000);
		intn.putExtra("IRVALUES", comm);
		sendBroadcast(intn);
	}

	private void requestpower() {
		Intent intn = new Intent();
		intn.setAction("com.fenlanix.smarthouse.service.SocketConnection");
		intn.setPackage(getPackageName());
		String comm = address + "|01|";

		intn.putExtra("COMMAND", 6000);
		intn.putExtra("IRVALUES", comm);
		sendBroadcast(intn);
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent intent) {

			String csStep = intent.getStringExtra("csStep");
			String data = intent.getStringExtra("data");
			// Every reply must carry csStep; one without it throws NullPointerException here.
			if (csStep.equalsIgnoreCase("FF")) {

				// Both fields are hex: data "64,1F4" shows "100w" and "500kwh".
				String[] power = data.split(",");
				tv_gonglv.setText(Integer.parseInt(power[0], 16) + "w");
				tv_dianliang.setText(Integer.parseInt(power[1], 16) + "kwh");

			} else {
				// Each hex entry is turned into decimal, divided by 10 and stored in reverse
				// order. For example, "0A,14,1E" gives 10, 20, 30, then xx = [3.0, 2.0, 1.0] with
				// max 3.0.
				String[] power = data.split(",");
				for (int i = 0; i < power.length; i++) {
					power[i] = "" + Integer.parseInt(power[i], 16);
				}
				float max = 0;
				Float[] xx = new Float[power.length];
				for (int i = 0; i < power.length; i++) {
					xx[power.length - i - 1] = Float.parseFloat(power[i]) / 10;
					if (xx[power.length - i - 1] > max)
						max = xx[power.length - i - 1];
				}
				// The largest value is passed in before the series, so the chart is scaled when
				// the data arrives.
				pathview.setXCount(max, 7);
				pathview.setDate(xx);

			}

		}
	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		unregisterReceiver(receiver);

		// Cancelling ends the 10 s requests; otherwise the TimerTask keeps broadcasting after the
		// screen is destroyed.
		if (timer != null) {
			timer.cancel();
		}
	}
}
