/*
 * Fan remote screen that issues every command as a broadcast, not a direct call: each button
 * builds an intent with COMMAND 0x0a and the device ADDRESS, and adds the button's view tag as
 * IRVALUES. The mode toggle sends "f0" or "f2" and flips Study_Mark. Leaving through the back
 * arrow or the back key also sends "f2", the value the toggle sends when it shows the control
 * label.
 */
package com.britera.device;

import SmartHouse.PSTools.PSTool;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.yijiasmarthouse.R;
import com.britera.global.BaseActivity;

/**
 * 功 能： 风扇控制界面
 */
public class FanActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Static, so it is shared by all instances and replaced on each onCreate.
	 */
	private static String address="";
	private CheckBox checkBox1;
	private CheckBox checkBox2;
	private CheckBox checkBox3;
	private CheckBox checkBox4;
	private CheckBox checkBox5;
	private CheckBox checkBox6;
	private CheckBox cmdStudy;
	private ImageView ctrl_back;

	private String floorName;
	private String roomName;

	//true 处于学习状态false处于控制状态
	boolean Study_Mark=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Language "zh" gets the Chinese layout; any other value gets the English one.
		if(PSTool.getLangLocal(FanActivity.this).equals("zh")) //中文
			setContentView(R.layout.fan_ctrl_layout);
		else
			setContentView(R.layout.fan_ctrl_layout_en);
		// Registered with SysApplication so that the exit call from the back arrow covers this
		// screen too.
		SysApplication.getInstance().addActivity(this);
		Intent intent =getIntent();
		address =intent.getStringExtra("ADDRESS");
		floorName = intent.getStringExtra("floorName");
		roomName = intent.getStringExtra("roomName");
		TextView ctrl_text = (TextView) findViewById(R.id.fan_ctrl_top).findViewById(R.id.ctrl_text);
		ctrl_text.setText(getString(R.string.fan));
		ctrl_back=(ImageView)findViewById(R.id.fan_ctrl_top).findViewById(R.id.ctrl_back);
		ctrl_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setAction("com.fenlanix.smarthouse.service.SocketConnection");
				intent.setPackage(FanActivity.this.getPackageName());
				intent.putExtra("COMMAND", 0x0a); // 通用控制
				intent.putExtra("ADDRESS", address);
				intent.putExtra("IRVALUES", "f2");
				FanActivity.this.sendBroadcast(intent);
				SysApplication.getInstance().exit(FanActivity.this);
			}
		});
		Init();
	}


	@Override
	protected void onResume() {
		// Forces portrait on every resume, before super.onResume runs.
		if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onResume();
	}


	@Override
	public void onBackPressed() {
		// The "f2" broadcast is still sent after super.onBackPressed has begun finishing the
		// activity.
		super.onBackPressed();
		Intent intent = new Intent();
		intent.setAction("com.fenlanix.smarthouse.service.SocketConnection");
		intent.setPackage(getPackageName());
		intent.putExtra("COMMAND", 0x0a); // 通用控制
		intent.putExtra("ADDRESS", address);
		intent.putExtra("IRVALUES", "f2");
		sendBroadcast(intent);
	}
	
	
	public void Init(){
		checkBox1=(CheckBox)findViewById(R.id.fan_powerOnOff);
		checkBox2=(CheckBox)findViewById(R.id.fan_up);
		checkBox3=(CheckBox)findViewById(R.id.fan_down);
		checkBox4=(CheckBox)findViewById(R.id.fan_left);
		checkBox5=(CheckBox)findViewById(R.id.fan_right);
		checkBox6=(CheckBox)findViewById(R.id.fan_auto);
	
		checkBox1.setOnClickListener(this);
		checkBox2.setOnClickListener(this);
		checkBox3.setOnClickListener(this);
		checkBox4.setOnClickListener(this);
		checkBox5.setOnClickListener(this);
		checkBox6.setOnClickListener(this);
		cmdStudy=(CheckBox)findViewById(R.id.fan_cmdStudy);
		cmdStudy.setOnClickListener(this);
		// Starts on the control label, which matches Study_Mark being false.
		cmdStudy.setText(R.string.control);
	}
	@Override
	public void onClick(View v){
		Intent intent = new Intent();
		intent.setAction("com.fenlanix.smarthouse.service.SocketConnection");
		intent.setPackage(getPackageName());
		intent.putExtra("COMMAND", 0x0a); // 通用控制
		intent.putExtra("ADDRESS", address);
		// When Study_Mark is false the label becomes study and "f0" is sent; when true it becomes
		// control and "f2" is sent; the flag flips afterwards.
		if(v.getId()==R.id.fan_cmdStudy){
			if(!Study_Mark){
				cmdStudy.setText(R.string.study);
				intent.putExtra("IRVALUES", "f0");
				sendBroadcast(intent);
				}else{
				cmdStudy.setText(R.string.control);
				intent.putExtra("IRVALUES", "f2");
				sendBroadcast(intent);
				}
			Study_Mark=!Study_Mark;
		}else{
		// Each other button's layout tag is sent unchanged as the command value.
		intent.putExtra("IRVALUES",v.getTag().toString());
		sendBroadcast(intent);
		}

		
	}
	
	
}
