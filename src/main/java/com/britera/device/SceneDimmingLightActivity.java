/*
 * Dimmer screen for either a device (type 0) or a scene entry (type 1). The launch status is a hex
 * level, clamped to 0–10 and shown on a six-step TrunSixView as index (level + 1) / 2. Picking a
 * step gives level index × 2. For type 0 that level goes straight to the device. For type 1 it is
 * either sent as a scene packet and saved to the scene table, or returned to the caller as a
 * two-character string. The switch icon toggles the lamp using the status and value stored for the
 * address.
 */
package com.britera.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBDevice;
import com.smart.yijiasmarthouse.db.DBScene;
import com.smart.yijiasmarthouse.view.TrunSixView;
import com.britera.global.BaseActivity;
import com.britera.sender.ClientSender;
import com.galvonex.smarthouse.ljq.utils.LogUtils;

public class SceneDimmingLightActivity extends BaseActivity {
	private String deviceName, address;
	private TrunSixView sixView;
	private ImageView sw;
	private int type;
	private ImageView mIv_cancel;
	private String status;

	private int scenetype, sceneAddress, sceneID, ischeck;

	private int cateId;
	boolean bRunning = false;
	private static final String TAG = "SocketConnection";
	private String IRVALUES;

	private int deviceId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.light);
		SysApplication.getInstance().addActivity(this);
		mIv_cancel = (ImageView) findViewById(R.id.iv_ay_cancel);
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

		sw = (ImageView) findViewById(R.id.sw);
		sw.setOnClickListener(swlistener);
		// For other types, value keeps its initializer of 0, which runs at construction even
		// though the field is declared lower down. The status is hex: "07" gives 7 and index 4,
		// while "1F" gives 31, which is clamped to 10 and index 5. A null status throws
		// NumberFormatException.
		if (type == 0 || type == 1) {
			value = Integer.parseInt(status, 16);
			if (value < 0) {
				value = 0;
			}
			if (value > 10)
				value = 10;
		}
		sixView = (TrunSixView) findViewById(R.id.sixView);
		sixView.setCurrIndex((value + 1) / 2);
		sixView.setOnCurrIndexChange(six_change);
		mIv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SceneDimmingLightActivity.this.finish();
			}
		});

	}

	private class DimmLightReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			// In scene mode the live status is ignored; only command 90 for this screen's address
			// moves the view.
			if (type == 1)
				return;
			int cscommand = intent.getIntExtra("COMMAND", 0);
			if (cscommand == 90) {
				String devaddress = intent.getStringExtra("ADDRESS");
				String csStatus = intent.getStringExtra("STATUS");
				if (devaddress == null)
					return;
				if (!devaddress.equals(address))
					return;
				LogUtils.sf("调光状态返回......devaddress=" + devaddress+ ",status=" + csStatus);
				if (csStatus == null)
					return;
				int value = Integer.parseInt(csStatus, 16);
				// Values of 10 or more are cut to 10, so the range check below only rejects
				// negatives. For example, "08" gives index 4.
				if (value >= 10)
					value = 10;
				if (value < 0 || value > 10)
					return;
				sixView.setCurrIndex((value + 1) / 2);
				return;
			}
		}
	}

	private int value = 0;

	View.OnClickListener swlistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			String str = DBDevice
					.getDeviceValues(SceneDimmingLightActivity.this,
							address);
			int iValue = 0;
			if (str != null)
				iValue = Integer.parseInt(str, 16);
			// Stored levels below 10 have the same digits in hex and decimal, so the decimal parse
			// below returns the same number. Levels of 10 and over become "10", and no stored
			// value means 0.
			if (iValue >= 10)
				str = "10";
			else if (str == null)
				str = "0";
			int value = Integer.parseInt(str);
			
			
			//判断调光灯的状态
			String strstatus=DBDevice.getDeviceStatus(SceneDimmingLightActivity.this, address);
			int intstatus=Integer.parseInt(strstatus);
			boolean dimmon=false;
			// Any positive stored status counts as on. An off lamp is sent command 42 with its
			// stored level; an on lamp is sent level 0.
			if(intstatus>0)
				dimmon=true;
			
			if(!dimmon)
			{
				ClientSender.SendPacket(SceneDimmingLightActivity.this,42,
						address, value, 1);
				
			}
			else
			{
				ClientSender.SendPacket(SceneDimmingLightActivity.this,42,
						address, 0, 1);
				
			}
			
			Log.v(TAG, "DIM Value:" + value);
		}
	};

	View.OnClickListener six_change = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (null != v) {
				int index = Integer.valueOf(v.getTag().toString());
				// The level is written as two characters: index 0 gives "00", index 1 gives "02",
				// and index 5 gives 10, written in hex as "0a".
				String b = String.valueOf(index * 2);
				if (b.equals("10"))
					b = "0a";
				if (b.length() < 2) {
					b = "0" + b;
				}
				if (type == 0) // device
				{
					ClientSender.SendPacket(
							SceneDimmingLightActivity.this,
							42, address, index * 2);
				} else if (type == 1) // scene
				{
					if (ischeck == 1) {

						Log.e("chen", "scenetype = "+scenetype);

						// scenetype picks command 32, 60 or 61. Any other scenetype sends nothing,
						// but the table is still updated below.
						switch (scenetype) {
						case 0:
							ClientSender.SendPacketScene(
									SceneDimmingLightActivity.this,
									32, address, b, sceneAddress);
							break;
						case 1:
							ClientSender.SendPacketScene(
									SceneDimmingLightActivity.this,
									60, address, b, sceneAddress);
							break;
						case 2:
							ClientSender.SendPacketScene(
									SceneDimmingLightActivity.this, 61,
									address, b, sceneAddress);
							break;
						default:
							break;
						}

						if (b.equals("00")) {
							
							Log.e("chen", "00 = "+b);
							
							// The table stores "0" for "00" and otherwise only the second
							// character, so "02" is stored as "2" and "0a" as "a".
							DBScene.updateSceneDevice(
									SceneDimmingLightActivity.this, deviceId,
									sceneID, "0");
							Log.v(TAG, "00000000000000000000:" + b);
						} else {
							Log.e("chen", "12 = "+b.substring(1, 2));
							DBScene.updateSceneDevice(
									SceneDimmingLightActivity.this, deviceId,
									sceneID, b.substring(1, 2));
							Log.v(TAG, "1111111111111111111111:"
									+ b.substring(1, 2));
						}

					} else {

						Log.e("chen", "deviceId = "+b);

						Intent result = new Intent();
						result.putExtra("IRVALUES", b);
						result.putExtra("deviceId", deviceId);
						// -1 is Activity.RESULT_OK, so the caller receives the level string and
						// deviceId. This handler does not finish the screen.
						setResult(-1, result);
					}
				}
			}
		}
	};

}
