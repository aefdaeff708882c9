/*
 * Shows a set-top-box remote whose keys each broadcast their view tag under COMMAND 10 with the
 * socket-connection action, together with the device address from the launching intent. onCreate
 * picks the Chinese or English layout by locale language and registers the activity with
 * SysApplication. It then reads the address, floor name and room name from the intent and makes
 * this activity the click listener for thirty-four checkboxes. onClick separates the study toggle,
 * which flips Study_Mark and sends f0 or f2, from ordinary keys. Leaving through the back key or
 * the back icon sends f2 first.
 */
package com.britera.device;

import SmartHouse.PSTools.PSTool;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.yijiasmarthouse.R;
import com.britera.global.BaseActivity;

public class StbActivity extends BaseActivity implements View.OnClickListener {
	public CheckBox cmdStudy;
	private ImageView ctrl_back;
	private CheckBox checkbox1, checkbox2, checkbox3, checkbox4, checkbox5,
			checkbox6, checkbox7, checkbox8, checkbox9, checkbox10, checkbox11,
			checkbox12, checkbox13, checkbox14, checkbox15, checkbox16,
			checkbox17, checkbox18, checkbox19, checkbox20, checkbox21,
			checkbox22, checkbox23, checkbox24, checkbox25, checkbox26,
			checkbox27, checkbox28, checkbox29, checkbox30, checkbox31,
			checkbox32, checkbox33, checkbox34, checkbox35;
	private String roomName, floorName;
	/**
	 * Starts false. The first tap on cmdStudy shows the study text, sends f0 and sets the flag to
	 * true; the next tap shows control, sends f2 and sets it back.
	 */
	boolean Study_Mark = false;
	/**
	 * Static, so all instances of this class share it and the latest onCreate replaces it. The
	 * listeners read it only when they run.
	 */
	private static String address = "";

	@Override
	protected void onResume() {
		if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onResume();
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed runs first and the f2 broadcast follows it, carrying the same
		// COMMAND 10 and address as the back icon's intent.
		super.onBackPressed();
		Intent intent = new Intent();
        intent.setAction("com.fenlanix.smarthouse.service.SocketConnection");
        intent.putExtra("COMMAND", 10);
        intent.putExtra("ADDRESS", address);
        intent.putExtra("IRVALUES", "f2");
        this.sendBroadcast(intent);
	}

	/**
	 * Reads the default display's metrics through the window manager and returns {widthPixels,
	 * heightPixels}. onCreate uses index 1, the height.
	 */
	public static int[] getScreenPixels(Activity activity) {
		DisplayMetrics displaysMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay()
				.getMetrics(displaysMetrics);
		return new int[] { displaysMetrics.widthPixels,
				displaysMetrics.heightPixels };
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("智能家居---机顶盒");
		// Only an exact "zh" from PSTool.getLangLocal selects the Chinese layout, and any other
		// value loads stb_en. Both layouts need every id looked up below, or findViewById returns
		// null and the setListener calls throw.
		if (PSTool.getLangLocal(this).equals("zh")) {
			setContentView(R.layout.stb);
		} else {
			setContentView(R.layout.stb_en);
		}
		// Registering here lets the back icon's exit call finish this screen along with every
		// other activity still in SysApplication's list.
		SysApplication.getInstance().addActivity(this);
		int imageH = getScreenPixels(this)[1];
		int i = ((1697 * imageH) / 1136);
		Intent intent = this.getIntent();
		address = intent.getStringExtra("ADDRESS");
		floorName = intent.getStringExtra("floorName");
		roomName = intent.getStringExtra("roomName");		
		
		// The title and back icon are looked up inside the R.id.fram container, so the header
		// views must live in that view.
		TextView ctrl_text = (TextView) findViewById(R.id.fram)
				.findViewById(R.id.ctrl_text);
		ctrl_text.setText(getString(R.string.tv));
		ctrl_back = (ImageView) findViewById(R.id.fram).findViewById(
				R.id.ctrl_back);
		ctrl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setAction("com.fenlanix.smarthouse.service.SocketConnection");
				intent.putExtra("COMMAND", 10);
				intent.putExtra("ADDRESS", address);
				intent.putExtra("IRVALUES", "f2");
				sendBroadcast(intent);
				// Instead of finish(), this ends every activity registered in SysApplication, not
				// only this screen.
				SysApplication.getInstance().exit(StbActivity.this);
			};
		});
		checkbox1 = (CheckBox) findViewById(R.id.dvd_cb01);
		// The study toggle is held in a field because onClick rewrites its text on each tap.
		cmdStudy = (CheckBox) findViewById(R.id.stb_cmdStudy);
		checkbox3 = (CheckBox) findViewById(R.id.tv_num_one);
		checkbox4 = (CheckBox) findViewById(R.id.tv_num_two);
		checkbox5 = (CheckBox) findViewById(R.id.tv_num_three);
		checkbox6 = (CheckBox) findViewById(R.id.tv_num_four);
		checkbox7 = (CheckBox) findViewById(R.id.tv_num_five);
		checkbox8 = (CheckBox) findViewById(R.id.tv_num_six);
		checkbox9 = (CheckBox) findViewById(R.id.tv_num_seven);
		checkbox10 = (CheckBox) findViewById(R.id.tv_num_eight);
		checkbox11 = (CheckBox) findViewById(R.id.tv_num_nine);
		checkbox12 = (CheckBox) findViewById(R.id.tv_btn_mute);
		checkbox13 = (CheckBox) findViewById(R.id.tv_num_zero);
		checkbox14 = (CheckBox) findViewById(R.id.tv_num_cut);
		checkbox15 = (CheckBox) findViewById(R.id.tv_menu);
		checkbox16 = (CheckBox) findViewById(R.id.tv_main);
		checkbox17 = (CheckBox) findViewById(R.id.tv_favorite);
		checkbox18 = (CheckBox) findViewById(R.id.tv_back);
		checkbox19 = (CheckBox) findViewById(R.id.tv_up);
		checkbox20 = (CheckBox) findViewById(R.id.tv_down);
		checkbox21 = (CheckBox) findViewById(R.id.tv_left);
		checkbox22 = (CheckBox) findViewById(R.id.tv_right);
		checkbox23 = (CheckBox) findViewById(R.id.tv_confirm);
		checkbox24 = (CheckBox) findViewById(R.id.tv_tv);
		checkbox25 = (CheckBox) findViewById(R.id.tv_clickplay);
		checkbox26 = (CheckBox) findViewById(R.id.tv_netxtbtn);
		checkbox27 = (CheckBox) findViewById(R.id.tv_previous);
		checkbox28 = (CheckBox) findViewById(R.id.tv_leftclick);
		checkbox29 = (CheckBox) findViewById(R.id.tv_play);
		checkbox30 = (CheckBox) findViewById(R.id.tv_suspuer);
		checkbox31 = (CheckBox) findViewById(R.id.tv_rightclick);
		checkbox32 = (CheckBox) findViewById(R.id.red);
		checkbox33 = (CheckBox) findViewById(R.id.greed);
		checkbox34 = (CheckBox) findViewById(R.id.blue);
		checkbox35 = (CheckBox) findViewById(R.id.yellow);
		checkbox1.setOnClickListener(this);
		cmdStudy.setOnClickListener(this);
		checkbox3.setOnClickListener(this);
		checkbox4.setOnClickListener(this);
		checkbox5.setOnClickListener(this);
		checkbox6.setOnClickListener(this);
		checkbox7.setOnClickListener(this);
		checkbox8.setOnClickListener(this);
		checkbox9.setOnClickListener(this);
		checkbox10.setOnClickListener(this);
		checkbox11.setOnClickListener(this);
		checkbox12.setOnClickListener(this);
		checkbox13.setOnClickListener(this);
		checkbox14.setOnClickListener(this);
		checkbox15.setOnClickListener(this);
		checkbox16.setOnClickListener(this);
		checkbox17.setOnClickListener(this);
		checkbox18.setOnClickListener(this);
		checkbox19.setOnClickListener(this);
		checkbox20.setOnClickListener(this);
		checkbox21.setOnClickListener(this);
		checkbox22.setOnClickListener(this);
		checkbox23.setOnClickListener(this);
		checkbox24.setOnClickListener(this);
		checkbox25.setOnClickListener(this);
		checkbox26.setOnClickListener(this);
		checkbox27.setOnClickListener(this);
		checkbox28.setOnClickListener(this);
		checkbox29.setOnClickListener(this);
		checkbox30.setOnClickListener(this);
		checkbox31.setOnClickListener(this);
		checkbox32.setOnClickListener(this);
		checkbox33.setOnClickListener(this);
		checkbox34.setOnClickListener(this);
		checkbox35.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setAction("com.fenlanix.smarthouse.service.SocketConnection");
		intent.putExtra("COMMAND", 10);
		intent.putExtra("ADDRESS", address);
		// This toggle always sends f0 or f2 with no macSymbol check. Key taps on this screen never
		// take a 4002/4003 path.
		if(v.getId() ==R.id.stb_cmdStudy){
			if (!Study_Mark) {
				cmdStudy.setText(R.string.study);
				intent.putExtra("IRVALUES", "f0");
				sendBroadcast(intent);
			} else {
				cmdStudy.setText(R.string.control);
				intent.putExtra("IRVALUES", "f2");
				sendBroadcast(intent);
			}
			Study_Mark = !Study_Mark;
		}else{
			// Every other key sends its view tag unchanged as IRVALUES; for example, a key tagged
			// "a3" sends "a3". A view with no tag throws NullPointerException here.
			intent.putExtra("IRVALUES", v.getTag().toString());
			sendBroadcast(intent);
		}
	}
}
