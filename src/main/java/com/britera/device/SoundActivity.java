/*
 * Shows a background-music remote screen whose buttons become intents broadcast with the
 * socket-connection action, carrying the device address taken from the launching intent. onCreate
 * loads the layout, stores the address and wires the back icon, then Init makes this activity the
 * click listener for ten key checkboxes and the study/control label. onClick either sends a key's
 * view tag directly under COMMAND 10, or sends an "address|key|" string through
 * sendIRStudyOrControl, depending on CrashApplication.macSymbol. The Study_Mark flag, toggled by
 * the label, sets the label text and chooses whether key presses go out as 4003 or 4002.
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

public class SoundActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Static, so every instance of this class shares it, and each onCreate overwrites it. The
	 * click handlers read it at the moment they build their intents.
	 */
	private static String address = "";
	private ImageView ctrl_back;
	private TextView mTv_cmdStudy;
	/**
	 * False until the study label is first tapped. onClick flips it after updating the label, so a
	 * value of true goes with the study text.
	 */
	boolean Study_Mark = false;

	@Override
	protected void onResume() {
		// Forces portrait on every resume, and only asks when the current request differs.
		if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onResume();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("智能家居--背景音乐");
		setContentView(R.layout.sound_ctrl);
		View v = findViewById(R.id.sound_ctrl_rl);
		setBarTintColor(v);
		
		Intent intent = this.getIntent();
		address = intent.getStringExtra("ADDRESS");

		TextView ctrl_text = (TextView) findViewById(R.id.sound_ctrl_text);
		ctrl_text.setText(getString(R.string.music));
		ctrl_back = (ImageView) findViewById(R.id.sound_ctrl_back);
		// Before finishing, the back icon sends f2 under COMMAND 10. This is the same value the
		// label toggle sends when it switches back to control, and onBackPressed sends an
		// identical intent.
		ctrl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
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
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent();
        intent.setAction("com.fenlanix.smarthouse.service.SocketConnection");
        intent.putExtra("COMMAND", 10);
        intent.putExtra("ADDRESS", address);
        intent.putExtra("IRVALUES", "f2");
        this.sendBroadcast(intent);
	}	
	
	@Override
	protected void finalize() throws Throwable {
		LogUtils.memory("finalize() GC() 回收背景音乐  -->> SoundActivity");		
		super.finalize();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setAction("com.fenlanix.smarthouse.service.SocketConnection");
		intent.putExtra("COMMAND", 10);
		intent.putExtra("ADDRESS", address);
		if (v.getId() == R.id.sound_kongzhi1) {
			if (CrashApplication.macSymbol < 2) {
				if (!Study_Mark) {
					mTv_cmdStudy.setText(R.string.study);
					intent.putExtra("IRVALUES", "f0");
					sendBroadcast(intent);
				} else {
					mTv_cmdStudy.setText(R.string.control);
					intent.putExtra("IRVALUES", "f2");
					sendBroadcast(intent);
				}
			} else {
				if (!Study_Mark) {
					mTv_cmdStudy.setText(R.string.study);
				} else {
					mTv_cmdStudy.setText(R.string.control);
				}
			}
			// The flip happens after the label update and broadcast, so both used the old value.
			// Starting from false, the label shows study, f0 is sent (when macSymbol < 2), and the
			// flag becomes true.
			Study_Mark = (!Study_Mark) ? true : false;
		} else {
			// When macSymbol is 2 or more, the hex tag is mapped to a two-digit key. For example,
			// tag "a7" parses to 0xa7 and yields "05". An unmatched tag leaves key empty, and
			// non-hex tag text makes parseInt throw NumberFormatException.
			if (CrashApplication.macSymbol > 1) {
				String key = "";
				switch (Integer.parseInt(v.getTag().toString(), 16)) {
				case 0xa3:
					key = "00";
					break;
				case 0xa4:
					key = "01";
					break;
				case 0xa5:
					key = "02";
					break;
				case 0xa6:
					key = "03";
					break;
				case 0xa7:
					key = "05";
					break;
				case 0xa8:
					key = "06";
					break;
				case 0xa9:
					key = "04";
					break;
				case 0xaa:
					key = "07";
					break;
				case 0xab:
					key = "08";
					break;
				case 0xac:
					key = "09";
					break;
				}

				sendIRStudyOrControl(key);
			} else {
				// For lower macSymbol values, the raw tag string is sent unchanged under COMMAND
				// 10.
				intent.putExtra("IRVALUES", v.getTag().toString());
				sendBroadcast(intent);
			}
		}
	}

	/**
	 * 初始化
	 */
	public void Init() {
		CheckBox sound_cb00 = (CheckBox) this.findViewById(R.id.sound_cb00);
		CheckBox sound_cb01 = (CheckBox) this.findViewById(R.id.sound_cb01);
		CheckBox iv_sound_cb02 = (CheckBox) this.findViewById(R.id.iv_sound_cb02);
		CheckBox iv_sound_cb03 = (CheckBox) this.findViewById(R.id.iv_sound_cb03);
		CheckBox iv_sound_cb04 = (CheckBox) this.findViewById(R.id.iv_sound_cb04);
		CheckBox iv_sound_cb05 = (CheckBox) this.findViewById(R.id.iv_sound_cb05);
		CheckBox iv_sound_cb06 = (CheckBox) this.findViewById(R.id.iv_sound_cb06);
		CheckBox sound_cb07 = (CheckBox) this.findViewById(R.id.sound_cb07);
		CheckBox sound_cb08 = (CheckBox) this.findViewById(R.id.sound_cb08);
		CheckBox sound_cb09 = (CheckBox) this.findViewById(R.id.sound_cb09);
		mTv_cmdStudy = (TextView) findViewById(R.id.sound_kongzhi1);

		sound_cb00.setOnClickListener(this);
		sound_cb01.setOnClickListener(this);
		iv_sound_cb02.setOnClickListener(this);
		iv_sound_cb03.setOnClickListener(this);
		iv_sound_cb04.setOnClickListener(this);
		iv_sound_cb05.setOnClickListener(this);
		iv_sound_cb06.setOnClickListener(this);
		sound_cb07.setOnClickListener(this);
		sound_cb08.setOnClickListener(this);
		sound_cb09.setOnClickListener(this);
		mTv_cmdStudy.setOnClickListener(this);
	}

	/**
	 * Builds address + "|" + key + "|"; for example, address A1 and key 05 give "A1|05|". It is
	 * sent as IRVALUES with COMMAND 4003 while Study_Mark is true and 4002 otherwise.
	 */
	private void sendIRStudyOrControl(String key) {
		Intent intn = new Intent();
		intn.setAction("com.fenlanix.smarthouse.service.SocketConnection");
		String comm = address + "|" + key + "|";
		if (Study_Mark == true) {
			intn.putExtra("COMMAND", 4003);
		} else {
			intn.putExtra("COMMAND", 4002);
		}
		intn.putExtra("IRVALUES", comm);
		sendBroadcast(intn);
	}
}
