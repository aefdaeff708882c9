/*
 * Remote-control screen for an air purifier that turns button taps into broadcasts to the socket
 * connection service, each carrying the device address from the launching intent. A study/control
 * toggle flips Study_Mark. When CrashApplication.macSymbol is below 2, the toggle itself sends
 * "f0" or "f2", and each key sends its view tag under COMMAND 10. Otherwise the toggle only
 * changes the label, and keys go through sendIRStudyOrControl with a mapped key code. Leaving by
 * the back icon or the back key sends "f2".
 */
package com.britera.device;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.britera.global.BaseActivity;
import com.galvonex.smarthouse.ljq.utils.LogUtils;

public class AirpurifierActivity extends BaseActivity implements View.OnClickListener {
	private CheckBox checkbox1, checkbox2, checkbox3, checkbox4, checkbox5,checkbox6,checkbox7,checkbox8;
	private ImageView ctrl_back;
	private TextView mTv_kongzhi;
	/**
	 * Filled from the ADDRESS extra in onCreate and copied into every outgoing broadcast.
	 */
	private String address = "";
	/**
	 * False means control mode. The toggle on the kongzhi text view flips it, and
	 * sendIRStudyOrControl reads it to pick COMMAND 4003 or 4002.
	 */
	boolean Study_Mark = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.airpurifier_ctrl_layout);
		View v = (View) findViewById(R.id.root_airpurifier);
		setBarTintColor(v);
		// 空气净化器
		address = getIntent().getStringExtra("ADDRESS");
		TextView ctrl_text = ((TextView) findViewById(R.id.ctrl_text));
		ctrl_text.setText(getString(R.string.air_cleaner));
		ctrl_back = ((ImageView) findViewById(R.id.ctrl_back));
		// Sends "f2" for this address before closing, so leaving by the back icon matches
		// onBackPressed.
		ctrl_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setAction("com.fenlanix.smarthouse.service.SocketConnection");
				intent.putExtra("COMMAND", 10);
				intent.putExtra("ADDRESS", address);
				intent.putExtra("IRVALUES", "f2");
				sendBroadcast(intent);
				finish();
			}
		});

		Init();
	}

	@Override
	protected void onResume() {
		// Forces portrait each time the screen resumes, so the fixed layout is not rotated.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent();
		intent.setAction("com.fenlanix.smarthouse.service.SocketConnection");
		intent.putExtra("COMMAND", 10);
		intent.putExtra("ADDRESS", address);
		intent.putExtra("IRVALUES", "f2");
		sendBroadcast(intent);
		
	}

	@Override
	protected void onDestroy() {
		checkbox1 = null;
		checkbox2 = null;
		checkbox3 = null;
		checkbox4 = null;
		checkbox5 = null;
		checkbox6 = null;
		checkbox7 = null;
		checkbox8 = null;
		ctrl_back = null;
		System.gc();
		super.onDestroy();
	}

	@Override
	protected void finalize() throws Throwable {
		LogUtils.memory("finalize() GC() 回收空气净化器界面的内存-->>");
		super.finalize();
	}

	public void Init() {
		checkbox1 = (CheckBox) this.findViewById(R.id.airpurifier_powerOnOff);
		checkbox2 = (CheckBox) this.findViewById(R.id.airpurifier_down);
		checkbox3 = (CheckBox) this.findViewById(R.id.airpurifier_right);
		checkbox4 = (CheckBox) this.findViewById(R.id.airpurifier_left);
		checkbox5 = (CheckBox) this.findViewById(R.id.airpurifier_auto);
		checkbox6 = (CheckBox) this.findViewById(R.id.airpurifier_up);
		checkbox7 = (CheckBox) this.findViewById(R.id.airpurifier_fu);
		checkbox8 = (CheckBox) this.findViewById(R.id.airpurifier_ok);
		checkbox1.setOnClickListener(this);
		checkbox2.setOnClickListener(this);
		checkbox3.setOnClickListener(this);
		checkbox4.setOnClickListener(this);
		checkbox5.setOnClickListener(this);
		checkbox6.setOnClickListener(this);
		checkbox7.setOnClickListener(this);
		checkbox8.setOnClickListener(this);

		mTv_kongzhi = (TextView) this.findViewById(R.id.airpurifier_kongzhi1);
		mTv_kongzhi.setOnClickListener(this);
		mTv_kongzhi.setText(R.string.control);
	}


	@Override
	public void onClick(View v) {
		
		      // Built once with COMMAND 10 and the address; each branch below adds IRVALUES only
		      // where it broadcasts this intent.
		      Intent intent = new Intent();
		      intent.setAction("com.fenlanix.smarthouse.service.SocketConnection");
		      intent.putExtra("COMMAND", 10);
		      intent.putExtra("ADDRESS", address);
		  	  if (v.getId() == R.id.airpurifier_kongzhi1) {
				  	// Gateways with macSymbol below 2 are told of the mode change directly: "f0"
				  	// when entering study mode, "f2" when returning to control.
				  	if(CrashApplication.macSymbol<2){
				  			if(!Study_Mark){
		                        mTv_kongzhi.setText(R.string.study);
		                        intent.putExtra("IRVALUES", "f0");
		                        sendBroadcast(intent);
		                    } else {
		                        mTv_kongzhi.setText(R.string.control);
		                        intent.putExtra("IRVALUES", "f2");
		                        sendBroadcast(intent);
		                    }
				  	}else{
				  		// On other gateways the toggle only relabels, and the mode travels with
				  		// each key press through sendIRStudyOrControl.
				  		if(!Study_Mark){
			                     mTv_kongzhi.setText(R.string.study);
			            } else {
			                     mTv_kongzhi.setText(R.string.control);
			                }
				  	}
                   
                    // Flips after the label and broadcast, so the checks above see the mode being
                    // left.
                    Study_Mark = Study_Mark ? false : true;
		        } else {
					if (CrashApplication.macSymbol > 1) {
						// Map the button's hex tag to the gateway key code
						String key = "";
						// Each button tag must be hex text; for example, tag "9d" parses to 0x9d
						// and maps to key "03". A tag outside 0x9b to 0xa2 leaves key empty, and
						// it is still sent.
						switch (Integer.parseInt(v.getTag().toString(),
								16)) {
						case 0x9b:
							key = "00";
							LogUtils.e("00");
							break;
						case 0x9c:
							key = "01";
							LogUtils.e("01");
							break;
						case 0x9d:
							key = "03";
							LogUtils.e("03");
							break;
						case 0x9e:
							key = "04";
							LogUtils.e("04");
							break;
						case 0x9f:
							key = "02";
							LogUtils.e("02");
							break;
						case 0xa0:
							key = "05";
							LogUtils.e("05");
							break;
						case 0xa1:
							key = "06";
							LogUtils.e("06");
							break;
						case 0xa2:
							key = "07";
							LogUtils.e("07");
							break;

						}
						sendIRStudyOrControl(key);
					}else{
						// Gateways with macSymbol below 2 receive the raw tag string as IRVALUES
						// under COMMAND 10.
						intent.putExtra("IRVALUES", v.getTag().toString());
                         sendBroadcast(intent);
					}
			}
	}
	/**
	 * Builds "address|key|", so address "1a" and key "03" give "1a|03|". It sends this as COMMAND
	 * 4003 in study mode or 4002 in control mode.
	 */
	private void sendIRStudyOrControl(String key){
		Intent intn = new Intent();
		intn.setAction("com.fenlanix.smarthouse.service.SocketConnection");
		String comm = address + "|" + key + "|";
		if (Study_Mark) {// 学习
			intn.putExtra("COMMAND", 4003);
		} else {// 控制
			intn.putExtra("COMMAND", 4002);
		}
		intn.putExtra("IRVALUES",comm);
		sendBroadcast(intn);
	}
}
