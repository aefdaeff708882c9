/*
 * Shows an open, stop and close screen for the device given by the ADDRESS extra, keeping exactly
 * one of the three buttons selected. The open, stop and close methods take a View, so they fit
 * click handlers, and they change only selection state. A receiver for two actions is registered
 * in onCreate and removed in onDestroy. It compares the action but does nothing for either one.
 */
package com.britera.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.smart.yijiasmarthouse.R;
import com.britera.global.BaseActivity;

public class JuanlianActivity extends BaseActivity {

	private int cateId;
	private String deviceName;
	private String address;
	private String status;
	private ImageView iv_open;
	private ImageView iv_close;
	private ImageView iv_stop;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_juanlian);
		
		Intent intent = getIntent();
		cateId = intent.getIntExtra("cateId", 0);
		deviceName = intent.getStringExtra("name");
		address = intent.getStringExtra("ADDRESS");
		status = intent.getStringExtra("status");
		
		findViewById(R.id.back_about).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		iv_open = (ImageView) getView(R.id.iv_open);
		iv_stop = (ImageView) getView(R.id.iv_stop);
		iv_close = (ImageView) getView(R.id.iv_close);
		
		IntentFilter filter = new IntentFilter();
        filter.addAction("com.britera.device.PowerInfoActivity");
        filter.addAction("com.fenlanix.smarthouse.service.SocketConnection");
        registerReceiver(receiver, filter);
	}
	
	/**
	 * Lives from onCreate to onDestroy, so it stays registered while the activity is stopped.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.britera.device.PowerInfoActivity")) {
            } else if (intent.getAction().equals("com.fenlanix.smarthouse.service.SocketConnection")) {
            }
        }
    };
	
	/**
	 * With flag false it sends COMMAND 9999 and IRVALUES "address|rgb|"; for example, "A1" and
	 * "ff" give "A1|ff|". With flag true it sends 8888 with the address alone.
	 */
	private void requestData(String rgb, boolean flag) {
        Intent intn = new Intent();
        intn.setAction("com.fenlanix.smarthouse.service.SocketConnection");
        String comm;
        if (!flag) {
            comm = address + "|" + rgb + "|";
            intn.putExtra("COMMAND", 9999);
        } else {
            intn.putExtra("COMMAND", 8888);
            comm = address;
        }
        intn.putExtra("IRVALUES", comm);
        sendBroadcast(intn);
    }
	
	/**
	 * Each handler selects its own button and clears the other two.
	 */
	public void open(View v){
		iv_open.setSelected(true);
		iv_stop.setSelected(false);
		iv_close.setSelected(false);
	}
	public void stop(View v){
		iv_open.setSelected(false);
		iv_stop.setSelected(true);
		iv_close.setSelected(false);
	}
	public void close(View v){
		iv_open.setSelected(false);
		iv_stop.setSelected(false);
		iv_close.setSelected(true);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
}
