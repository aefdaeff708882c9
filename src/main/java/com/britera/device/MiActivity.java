/*
 * Remote-control screen that turns taps into IR broadcasts for one device address. Each key
 * broadcasts command 10 with that address and the key's tag as IRVALUES. A study key alternates
 * between sending "f0" and "f2" and changes its own label each time. Leaving with the back key
 * also sends "f2". The address comes from the launch intent and is kept in a static field, so
 * every instance shares it and the latest onCreate overwrites it.
 */
package com.britera.device;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.smart.yijiasmarthouse.R;
import com.britera.global.BaseActivity;

public class MiActivity extends BaseActivity implements View.OnClickListener {
	private static String address = "";
	public CheckBox cmdStudy;
	boolean Study_Mark=false;

	@Override
	protected void onResume()          
	{      	
 		// Portrait is requested only when the screen is not already portrait, so it is not
 		// requested again on every resume.
 		if(getRequestedOrientation()!=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
 	 	{      	    			
 			//设置竖屏
 	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);			
 	 	}
		super.onResume();
	}
	    
	    @Override
	    public void onBackPressed() {
	    	
	    	super.onBackPressed();
	    	   // This is sent after super.onBackPressed, so it goes out as the screen closes. It
	    	   // uses the same "f2" that the study key sends when it relabels itself 控制.
	    	   Intent intn=new Intent();
			intn.setAction("com.fenlanix.smarthouse.service.SocketConnection");
			intn.setPackage(getPackageName());
			intn.putExtra("COMMAND", 10);
			intn.putExtra("ADDRESS", address);
		    intn.putExtra("IRVALUES", "f2");			
			sendBroadcast(intn);		     	
	}
	    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle("智能家居--小米盒");
		setContentView(R.layout.mi_ctrl);
		SysApplication.getInstance().addActivity(this);
		address = getIntent().getStringExtra("ADDRESS");
		Init();
	}

	@Override
	public void onClick(View v) {

		Intent intn = new Intent();
		intn.setAction("com.fenlanix.smarthouse.service.SocketConnection");
		intn.setPackage(getPackageName());
		intn.putExtra("COMMAND", 10);
		intn.putExtra("ADDRESS", address);
		if (v.getId() == R.id.mi_cmdStudy) {
			// Study_Mark starts false. The first tap labels the key 学习, sends "f0" and flips the
			// flag to true. The second tap labels it 控制, sends "f2" and flips it back.
			if (Study_Mark != true) {
				cmdStudy.setText("学习");
				intn.putExtra("IRVALUES", "f0");
				this.sendBroadcast(intn);
			} else {
				cmdStudy.setText("控制");
				intn.putExtra("IRVALUES", "f2");
				this.sendBroadcast(intn);
			}
			Study_Mark = !Study_Mark;
		} else {
			// The IR value is the tag set on each key in the layout; a view without a tag throws
			// NullPointerException here.
			intn.putExtra("IRVALUES", v.getTag().toString());
			this.sendBroadcast(intn);
		}
	}

	public void Init() {
		CheckBox cb00 = (CheckBox) findViewById(R.id.mi_cb00);
		CheckBox cb01 = (CheckBox) findViewById(R.id.mi_cb01);
		CheckBox cb02 = (CheckBox) findViewById(R.id.mi_cb02);
		CheckBox cb03 = (CheckBox) findViewById(R.id.mi_cb03);
		CheckBox cb04 = (CheckBox) findViewById(R.id.mi_cb04);
		CheckBox cb05 = (CheckBox) findViewById(R.id.mi_cb05);
		CheckBox cb06 = (CheckBox) findViewById(R.id.mi_cb06);
		CheckBox cb07 = (CheckBox) findViewById(R.id.mi_cb07);
		CheckBox cb08 = (CheckBox) findViewById(R.id.mi_cb08);
		cmdStudy = (CheckBox) findViewById(R.id.mi_cmdStudy);
		cb00.setOnClickListener(this);
		cb01.setOnClickListener(this);
		cb02.setOnClickListener(this);
		cb03.setOnClickListener(this);
		cb04.setOnClickListener(this);
		cb05.setOnClickListener(this);
		cb06.setOnClickListener(this);
		cb07.setOnClickListener(this);
		cb08.setOnClickListener(this);
		cmdStudy.setOnClickListener(this);
		// The starting label 控制 matches Study_Mark being false.
		cmdStudy.setText("控制");

	}

}
