/*
 * Drives an infrared air conditioner at one address. Buttons, and a temperature wheel heard
 * through a broadcast receiver, build intents with action SocketConnection, COMMAND 10, ADDRESS
 * and an IRVALUES code. When type is 1 the power buttons only record their code in returnValue,
 * and the wheel broadcasts only when type is 0. On leaving, returnValue and deviceId are returned
 * as the result. When ischeck is 1, a scene packet is also sent and the scene device row is
 * updated. The receiver is registered in onStart and unregistered in onStop.
 */
package com.britera.device;

import SmartHouse.PSTools.HexTool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBScene;
import com.britera.global.BaseActivity;
import com.britera.sender.ClientSender;

import java.util.Calendar;

public class AircddActivity extends BaseActivity implements View.OnClickListener{
    private int scenetype;
    private int sceneAddress;
    private String floorName;
    private String roomName;

    /**
     * The wheel shows the numbers START_YEAR through END_YEAR labelled °C, and the receiver adds
     * the same 16 to the wheel index it gets.
     */
    private static int START_YEAR=16,END_YEAR=30;
	private ImageView ctrl_back;
	/**
	 * Static, so it is shared by every instance and overwritten by each onCreate.
	 */
	private static String address = "";
	WheelDataReceiver wheelDataReceiver;

	CheckBox poweronCheckBox;
	CheckBox poweroffCheckBox;
	CheckBox autoCheckBox;
	CheckBox hotCheckBox;
	CheckBox coolCheckBox;
	CheckBox windHCheckBox;
	CheckBox windMCheckBox;
	CheckBox windLCheckBox;
	CheckBox windCheckBox;
	CheckBox dryCheckBox;
	CheckBox autoWindCheckBox;
	CheckBox stopWindCheckBox;
	CheckBox cmdStudy;
	
	/**
	 * Toggled by the study button: false sends f0 and switches to learning, true sends f2 and
	 * switches back.
	 */
	boolean Study_Mark = false;
	private int sceneID;
	private int deviceId;
	private int type;
	private int ischeck;
	private int i=0;
	/**
	 * Starts as 63, the code the power-off button sends. The scene status is written as 0 while
	 * returnValue is 00 or 63, and as 1 for any other code.
	 */
	private String returnValue="63";
	
	
	@Override
	protected void onResume() {
		// 1 is SCREEN_ORIENTATION_PORTRAIT, so the screen is forced to portrait on every resume.
		if(getRequestedOrientation()!=1){  
			setRequestedOrientation(1);
		}
		super.onResume();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.air_ctrlnew);
		SysApplication.getInstance().addActivity(this);
		Calendar calendar = Calendar.getInstance(); 
		int year = calendar.get(Calendar.YEAR); 
		
		Intent intent = getIntent();  
		address = intent.getStringExtra("ADDRESS");
		type = intent.getIntExtra("type", 0);
		deviceId= intent.getIntExtra("deviceId", 0);
		ischeck = intent.getIntExtra("ischeck",0);
		// The field's own value, 0, is the default when the extra is absent; sceneID defaults to
		// -1.
		scenetype = intent.getIntExtra("scenetype", scenetype);
		sceneAddress= intent.getIntExtra("sceneAddress",0);
		sceneID=intent.getIntExtra("sceneID",-1);
		floorName=intent.getStringExtra("floorName");
		roomName=intent.getStringExtra("roomName");

		WheelView wv_year = (WheelView) findViewById(R.id.year);  
	    wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));  
	    wv_year.setCyclic(true);
	    wv_year.setLabel("°C");
	    wv_year.setCurrentItem(year - START_YEAR);
	    // The wheel text size is 25dp converted to pixels, e.g. 50 px at density 2.0.
	    int i=25;
	    i =  dip2px(this, i); 
	    wv_year.TEXT_SIZE=i;
	    
	    TextView ctrl_text = (TextView) findViewById(R.id.fram).findViewById(R.id.ctrl_text);
	    ctrl_text.setText(getString(R.string.air_condition));
		ctrl_back = (ImageView) findViewById(R.id.fram).findViewById(R.id.ctrl_back);
		ctrl_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// In scene mode the result carries returnValue and deviceId with RESULT_OK (-1).
				// If ischeck is 1, scenetype 0, 1 or 2 selects packet command 32, 60 or 61. Any
				// other scenetype sends no packet, but the database row is still updated.
				if(type==1)
				{
					Intent i=new Intent();
					i.putExtra("IRVALUES", returnValue);
					i.putExtra("deviceId", deviceId);
					setResult(-1,i);
					SysApplication.getInstance().exit(AircddActivity.this);
					if(ischeck==1)
					{
						if(scenetype==0)
						{
						ClientSender.SendPacketScene(AircddActivity.this, 32, address,returnValue,sceneAddress);
						}
						else if(scenetype==1)
						{
							ClientSender.SendPacketScene(AircddActivity.this, 60, address,returnValue,sceneAddress);
						}
						else if(scenetype==2)
						{
							ClientSender.SendPacketScene(AircddActivity.this, 61, address,returnValue,sceneAddress);
						}
						Log.v("SocketConnection", "ctrl_back.setOnClickListene++++++Savedatabase:"+returnValue);
						if (!returnValue.equals("00") && !returnValue.equals("63")) 
						{
							DBScene.updateSceneDevice(AircddActivity.this,deviceId,sceneID, "1");
						}
						else
						{
							DBScene.updateSceneDevice(AircddActivity.this,deviceId,sceneID, "0");
						}
					}
					 
				}
				else
				{
					// Outside scene mode, leaving sends f2, the same code that ends study mode,
					// then finishes.
					Intent intent = new Intent();  
					intent.setAction("com.fenlanix.smarthouse.service.SocketConnection"); 
					intent.putExtra("COMMAND", 10);
					intent.putExtra("ADDRESS", address);
					intent.putExtra("IRVALUES","f2");
					sendBroadcast(intent); 
					finish();
				}
			}
		});
		
		Init();
	}
	
	/**
	 * Cool and hot go to listener, which keeps them mutually exclusive. Every other box goes to
	 * onClick, where boxes without their own case send their view tag as the IR code.
	 */
	public void Init()
	{
		poweronCheckBox = (CheckBox) findViewById(R.id.ad_poweron);
		poweroffCheckBox = (CheckBox) findViewById(R.id.ad_poweroff);
		cmdStudy = (CheckBox) findViewById(R.id.ad_study);
		autoCheckBox = (CheckBox) findViewById(R.id.ad_auto);
		autoWindCheckBox = (CheckBox) findViewById(R.id.ad_auto_wind);
		coolCheckBox = (CheckBox) findViewById(R.id.ad_cool);
		dryCheckBox = (CheckBox) findViewById(R.id.ad_dry);
		hotCheckBox = (CheckBox) findViewById(R.id.ad_hot);
		stopWindCheckBox = (CheckBox) findViewById(R.id.ad_stop_wind);
		windCheckBox = (CheckBox) findViewById(R.id.ad_wind);
		windHCheckBox = (CheckBox) findViewById(R.id.ad_windH);
		windLCheckBox = (CheckBox) findViewById(R.id.ad_windL);
		windMCheckBox = (CheckBox) findViewById(R.id.ad_windM);
		
		poweronCheckBox.setOnClickListener(this);
		poweroffCheckBox.setOnClickListener(this);
		cmdStudy.setOnClickListener(this);
		autoCheckBox.setOnClickListener(this);
		autoWindCheckBox.setOnClickListener(this);
		coolCheckBox.setOnClickListener(listener);
		dryCheckBox.setOnClickListener(this);
		hotCheckBox.setOnClickListener(listener);
		stopWindCheckBox.setOnClickListener(this);
		windCheckBox.setOnClickListener(this);
		windHCheckBox.setOnClickListener(this);
		windLCheckBox.setOnClickListener(this);
		windMCheckBox.setOnClickListener(this);		
	}
	/**
	 * Unlike the title-bar back button, this path sends the scene packet and updates the database
	 * before the f2 broadcast, and it always finishes. It returns false for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{  
        if (keyCode == KeyEvent.KEYCODE_BACK) 
        {  
			Intent i=new Intent();
			i.putExtra("IRVALUES", returnValue);
			i.putExtra("deviceId", deviceId);
			setResult(-1,i);
			
			if(ischeck==1)
			{
				if(scenetype==0)
				{
				ClientSender.SendPacketScene(AircddActivity.this, 32, address,returnValue,sceneAddress);
				}
				else if(scenetype==1)
				{
					ClientSender.SendPacketScene(AircddActivity.this, 60, address,returnValue,sceneAddress);
				}
				else if(scenetype==2)
				{
					ClientSender.SendPacketScene(AircddActivity.this, 61, address,returnValue,sceneAddress);
				}
				Log.v("SocketConnection", "onKeyDown++++++Savedatabase:"+returnValue);
				if (!returnValue.equals("00") && !returnValue.equals("63")) 
				{
					DBScene.updateSceneDevice(AircddActivity.this,deviceId,sceneID, "1");
				}
				else
				{
					DBScene.updateSceneDevice(AircddActivity.this,deviceId,sceneID, "0");
				}
			}
			if(type!= 1)
			{
				Intent intent = new Intent();  
				intent.setAction("com.fenlanix.smarthouse.service.SocketConnection"); 
				intent.putExtra("COMMAND", 10);
				intent.putExtra("ADDRESS", address);
				intent.putExtra("IRVALUES", "f2");
				sendBroadcast(intent); 
			}
			finish();  
        } 
        return false;  
    } 

	/**
	 * Every button shares one intent with COMMAND 10 and the current address; only IRVALUES
	 * differs by button. Power on and off keep their two boxes exclusive and record their code in
	 * returnValue.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();  
		intent.setAction("com.fenlanix.smarthouse.service.SocketConnection"); 
		intent.putExtra("COMMAND", 10);
		intent.putExtra("ADDRESS", address);
		switch (v.getId())
		{  
		case R.id.ad_poweron:
			intent.putExtra("IRVALUES", "62");
			poweronCheckBox.setChecked(true);
			poweroffCheckBox.setChecked(false);
			returnValue = "62";
			break;
		case R.id.ad_poweroff:
			intent.putExtra("IRVALUES", "63");
			poweronCheckBox.setChecked(false);
			poweroffCheckBox.setChecked(true);
			returnValue="63";
			break;
		case R.id.ad_study: 
				// The study case sends its own broadcast here and clears both power boxes. When
				// type is not 1, the same intent is sent again below.
				if(!Study_Mark)
				{
					cmdStudy.setText(R.string.study);
					intent.putExtra("IRVALUES", "f0");
					sendBroadcast(intent);					
				}
				else 
				{
					cmdStudy.setText(R.string.control);
					intent.putExtra("IRVALUES", "f2");
					sendBroadcast(intent); 			
				}
				Study_Mark = !Study_Mark;				
				poweroffCheckBox.setChecked(false);
				poweronCheckBox.setChecked(false);			
			break;
		default:
			// Boxes without their own case must carry a tag in the layout; toString on a null tag
			// throws NullPointerException.
			intent.putExtra("IRVALUES", v.getTag().toString());
			break;
		}
		if(type != 1)
		{ 
			sendBroadcast(intent); 
		}
		
	}
	
	@Override
	protected void onStop() 
	{
		 // Pairs with the registration in onStart; a new receiver is created on every start.
		 unregisterReceiver(wheelDataReceiver);		
		super.onStop();
	}
	
	@Override
	protected void onStart() 
	{		
		wheelDataReceiver = new WheelDataReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.fenlanix.smarthouse.service.SocketConnection");
		registerReceiver(wheelDataReceiver, filter);
		super.onStart();
	}
	
	/**
	 * Reacts only to COMMAND 2000 with the wheel index in CURITEM. It turns the index into an IR
	 * code from whichever of cool or hot is checked and stores it in returnValue. If neither is
	 * checked, nothing is sent.
	 */
	private class WheelDataReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			int intCmd = intent.getIntExtra("COMMAND", 0);
			if (intCmd != 2000) return;
			
			int intCur = intent.getIntExtra("CURITEM", 0);
			// For example, CURITEM 9 gives 25; with cool checked the code is
			// HexTool.intToHexStr(84 + 25 = 109), with hot checked intToHexStr(99 + 25 = 124).
			intCur += 16;			
			String cur = null;
			if(coolCheckBox.isChecked())
			{
				int i = 84;
				i += intCur;
				cur = HexTool.intToHexStr(i);
				returnValue = cur;
				
			}
			// Checked after cool, so hot would win if both were checked; listener keeps that from
			// happening through clicks.
			if(hotCheckBox.isChecked())
			{
				int i = 99;
				i += intCur;
				cur = HexTool.intToHexStr(i);
				returnValue = cur;
			}
			if (cur == null) return;
			Log.v("SocketConnection", "ceshi0000000000000000000000");
				
			switch (intCmd) 
			{
			case 2000:
				Log.d("SocketConnection", "空调温度:" + intCur);
			
				
				Intent intent1 = new Intent();  
				intent1.setAction("com.fenlanix.smarthouse.service.SocketConnection"); 
				intent1.putExtra("COMMAND", 10);
				intent1.putExtra("ADDRESS", address);
				intent1.putExtra("IRVALUES", cur);				
				// Sent only when type is 0, a narrower test than the type != 1 used by onClick.
				// The power boxes are marked on afterwards whatever type is.
				if(type == 0)
				{
					sendBroadcast(intent1); 
				}
				
				poweronCheckBox.setChecked(true);
				poweroffCheckBox.setChecked(false);
				
				break;
			default:
				break;
			}
		}
	}
	
	
	 /**
	  * Checking one of cool or hot unchecks the other; unchecking one leaves the other alone, so
	  * both may end up unchecked.
	  */
	 View.OnClickListener listener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.ad_cool)
			{
				if(coolCheckBox.isChecked())
				{
				hotCheckBox.setChecked(false);
				}
				
			}else if(v.getId()==R.id.ad_hot)
			{
				if(hotCheckBox.isChecked())
				{
				coolCheckBox.setChecked(false);
				}
			}
		}
	};
	/**
	 * Adds 0.5 before truncating to round to the nearest pixel, e.g. 25dp at density 1.5 gives
	 * 37.5 + 0.5 = 38.
	 */
	public static int dip2px(Context context, float dpValue) {  
	    final float scale = context.getResources().getDisplayMetrics().density;  
	    return (int) (dpValue * scale + 0.5f);  
	}  
	

}
