/*
 * Controls a dimmable light at the device address passed in the launching intent, keeping a
 * brightness level from 0 to 10 in light_gears. onCreate reads the extras, takes the starting
 * level from the hex status extra, registers a receiver and labels the power button from the
 * on/off status stored by DBDevice. Each click on power, add or minus reads that stored status
 * again and sends command 42 through ClientSender with the new level or 0. The inner receiver
 * overwrites light_gears when a status broadcast for the same address arrives, so later steps
 * start from the level the device reported.
 */
package com.britera.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBDevice;
import com.smart.yijiasmarthouse.db.DBScene;
import com.smart.yijiasmarthouse.view.TrunSixView;
import com.britera.global.BaseActivity;
import com.britera.sender.ClientSender;

/**
 * 功 能： 调光
 */
public class DimmingLightActivity extends BaseActivity  implements View.OnClickListener,View.OnTouchListener{
	private static final String TAG = "SocketConnection";
	boolean   bRunning=false;
	private String IRVALUES;
	private String address;
	private String deviceName;
	private int deviceId ;
	private int type;
	/**
	 * When 1 in scene mode, the scene handler sends scene packets and updates DBScene; otherwise
	 * it only returns the chosen value through setResult.
	 */
	private int ischeck;
	/** 场景操作**/
	private  int scenetype;
	/**
	 * scenetype picks the scene command code (0 sends 32, 1 sends 60, 2 sends 61), and
	 * sceneAddress is passed along with it.
	 */
	private  int sceneAddress;
	private  int sceneID;
	private DimmLightReceiver  dimmlightRecerive;
	private TrunSixView sixView;
	private ImageView sw;
	private ImageView iv_light_openOff;
	private TextView tv_light_openOff;
	
	private ImageView iv_light_add;
	private TextView tv_light_add;
	private ImageView iv_light_minus;
	private TextView tv_light_minus;
	
	
	private int cateId;
	/**
	 * Starting level parsed from the status extra and clamped to 0..10 before it seeds
	 * light_gears.
	 */
	private int value=0;
	/**
	 * Current brightness level: add raises it to at most 10, minus lowers it to no less than 1,
	 * and the receiver can replace it at any time.
	 */
	private int light_gears;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so the receiver stops writing light_gears once
		// the screen is gone.
		unregisterReceiver(dimmlightRecerive);
	}
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.light1);
	mIv_cancel = (ImageView)findViewById(R.id.light_back);
	dimmlightRecerive = new DimmLightReceiver();
	IntentFilter filter = new IntentFilter();
	// The receiver gets every broadcast on this action but only acts on COMMAND 0x5a for this
	// address.
	filter.addAction("com.fenlanix.smarthouse.service.SocketConnection");
	registerReceiver(dimmlightRecerive, filter);
	
	Intent intent = getIntent();
	
	// 基本控制
	deviceName=intent.getStringExtra("name");
	address=intent.getStringExtra("ADDRESS");
	type=intent.getIntExtra("type", 0);
	deviceId = intent.getIntExtra("deviceId",0);
	//场景界面
     scenetype = intent.getIntExtra("scenetype",0);
     sceneAddress = intent.getIntExtra("sceneAddress",0);
     sceneID = intent.getIntExtra("sceneID",0);
     ischeck = intent.getIntExtra("ischeck",0);
     cateId =  intent.getIntExtra("cateId",0);
     status=intent.getStringExtra("status");
     Log.v("SocketConnection","DIMMERSTATUS:"+status);
	// Must run after deviceName is read, since it sets the title, and before tv_light_openOff is
	// used below.
	initdata();
     
	// Type 0 is plain control and type 1 is scene editing; both take the starting level from
	// status.
	if ((type == 0)||(type == 1))
	{
		//控制界面的初始值		
		value = Integer.parseInt(status, 16);
		if(value < 0)
			value = 0;
		if(value > 10)
			value = 10;
		light_gears = value;
	}

	mIv_cancel.setOnClickListener(new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {
			DimmingLightActivity.this.finish();
		}
		
	});
	
	// A stored status of 0 means off, so the button offers Open; any other value offers Close.
	String  strstatus=DBDevice.getDeviceStatus(this, address);
	int intstatus= Integer.parseInt(strstatus);
	
	if(intstatus==0){
		tv_light_openOff.setText(R.string.Open);
	}else{
		tv_light_openOff.setText(R.string.Close);
	}
	
}
private void initdata(){
	iv_light_openOff = (ImageView)findViewById(R.id.light_powerOnOff);
	tv_light_openOff = (TextView)findViewById(R.id.litht_dianguan);
	
	iv_light_add = (ImageView)findViewById(R.id.iv_light_add);
	tv_light_add = (TextView)findViewById(R.id.tv_light_add);
	
	iv_light_minus = (ImageView)findViewById(R.id.iv_light_minus);
	tv_light_minus = (TextView)findViewById(R.id.tv_light_minus);
	TextView Title = (TextView)findViewById(R.id.light_text);
	Title.setText(deviceName);
	
	iv_light_openOff.setOnClickListener(this);
	
	iv_light_add.setOnClickListener(this);
	
	iv_light_minus.setOnClickListener(this);
}

/**
 * Level to restore on power-on, kept in step with light_gears by add and minus; it starts at 5.
 */
private int light_gears1=5;
private ImageView mIv_cancel;
private String status;

View.OnClickListener swlistener = new View.OnClickListener(){
	@Override
	public void onClick(View v) {
		int dimmon=0;
		String strvalue = DBDevice.getDeviceValues(DimmingLightActivity.this, address);
		Log.v("SocketConnection",strvalue);

		int value = 0;
		// The value is parsed as hex only to test for 10 or more, then the string is parsed again
		// as decimal: "0a" becomes "10" and gives 10, while "05" gives 5 either way.
		if(strvalue!=null)
			value = Integer.parseInt(strvalue, 16);
		if(value >= 10)
			strvalue = "10";
		else if(strvalue == null)
			strvalue = "0";
		value = Integer.parseInt(strvalue);
		
		//房间状态，根据数据库里的值，判断开灯还是关灯
		String strstatus = DBDevice.getDeviceStatus(DimmingLightActivity.this, address);	
		int status=Integer.parseInt(strstatus);
		// Any stored status above 0 counts as on, so the click sends level 0; otherwise it sends
		// the stored level.
		if(status>0)
			dimmon=1;
		//开 关
		if(dimmon==0)
		{
			ClientSender.SendPacket(DimmingLightActivity.this, 42, address, value, 1);
		}
		else
		{
			ClientSender.SendPacket(DimmingLightActivity.this, 42, address, 0, 1);
		}
		Log.v("SocketConnection","DIM Value:" +value);
	}
};

	View.OnClickListener six_change = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			if (v != null) {
				// The view tag holds an index and the level is twice that: index 3 gives "6",
				// padded to "06"; index 5 gives "10", rewritten as "0a".
				int index = Integer.valueOf(v.getTag().toString());
				String resultValue = String.valueOf((int) index * 2);
				Log.e("SocketConnection", "index = " + v + " resultValue = "
						+ resultValue);
				if (resultValue.equals("10"))
					resultValue = "0a";
				if (resultValue.length() < 2) {
					resultValue = "0" + resultValue;
				}
				if (type == 0) {
					ClientSender.SendPacket(DimmingLightActivity.this, 42,
							address, (int) index * 2);
				} else if (type == 1)// 添加场景
				{
					if (ischeck == 1) {
						switch (scenetype) {
						case 0:
							ClientSender.SendPacketScene(
									DimmingLightActivity.this, 32, address,
									resultValue, sceneAddress);
							break;
						case 1:
							ClientSender.SendPacketScene(
									DimmingLightActivity.this, 60, address,
									resultValue, sceneAddress);
							break;
						case 2:
							ClientSender.SendPacketScene(
									DimmingLightActivity.this, 61, address,
									resultValue, sceneAddress);
							break;
						}
						// 更新场景设备表
						if (resultValue.equals("00")) {
							Log.e("SocketConnection", "index3 = " + v
									+ " resultValue = " + resultValue);
							DBScene.updateSceneDevice(DimmingLightActivity.this, deviceId, sceneID, "0");
							Log.v("SocketConnection",
									"00000000000000000000:" + resultValue);
						} else {
							Log.e("SocketConnection", "index4 = " + v
									+ " resultValue = " + resultValue);
							DBScene.updateSceneDevice(DimmingLightActivity.this, deviceId, sceneID, resultValue.substring(1,2));
							Log.v("SocketConnection",
									"1111111111111111111111:"
											+ resultValue.substring(1, 2));
						}
					} else {
						// Without ischeck, nothing is sent and the hex value goes back to the
						// caller as the activity result.
						Intent i = new Intent();
						i.putExtra("IRVALUES", resultValue);
						i.putExtra("deviceId", deviceId);
						setResult(RESULT_OK, i);
					}
				}
			}
		}
	};

@Override
public boolean onTouch(View v, MotionEvent event) {
	switch (v.getId()) {
	case R.id.light_powerOnOff:
		touchPower(event);
		break;
	default:
		break;
	}
	// Returning false leaves the touch unconsumed, so the view's click listener still fires.
	return false;
}


@Override
public void onClick(View v) {
	// Status is read from DBDevice on every click, so the guards follow the last stored value
	// rather than the button label.
	String  strstatus=DBDevice.getDeviceStatus(this, address);
	int intstatus= Integer.parseInt(strstatus);
	switch (v.getId()) {

	case R.id.iv_light_add://增加亮度
		// Steps up only while the light is on and below 10: 9 sends 10, and at 10 nothing is sent.
		if ((light_gears >= 0) && (light_gears < 10)&&intstatus!=0 ) {
			light_gears ++;
			light_gears1=light_gears;
			ClientSender.SendPacket(DimmingLightActivity.this, 42, address,light_gears);
		}
		// Resynced even when no step happened, so a level written by the receiver becomes the one
		// restored on power-on.
		light_gears1=light_gears;
		Log.e("dev", "light_gears1 = " + light_gears1);
		
		break;
	case R.id.light_powerOnOff:
		// When off, power-on restores light_gears1; when on, it sends 0. The label changes at
		// once, without waiting for the device to answer.
		if(intstatus==0){
			light_gears=light_gears1;
			tv_light_openOff.setText(R.string.Close);
			ClientSender.SendPacket(DimmingLightActivity.this, 42, address,light_gears1);
		}else{
			tv_light_openOff.setText(R.string.Open);
			ClientSender.SendPacket(DimmingLightActivity.this, 42, address,0);
		}
		break;
	case R.id.iv_light_minus://降低亮度
		// Stops at 1, so the light can only be switched off through power: 2 sends 1, and at 1
		// nothing is sent.
		if ((light_gears > 1) && (light_gears <= 10)&&intstatus!=0 ) {
			light_gears --;
			light_gears1=light_gears;
			ClientSender.SendPacket(DimmingLightActivity.this, 42, address,light_gears);
		}
		light_gears1=light_gears;
		Log.e("dev", "light_gears1 = " + light_gears1);
		break;
	}
}
private void touchPower(MotionEvent event) {
	switch (event.getAction()) {
	// 按下使图片变亮，且文本颜色变亮
	case MotionEvent.ACTION_DOWN:
		// The pressed state follows the finger; both UP and CANCEL release it.
		iv_light_openOff.setPressed(true);
		setTextColorHighlight(tv_light_openOff, true);
		Toast.makeText(this, "dev1", 0).show();
		break;
	// 松开使图片变暗
	case MotionEvent.ACTION_UP:
		Toast.makeText(this, "dev", 0).show();
		iv_light_openOff.setPressed(false);
		setTextColorHighlight(tv_light_openOff, false);
		break;
	case MotionEvent.ACTION_CANCEL:
		iv_light_openOff.setPressed(false);
		setTextColorHighlight(tv_light_openOff, false);
		Toast.makeText(this, "dev2", 0).show();
		break;
	default:
		break;
	}
}
// 设置文本的颜色
private void setTextColorHighlight(TextView tv, boolean isH) {
	if (isH) {
		tv.setTextColor(getResources().getColor(R.color.color_ir_textcolor_h));
	} else {
		tv.setTextColor(getResources().getColor(R.color.color_ir_textcolor_n));
	}
}

	
	/**
	 * 功 能： 模拟退出应用
	 */
	public void exit() {
		// Puts IRVALUES and deviceId into the result before handing this activity to
		// SysApplication's exit.
		Intent i = new Intent();
		i.putExtra("IRVALUES", IRVALUES);
		i.putExtra("deviceId", deviceId);
		setResult(RESULT_OK, i);
		SysApplication.getInstance().exit(this);
	}
	
	
	//注册广播接收
		private class DimmLightReceiver extends BroadcastReceiver{

			@Override
			public void onReceive(Context context, Intent intent) {
				// In scene editing (type 1) status broadcasts are ignored, so light_gears keeps
				// its initial value.
				if(type != 1)//调光界面被打开
				{
					if (intent.getIntExtra("COMMAND", 0) == 0x5a) { // 调光状态返回
						String devaddress = intent.getStringExtra("ADDRESS");
						String csStatus = intent.getStringExtra("STATUS");
						// Only replies for this screen's address are applied, because other
						// devices share the same action.
						if(devaddress != null && devaddress.equals(address)){
							System.out.println("调光状态返回......devaddress="+devaddress+",status="+csStatus);
							if(csStatus != null){
								// Hex parse; anything at or above 10 becomes 10, and a negative
								// result such as "-1" fails the range check and is dropped.
								int value = Integer.parseInt(csStatus, 16);
								if(value >= 10)
									value = 10;
								if((value >= 0) &&(value <= 10))
								{
									System.out.println("value:" + value);
									light_gears = value;
								}
							}				
						}
					}
				}
			}
			
		}
		
		
		
}
