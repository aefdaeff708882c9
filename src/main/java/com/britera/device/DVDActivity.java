/*
 * Remote-control screen for a DVD player whose buttons each send their view tag as an IR value to
 * the socket connection service under COMMAND 10. The layout is chosen by the phone language, with
 * a separate layout used for anything other than "zh". A study/control checkbox toggles Study_Mark
 * and announces the switch with "f0" or "f2". Both the back icon and the back key send "f2" for
 * the current address before leaving.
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

public class DVDActivity extends BaseActivity implements View.OnClickListener {

	private CheckBox checkBox1, checkBox2, checkBox3, checkBox4, checkBox5,
			checkBox6, checkBox7, checkBox8, checkBox9, checkBox10,checkBox11,checkBox12,checkBox13,checkBox14,checkBox15,checkBox16,checkBox17,checkBox18,checkBox19;

	public CheckBox cmdStudy;
	boolean Study_Mark = false;
	/**
	 * Static, so the address is shared by all instances and replaced by whichever DVD screen was
	 * created last.
	 */
	private static String address="";
	private String floorName,roomName;
	private ImageView ctrl_back1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(PSTool.getLangLocal(DVDActivity.this).equals("zh")){
            setContentView(R.layout.dvd_ctrl);  
        }else{
            setContentView(R.layout.dvd_ctrl_en);  
        }
		
		// Added to SysApplication's activity list; the back icon later passes this activity to its
		// exit method.
		SysApplication.getInstance().addActivity(this);
		Intent intent = getIntent();
		address = intent.getStringExtra("ADDRESS");
		floorName =intent.getStringExtra("floorName");
		roomName = intent.getStringExtra("roomName");
		// Title and back icon are looked up inside the R.id.fram container rather than the whole
		// layout.
		TextView ctrl_text = ((TextView)findViewById(R.id.fram).findViewById(R.id.ctrl_text));
		ctrl_text.setText("-DVD");
		ctrl_back1 = (ImageView)findViewById(R.id.fram).findViewById(R.id.ctrl_back);
		ctrl_back1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();
				intent.setAction("com.fenlanix.smarthouse.service.SocketConnection");
				intent.putExtra("COMMAND", 10);
				intent.putExtra("ADDRESS",address );
				intent.putExtra("IRVALUES", "f2");
				sendBroadcast(intent);
				// Leaves through SysApplication instead of finish, after sending "f2".
				SysApplication.getInstance().exit(DVDActivity.this);
			}
		});
		Init();
	}
	@Override
	protected void onResume() {
		// Forces portrait each time the screen resumes.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			   }
			   super.onResume();
		}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent=new Intent();
		intent.setAction("com.fenlanix.smarthouse.service.SocketConnection");
		intent.putExtra("COMMAND", 10);
		intent.putExtra("ADDRESS",address );
		intent.putExtra("IRVALUES", "f2");
		sendBroadcast(intent);
		
	}
	/**
	 * Binds all nineteen key checkboxes and the mode checkbox to this activity's onClick. The mode
	 * label starts as control, matching Study_Mark false.
	 */
	public void Init() {
		checkBox1 = (CheckBox) this.findViewById(R.id.dvd_powerOnOff);
		checkBox2 = (CheckBox) this.findViewById(R.id.dvd_soundOff);
		checkBox3 = (CheckBox) this.findViewById(R.id.dvd_ir_pause);
		checkBox4 = (CheckBox) this.findViewById(R.id.dvd_ir_stop);
		checkBox5 = (CheckBox) this.findViewById(R.id.dvd_ir_voice_add);
		checkBox6 = (CheckBox) this.findViewById(R.id.dvd_ir_voice_reduce);
		checkBox7 = (CheckBox) this.findViewById(R.id.dvd_ir_kuaitui);
		checkBox8 = (CheckBox) this.findViewById(R.id.dvd_ir_kuaijin);
		checkBox9 = (CheckBox) this.findViewById(R.id.dvd_ir_ch_reduce);
		checkBox10 = (CheckBox) this.findViewById(R.id.dvd_ir_ch_add);
		checkBox11 = (CheckBox) this.findViewById(R.id.dvd_tv_menu);
		checkBox12 = (CheckBox) this.findViewById(R.id.dvd_tv_track);
		checkBox13 = (CheckBox) this.findViewById(R.id.dvd_tv_favorite);
		checkBox14 = (CheckBox) this.findViewById(R.id.dvd_tv_subtitle);
		checkBox15 = (CheckBox) this.findViewById(R.id.dvd_tv_up);
		checkBox16 = (CheckBox) this.findViewById(R.id.dvd_tv_down);
		checkBox17 = (CheckBox) this.findViewById(R.id.dvd_tv_left);
		checkBox18 = (CheckBox) this.findViewById(R.id.dvd_tv_right);
		checkBox19 = (CheckBox) this.findViewById(R.id.dvd_tv_confirm);
		checkBox1.setOnClickListener(this);
		checkBox2.setOnClickListener(this);
		checkBox3.setOnClickListener(this);
		checkBox4.setOnClickListener(this);
		checkBox5.setOnClickListener(this);
		checkBox6.setOnClickListener(this);
		checkBox7.setOnClickListener(this);
		checkBox8.setOnClickListener(this);
		checkBox9.setOnClickListener(this);
		checkBox10.setOnClickListener(this);
		checkBox11.setOnClickListener(this);
		checkBox12.setOnClickListener(this);
		checkBox13.setOnClickListener(this);
		checkBox14.setOnClickListener(this);
		checkBox15.setOnClickListener(this);
		checkBox16.setOnClickListener(this);
		checkBox17.setOnClickListener(this);
		checkBox18.setOnClickListener(this);
		checkBox19.setOnClickListener(this);

		cmdStudy = (CheckBox) this.findViewById(R.id.dvd_cmdStudy);
		cmdStudy.setOnClickListener(this);
		cmdStudy.setText(R.string.control);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setAction("com.fenlanix.smarthouse.service.SocketConnection");
		intent.putExtra("COMMAND", 10);
		intent.putExtra("ADDRESS", address);
		
		// The mode checkbox sends "f0" on entering study mode and "f2" on returning to control.
		// Study_Mark is flipped afterwards, so the check sees the old mode.
		if (v.getId() == R.id.dvd_cmdStudy) {
			if(!Study_Mark){
                cmdStudy.setText(R.string.study);
                intent.putExtra("IRVALUES", "f0");
                sendBroadcast(intent);
            } else {
                cmdStudy.setText(R.string.control);
                intent.putExtra("IRVALUES", "f2");
                sendBroadcast(intent);
            }
            Study_Mark = Study_Mark ? false : true;
		} else {
			// Every other button relies on its layout tag, which must be set, as the IR value sent
			// with COMMAND 10.
			intent.putExtra("IRVALUES", v.getTag().toString());
			sendBroadcast(intent);
		}
		

	}
	
	

}
