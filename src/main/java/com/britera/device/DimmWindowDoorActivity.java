/*
 * Drives a curtain device with three buttons (open, stop, close) whose address, mode and scene
 * settings arrive as extras in the launching Intent. In mode type 0 each tap sends command 0x2c
 * with value 0x04, 0x02 or 0x00 straight to the device and highlights the tapped button. In mode
 * type 1 a tap only picks a two-digit value, which is then either sent as a scene packet and saved
 * with DBScene, or handed back to the caller as the activity result. Between onStart and onStop a
 * broadcast receiver listens for socket-connection broadcasts and, in type 0, redraws the buttons
 * when a 0x5a status report for this address arrives.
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
import android.widget.TextView;

import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBScene;
import com.britera.global.BaseActivity;
import com.britera.sender.ClientSender;
import com.galvonex.smarthouse.ljq.utils.LogUtils;

/**
 * 电动窗帘
 */
public class DimmWindowDoorActivity extends BaseActivity implements View.OnClickListener {
	private String deviceName;
	private String address;
	private String status;
	private int cateId;
	/**
	 * Selects the behaviour of onClick and the receiver: 0 sends commands live, 1 picks a scene
	 * value; any other value makes taps do nothing.
	 */
	private int type;
	private ImageView swdoor;
	private TextView typeName;
	/**
	 * When 1, a type 1 tap sends a scene packet and updates the scene database; any other value
	 * returns the choice through setResult instead.
	 */
	private int ischeck;
	/**
	 * 0, 1 and 2 choose scene command 0x20, 0x3c or 0x3d; any other value sends no packet, though
	 * the database is still updated.
	 */
	private int scenetype;
	private int sceneAddress;
	private int sceneID;
	/**
	 * Holds "04", "02" or "00" and is only assigned in type 1.
	 */
	private String resultValue;// 设置值

	private ImageView iv_dimmdoor_openOff;
	private TextView tv_dimmdoor_openOff;
	private ImageView iv_dimmdoor_add;
	private TextView tv_dimmdoor_add;
	private ImageView iv_dimmdoor_minus;
	private TextView tv_dimmdoor_minus;
	private int deviceId;
	private ImageView mIv_cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dimmdoor1);

		mIv_cancel = (ImageView) findViewById(R.id.dimmdoor_back);
		mIv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Int extras default to 0 and string extras to null when the caller leaves them out, so a
		// missing "type" means live control mode.
		Intent intent = getIntent();
		cateId = intent.getIntExtra("cateId", 0);
		deviceName = intent.getStringExtra("name");
		address = intent.getStringExtra("ADDRESS");
		type = intent.getIntExtra("type", 0);
		deviceId = intent.getIntExtra("deviceId", 0);
		status = intent.getStringExtra("status");
		ischeck = intent.getIntExtra("ischeck", 0);
		scenetype = intent.getIntExtra("scenetype", 0);
		sceneAddress = intent.getIntExtra("sceneAddress", 0);
		sceneID = intent.getIntExtra("sceneID", 0);

		// Runs after setContentView, since it looks up views in the inflated layout.
		initdata();
		Log.v("SocketConnection", "DIMMERSTATUS:" + status);
		if (type == 0 || type == 1) {
			// the parsed value is not used; the call only checks that status is numeric
			Integer.parseInt(status);
		}
		typeName = (TextView) findViewById(R.id.dimmdoor_text);
		typeName.setText(deviceName);

	}

	/**
	 * Binds the three curtain buttons and their labels and routes their clicks to onClick; the
	 * back button has its own listener that just finishes.
	 */
	private void initdata() {
		iv_dimmdoor_openOff = (ImageView) findViewById(R.id.dimmdoor_powerOnOff);
		tv_dimmdoor_openOff = (TextView) findViewById(R.id.dimmdoor_dianguan);

		iv_dimmdoor_add = (ImageView) findViewById(R.id.iv_dimmdoor_add);
		tv_dimmdoor_add = (TextView) findViewById(R.id.tv_dimmdoor_add);

		iv_dimmdoor_minus = (ImageView) findViewById(R.id.iv_dimmdoor_minus);
		tv_dimmdoor_minus = (TextView) findViewById(R.id.tv_dimmdoor_minus);

		TextView Title = (TextView) findViewById(R.id.dimmdoor_text);
		Title.setText(deviceName);

		iv_dimmdoor_openOff.setOnClickListener(this);
		iv_dimmdoor_add.setOnClickListener(this);
		iv_dimmdoor_minus.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (type == 0) {
			switch (v.getId()) {
			case R.id.iv_dimmdoor_add:// 窗帘打开
				// Open sends 0x04, stop 0x02 and close 0x00 as the value of command 0x2c to this
				// device's address.
				ClientSender.SendPacket(this, 0x2c, address, 0x04);
				// Each case follows one pattern: the tapped button gets its "_juhuo" drawable and
				// the other two go back to their normal drawables and label colour; the receiver
				// reuses the same three layouts.
				iv_dimmdoor_add.setBackgroundResource(R.drawable.chuanglian_kai_juhuo);
				iv_dimmdoor_openOff.setBackgroundResource(R.drawable.chuanglian_tingzhi);
				tv_dimmdoor_openOff.setTextColor(getResources().getColor(R.color.color_ir_textcolor_n));
				iv_dimmdoor_minus.setBackgroundResource(R.drawable.chuanglian_guan);
				tv_dimmdoor_minus.setTextColor(getResources().getColor(R.color.color_ir_textcolor_n));
				break;
			case R.id.dimmdoor_powerOnOff:// 窗帘停止
				ClientSender.SendPacket(this, 0x2c, address, 0x02);
				iv_dimmdoor_add.setBackgroundResource(R.drawable.chuanglian_kai);
				tv_dimmdoor_add.setTextColor(getResources().getColor(R.color.color_ir_textcolor_n));
				iv_dimmdoor_openOff.setBackgroundResource(R.drawable.chuanglian_tingzhi_juhuo);
				iv_dimmdoor_minus.setBackgroundResource(R.drawable.chuanglian_guan);
				tv_dimmdoor_minus.setTextColor(getResources().getColor(R.color.color_ir_textcolor_n));
				break;
			case R.id.iv_dimmdoor_minus:// 窗帘关闭
				ClientSender.SendPacket(this, 0x2c, address, 0x00);
				iv_dimmdoor_add.setBackgroundResource(R.drawable.chuanglian_kai);
				tv_dimmdoor_add.setTextColor(getResources().getColor(R.color.color_ir_textcolor_n));
				iv_dimmdoor_openOff.setBackgroundResource(R.drawable.chuanglian_tingzhi);
				tv_dimmdoor_openOff.setTextColor(getResources().getColor(R.color.color_ir_textcolor_n));
				iv_dimmdoor_minus.setBackgroundResource(R.drawable.chuanglian_guan_juhuo);
				break;
			default:
				break;
			}
		} else if (type == 1) {
			switch (v.getId()) {
			case R.id.iv_dimmdoor_add:// 窗帘打开
				resultValue = "04";
				iv_dimmdoor_add.setBackgroundResource(R.drawable.chuanglian_kai_juhuo);
				iv_dimmdoor_openOff.setBackgroundResource(R.drawable.chuanglian_tingzhi);
				tv_dimmdoor_openOff.setTextColor(getResources().getColor(R.color.color_ir_textcolor_n));
				iv_dimmdoor_minus.setBackgroundResource(R.drawable.chuanglian_guan);
				tv_dimmdoor_minus.setTextColor(getResources().getColor(R.color.color_ir_textcolor_n));
				break;
			case R.id.dimmdoor_powerOnOff:// 窗帘停止
				resultValue = "02";
				iv_dimmdoor_add.setBackgroundResource(R.drawable.chuanglian_kai);
				tv_dimmdoor_add.setTextColor(getResources().getColor(R.color.color_ir_textcolor_n));
				iv_dimmdoor_openOff.setBackgroundResource(R.drawable.chuanglian_tingzhi_juhuo);
				iv_dimmdoor_minus.setBackgroundResource(R.drawable.chuanglian_guan);
				tv_dimmdoor_minus.setTextColor(getResources().getColor(R.color.color_ir_textcolor_n));
				break;
			case R.id.iv_dimmdoor_minus:// 窗帘关闭
				resultValue = "00";
				iv_dimmdoor_add.setBackgroundResource(R.drawable.chuanglian_kai);
				tv_dimmdoor_add.setTextColor(getResources().getColor(R.color.color_ir_textcolor_n));
				iv_dimmdoor_openOff.setBackgroundResource(R.drawable.chuanglian_tingzhi);
				tv_dimmdoor_openOff.setTextColor(getResources().getColor(R.color.color_ir_textcolor_n));
				iv_dimmdoor_minus.setBackgroundResource(R.drawable.chuanglian_guan_juhuo);
				break;
			default:
				break;
			}

			// Type 1 taps fall through to here, so each tap immediately either sends the scene
			// packet or replaces the pending result.
			Log.e("chen", "resultValue = " + resultValue + " | ischeck = " + ischeck + " | scenetype = " + scenetype);
			if (ischeck == 1) {
				if (scenetype == 0) {
					Log.e("chen", "chen1 = ");
					ClientSender.SendPacketScene(this, 0x20, address, resultValue, sceneAddress);
				} else if (scenetype == 1) {
					Log.e("chen", "chen2 = ");
					ClientSender.SendPacketScene(this, 0x3c, address, resultValue, sceneAddress);
				} else if (scenetype == 2) {
					Log.e("chen", "chen3 = ");
					ClientSender.SendPacketScene(this, 0x3d, address, resultValue, sceneAddress);
				}
				// The database stores a single digit: "00" becomes "0", otherwise the second
				// character is taken, so "04" gives "4" and "02" gives "2".
				if (resultValue.equals("00")) {
					DBScene.updateSceneDevice(this, deviceId, sceneID, "0");
				} else {
					DBScene.updateSceneDevice(this, deviceId, sceneID, resultValue.substring(1, 2).toString());
					Log.v("SocketConnection", "1111111111111111111111:" + resultValue.substring(1, 2));
				}
			} else {
				// setResult does not close the screen, so each tap overwrites the result and the
				// caller receives the last choice when the activity finishes, for example after
				// the back button.
				Intent i = new Intent();
				i.putExtra("IRVALUES", resultValue);
				i.putExtra("deviceId", deviceId);
				setResult(RESULT_OK, i);
			}

		}

	}

	/**
	 * A fresh receiver is created and registered on every start and released in onStop, so status
	 * updates reach the views only while the activity is visible.
	 */
	@Override
	protected void onStart() {
		// 实例化内部类对象
		dimmWindRecerive = new DimmWindRecerive();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.fenlanix.smarthouse.service.SocketConnection");
		// 注册自定义广播
		registerReceiver(dimmWindRecerive, filter);
		Log.d("clocktimer", "start light----111111");
		super.onStart();
	}

	@Override
	protected void onStop() {
		// 解除注册广播
		unregisterReceiver(dimmWindRecerive);
		Log.d("clocktimer", "stop light----111111");
		super.onStop();
	}

	private DimmWindRecerive dimmWindRecerive;

	/**
	 * Reflects status reports from the device onto the buttons, so the highlight follows the real
	 * curtain state even when it is changed elsewhere.
	 */
	private class DimmWindRecerive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils.sf("电动窗帘 -->>type =" + type);
			// Scene mode shows the chosen value, not the live state, so reports are ignored.
			if (type == 1) {
				return;
			}

			int command = intent.getIntExtra("COMMAND", 0);
			// Only 0x5a reports are handled, and only when their ADDRESS matches this device.
			if (command == 0x5a) {
				String devaddress = intent.getStringExtra("ADDRESS");
				String csStatus = intent.getStringExtra("STATUS");
				int state = 0;
				if (devaddress.equals(address)) {
					if (csStatus != null) {
						// "0a" cannot be parsed by the decimal Integer.parseInt, so it is mapped
						// to "10" first; it then lands in the close branch below.
						if (csStatus.equals("0a"))
							csStatus = "10";
						state = Integer.parseInt(csStatus);
					}
					// 4 highlights open and 2 highlights stop; every other state, including 0, 10
					// and a missing STATUS (state stays 0), highlights close.
					if (state == 4) {

						iv_dimmdoor_add.setBackgroundResource(R.drawable.chuanglian_kai_juhuo);
						iv_dimmdoor_openOff.setBackgroundResource(R.drawable.chuanglian_tingzhi);
						tv_dimmdoor_openOff.setTextColor(getResources().getColor(R.color.color_ir_textcolor_n));
						iv_dimmdoor_minus.setBackgroundResource(R.drawable.chuanglian_guan);
						tv_dimmdoor_minus.setTextColor(getResources().getColor(R.color.color_ir_textcolor_n));
					} else if (state == 2) {
						iv_dimmdoor_add.setBackgroundResource(R.drawable.chuanglian_kai);
						tv_dimmdoor_add.setTextColor(getResources().getColor(R.color.color_ir_textcolor_n));
						iv_dimmdoor_openOff.setBackgroundResource(R.drawable.chuanglian_tingzhi_juhuo);
						iv_dimmdoor_minus.setBackgroundResource(R.drawable.chuanglian_guan);
						tv_dimmdoor_minus.setTextColor(getResources().getColor(R.color.color_ir_textcolor_n));
					} else {
						iv_dimmdoor_add.setBackgroundResource(R.drawable.chuanglian_kai);
						tv_dimmdoor_add.setTextColor(getResources().getColor(R.color.color_ir_textcolor_n));
						iv_dimmdoor_openOff.setBackgroundResource(R.drawable.chuanglian_tingzhi);
						tv_dimmdoor_openOff.setTextColor(getResources().getColor(R.color.color_ir_textcolor_n));
						iv_dimmdoor_minus.setBackgroundResource(R.drawable.chuanglian_guan_juhuo);
					}

				}
			}
		}
	}

}
