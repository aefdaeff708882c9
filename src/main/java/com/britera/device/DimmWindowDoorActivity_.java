/*
 * Drives a motorized curtain screen with three buttons (up, stop, down); each press highlights its
 * own image and resets the other two to normal. What a press does depends on the "type" extra read
 * in onCreate. With type 0 it sends a live command packet to the device at the given address. With
 * type 1 it only picks a two-character value, which is either written to a scene (a packet plus a
 * database row) or handed back to the caller as the activity result. A receiver registered between
 * onStart and onStop redraws the same highlight from status broadcasts for this address.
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
 * 电动窗帘控制
 */
public class DimmWindowDoorActivity_ extends BaseActivity implements View.OnClickListener {
	private ImageView mIv_cancel;
	private ImageView swdoor;
	private DimmWindRecerive dimmWindRecerive;
	private int cateId;
	/**
	 * 0 means presses act on the device at once and status broadcasts update the screen; 1 means
	 * presses only choose a scene or result value and broadcasts are ignored.
	 */
	private int type;
	
	// 开关
	private String address;
	/**
	 * Status string passed in by the caller; it must parse as a decimal integer when type is 0 or
	 * 1, or onCreate throws.
	 */
	private String status;
	private String deviceName;
	private TextView typeName;
	private int deviceId;
	
	private ImageView iv_dimmdoor_openOff,iv_dimmdoor_add,iv_dimmdoor_minus;
	private TextView tv_dimmdoor_openOff,tv_dimmdoor_add,tv_dimmdoor_minus;
	/**
	 * Value chosen by the last press in type 1 mode: "04" up, "02" stop, "00" down, matching the
	 * bit values sent live in type 0 mode.
	 */
	private String resultValue;
	/**
	 * 1 writes the choice straight into a scene; any other value returns it through setResult
	 * instead.
	 */
	private int ischeck;
	/**
	 * Selects the scene packet command: 0 sends 32, 1 sends 60, 2 sends 61; any other value sends
	 * no packet but still updates the database row.
	 */
	private int scenetype;
	private int sceneAddress;
	private int sceneID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_dimmdoor2);

		mIv_cancel = (ImageView) findViewById(R.id.dimmdoor_back);
		// 点击返回
		mIv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Intent intent = getIntent();
		cateId = intent.getIntExtra("cateId", 0);
		deviceName = intent.getStringExtra("name");// 中文电机名称
		address = intent.getStringExtra("ADDRESS");// 开关的地址
		type = intent.getIntExtra("type", 0);// 点进来的是开关的列表还是开关
		deviceId = intent.getIntExtra("deviceId", 0);// 设备ID
		status = intent.getStringExtra("status");
		ischeck = intent.getIntExtra("ischeck",0);
		scenetype = intent.getIntExtra("scenetype",0);
		sceneAddress = intent.getIntExtra("sceneAddress",0);
		sceneID = intent.getIntExtra("sceneID",0);


		// 初始化数据
		initdata();

		Log.v("SocketConnection", "DIMMERSTATUS:" + status);
		// Integer.parseInt throws NumberFormatException for a null or non-numeric status, so such
		// a status ends onCreate here, before the title is set.
		if (type == 0 || type == 1) {
			int value=Integer.parseInt(status);
		}

		typeName = (TextView) findViewById(R.id.dimmdoor_text);
		typeName.setText(deviceName);


	}
	
	/**
	 * 初始化数据:
	 */
	private void initdata(){
		
		iv_dimmdoor_openOff = (ImageView)findViewById(R.id.dimmdoor_powerOnOff);
		tv_dimmdoor_openOff = (TextView)findViewById(R.id.dimmdoor_dianguan);
		iv_dimmdoor_add = (ImageView)findViewById(R.id.iv_dimmdoor_add);
		tv_dimmdoor_add = (TextView)findViewById(R.id.tv_dimmdoor_add);
		iv_dimmdoor_minus = (ImageView)findViewById(R.id.iv_dimmdoor_minus);
		tv_dimmdoor_minus = (TextView)findViewById(R.id.tv_dimmdoor_minus);
		
		TextView Title = (TextView)findViewById(R.id.dimmdoor_text);
		Title.setText(deviceName);
		
		// Only these three views route to onClick, so every press seen there matches one of its
		// cases and resultValue is always set in type 1 mode.
		iv_dimmdoor_openOff.setOnClickListener(this);
		iv_dimmdoor_add.setOnClickListener(this);
		iv_dimmdoor_minus.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// type = 0 点击的是开关的列表 type = 1 点击的是开关
		if(type == 0){
			switch(v.getId()){
			case R.id.iv_dimmdoor_add:
			{
				// Command 44 carries the motion as a bit value: 1 << 2 = 4 for up, 1 << 1 = 2 for
				// stop and 0 for down. These match the status values 4 and 2 that the receiver
				// decodes.
				ClientSender.SendPacket(this, 44, address, 1 << 2);
				iv_dimmdoor_add.setBackgroundResource(R.drawable.juanlian_shang_juhuo);
				iv_dimmdoor_openOff.setBackgroundResource(R.drawable.juanlian_tingzhi);
				tv_dimmdoor_openOff.setTextColor(getResources().getColor(R.color.color_ir_textcolor_n));
				iv_dimmdoor_minus.setBackgroundResource(R.drawable.juanlian_xia);
				tv_dimmdoor_minus.setTextColor(getResources().getColor(R.color.color_ir_textcolor_n));
			}
			break;
			case R.id.dimmdoor_powerOnOff:
			{
				ClientSender.SendPacket(this, 44, address, 1 << 1);
				iv_dimmdoor_add.setBackgroundResource(R.drawable.juanlian_shang);
				tv_dimmdoor_add.setTextColor(getResources().getColor(R.color.color_ir_textcolor_n));
				iv_dimmdoor_openOff.setBackgroundResource(R.drawable.juanlian_tingzhi_juhuo);
				iv_dimmdoor_minus.setBackgroundResource(R.drawable.juanlian_xia);
				tv_dimmdoor_minus.setTextColor(getResources().getColor(R.color.color_ir_textcolor_n));
			}
			break;
			case R.id.iv_dimmdoor_minus:
			{
				ClientSender.SendPacket(this, 44, address, 0);
				iv_dimmdoor_add.setBackgroundResource(R.drawable.juanlian_shang);
				tv_dimmdoor_add.setTextColor(getResources().getColor(R.color.color_ir_textcolor_n));
				iv_dimmdoor_openOff.setBackgroundResource(R.drawable.juanlian_tingzhi);
				tv_dimmdoor_openOff.setTextColor(getResources().getColor(R.color.color_ir_textcolor_n));
				iv_dimmdoor_minus.setBackgroundResource(R.drawable.juanlian_xia_juhuo);
			}
			break;
			}
		}else if(type == 1){
			switch(v.getId()){
			case R.id.iv_dimmdoor_add:
				// The string is not sent here; the block after the switch decides between a scene
				// packet and an activity result.
				resultValue = "04";
				iv_dimmdoor_add.setBackgroundResource(R.drawable.juanlian_shang_juhuo);
				iv_dimmdoor_openOff.setBackgroundResource(R.drawable.juanlian_tingzhi);
				tv_dimmdoor_openOff.setTextColor(getResources().getColor(R.color.color_ir_textcolor_n));
				iv_dimmdoor_minus.setBackgroundResource(R.drawable.juanlian_xia);
				tv_dimmdoor_minus.setTextColor(getResources().getColor(R.color.color_ir_textcolor_n));
				break;
			case R.id.dimmdoor_powerOnOff:
				resultValue = "02";
				iv_dimmdoor_add.setBackgroundResource(R.drawable.juanlian_shang);
				tv_dimmdoor_add.setTextColor(getResources().getColor(R.color.color_ir_textcolor_n));
				iv_dimmdoor_openOff.setBackgroundResource(R.drawable.juanlian_tingzhi_juhuo);
				iv_dimmdoor_minus.setBackgroundResource(R.drawable.juanlian_xia);
				tv_dimmdoor_minus.setTextColor(getResources().getColor(R.color.color_ir_textcolor_n));
				break;
			case R.id.iv_dimmdoor_minus:
				resultValue = "00";
				iv_dimmdoor_add.setBackgroundResource(R.drawable.juanlian_shang);
				tv_dimmdoor_add.setTextColor(getResources().getColor(R.color.color_ir_textcolor_n));
				iv_dimmdoor_openOff.setBackgroundResource(R.drawable.juanlian_tingzhi);
				tv_dimmdoor_openOff.setTextColor(getResources().getColor(R.color.color_ir_textcolor_n));
				iv_dimmdoor_minus.setBackgroundResource(R.drawable.juanlian_xia_juhuo);
				break;
			}
			Log.e("chen", "resultValue = "+resultValue+" | ischeck = "+ischeck+" | scenetype = "+scenetype);
			// The button images are already redrawn above, so the screen shows the choice whatever
			// branch runs below.
			if (ischeck == 1) {
				if(scenetype == 0){
					Log.e("chen", "chen1 = ");
					ClientSender.SendPacketScene(this, 32, address, resultValue,sceneAddress);
				}else if(scenetype == 1){
					Log.e("chen", "chen2 = ");
					ClientSender.SendPacketScene(this, 60,address,resultValue,sceneAddress);
				}else if(scenetype == 2){
					Log.e("chen", "chen3 = ");
					ClientSender.SendPacketScene(this, 61,address,resultValue,sceneAddress);
				}
				// The database keeps one digit per scene device: "00" is stored as "0", while "04"
				// and "02" keep only their second character, "4" and "2".
				if (resultValue.equals("00")) {
					DBScene.updateSceneDevice(this, deviceId, sceneID,"0");
				} else {
					// substring(1, 2) takes the character at index 1, for example "04" becomes
					// "4".
					DBScene.updateSceneDevice(this, deviceId, sceneID,
							resultValue.substring(1, 2).toString());
					Log.v("SocketConnection",
							"1111111111111111111111:" + resultValue.substring(1, 2));
				}
			} else {
				// setResult does not close the screen; the result reaches the caller when the
				// activity finishes, and a later press replaces it.
				Intent i = new Intent();
				i.putExtra("IRVALUES", resultValue);
				i.putExtra("deviceId", deviceId);
				setResult(RESULT_OK, i);
			}
		}
	}

	@Override
	protected void onStart() {
		// A new receiver is made on each start and removed in onStop, so updates arrive only while
		// the screen is visible.
		dimmWindRecerive = new DimmWindRecerive();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.fenlanix.smarthouse.service.SocketConnection");
		registerReceiver(dimmWindRecerive, filter);
		Log.d("clocktimer", "start light----111111");
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Pairs with the registration in onStart; the field always holds the receiver registered
		// by the most recent onStart.
		unregisterReceiver(dimmWindRecerive);
		Log.d("clocktimer", "stop light----111111");
		super.onStop();
	}

	private class DimmWindRecerive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils.sf("电动窗帘 -->>type ="+type);
			// In scene or result mode the buttons show a chosen value rather than the device
			// state, so broadcasts must not overwrite them.
			if (type != 1) {
				if (intent.getIntExtra("COMMAND", 0) == 0x5a) {
					String devaddress = intent.getStringExtra("ADDRESS");
					String csStatus = intent.getStringExtra("STATUS");
					int value = 0;

					if (devaddress.equals(address)) {
						
						// With no STATUS extra, value stays 0 and the down button is highlighted.
						if(csStatus != null){
							// 如果是0a需要特殊转换成10
							if(csStatus.equals("0a")){
								csStatus = "10";
							}
							
							// The string is parsed as decimal, so "0a" becomes 10 after the
							// mapping above; "04" gives 4 and "02" gives 2.
							value = Integer.parseInt(csStatus);
						}
						
						// 4 highlights up and 2 highlights stop, the same images the type 0
						// presses draw.
						if(value == 4){
							iv_dimmdoor_add.setBackgroundResource(R.drawable.juanlian_shang_juhuo);
							iv_dimmdoor_openOff.setBackgroundResource(R.drawable.juanlian_tingzhi);
							tv_dimmdoor_openOff.setTextColor(getResources().getColor(R.color.color_ir_textcolor_n));
							iv_dimmdoor_minus.setBackgroundResource(R.drawable.juanlian_xia);
							tv_dimmdoor_minus.setTextColor(getResources().getColor(R.color.color_ir_textcolor_n));
						}else if(value == 2){
							iv_dimmdoor_add.setBackgroundResource(R.drawable.juanlian_shang);
							tv_dimmdoor_add.setTextColor(getResources().getColor(R.color.color_ir_textcolor_n));
							iv_dimmdoor_openOff.setBackgroundResource(R.drawable.juanlian_tingzhi_juhuo);
							iv_dimmdoor_minus.setBackgroundResource(R.drawable.juanlian_xia);
							tv_dimmdoor_minus.setTextColor(getResources().getColor(R.color.color_ir_textcolor_n));
						}else{
							// Any other value, such as 0, 10 or a missing status, shows the down
							// button highlighted.
							iv_dimmdoor_add.setBackgroundResource(R.drawable.juanlian_shang);
							tv_dimmdoor_add.setTextColor(getResources().getColor(R.color.color_ir_textcolor_n));
							iv_dimmdoor_openOff.setBackgroundResource(R.drawable.juanlian_tingzhi);
							tv_dimmdoor_openOff.setTextColor(getResources().getColor(R.color.color_ir_textcolor_n));
							iv_dimmdoor_minus.setBackgroundResource(R.drawable.juanlian_xia_juhuo);
						}
						
						
					}
				}
			}
		}

	}
	
}
