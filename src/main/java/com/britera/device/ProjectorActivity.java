/*
 * IR remote screen for a projector at one address. Init attaches 27 keys and a study key to
 * onClick. onClick broadcasts command 10 with the address, and for an ordinary key adds that key's
 * layout tag as IRVALUES. The study key alternates between sending "f0" and "f2" and swaps its
 * label between the study and control strings. The title-bar back arrow and the system back key
 * both broadcast "f2" for the address when leaving.
 */
package com.britera.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.yijiasmarthouse.R;
import com.britera.global.BaseActivity;

public class ProjectorActivity extends BaseActivity implements View.OnClickListener {
	private ImageView ctrl_back;
	private String roomName;
	private String floorName;
	private String address;
	/**
	 * The 27 key fields are only used in Init to attach the shared listener. onClick tells the
	 * keys apart by id and tag, not by field.
	 */
	private CheckBox checkBox1;
	private CheckBox checkBox2;
	private CheckBox checkBox3;
	private CheckBox checkBox4;
	private CheckBox checkBox5;
	private CheckBox checkBox6;
	private CheckBox checkBox7;
	private CheckBox checkBox8;
	private CheckBox checkBox9;
	private CheckBox checkBox10;
	private CheckBox checkBox11;
	private CheckBox checkBox12;
	private CheckBox checkBox13;
	private CheckBox checkBox14;
	private CheckBox checkBox15;
	private CheckBox checkBox16;
	private CheckBox checkBox17;
	private CheckBox checkBox18;
	private CheckBox checkBox19;
	private CheckBox checkBox20;
	private CheckBox checkBox21;
	private CheckBox checkBox22;
	private CheckBox checkBox23;
	private CheckBox checkBox24;
	private CheckBox checkBox25;
	private CheckBox checkBox26;
	private CheckBox checkBox27;
	private CheckBox cmdStudy;
	/**
	 * Starts false, which matches the control label set in Init; onClick flips it after each tap
	 * on the study key.
	 */
	boolean Study_Mark=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.projector);
		Intent intent=getIntent();
		address=intent.getStringExtra("ADDRESS");
		floorName=intent.getStringExtra("floorName");
		roomName=intent.getStringExtra("roomName");
		// The title text and back arrow are looked up inside the R.id.fram container, so they
		// resolve to that header's views.
		TextView ctrl_text = (TextView)findViewById(R.id.fram).findViewById(R.id.ctrl_text);
		ctrl_text.setText(getString(R.string.projector));
		ctrl_back = (ImageView) findViewById(R.id.fram).findViewById(R.id.ctrl_back);
		ctrl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				// finish() does not pass through onBackPressed, so this listener sends the same
				// "f2" broadcast itself before closing.
				Intent intn = new Intent();
				intn.setAction("com.fenlanix.smarthouse.service.SocketConnection");
				intn.setPackage(getPackageName());
				intn.putExtra("COMMAND", 10);
				intn.putExtra("ADDRESS", address);
				intn.putExtra("IRVALUES", "f2");
				sendBroadcast(intn);
				ProjectorActivity.this.finish();
			}
		});
		Init();
		
	}
	@Override
	public void onBackPressed() {
		// Closing with the system back key sends the same "f2" broadcast as the title-bar arrow.
		// Here it is sent after super.onBackPressed has begun finishing the screen.
		super.onBackPressed();
		Intent intn = new Intent();
		intn.setAction("com.fenlanix.smarthouse.service.SocketConnection");
		intn.setPackage(getPackageName());
		intn.putExtra("COMMAND", 10);
		intn.putExtra("ADDRESS", address);
		intn.putExtra("IRVALUES", "f2");
		sendBroadcast(intn);
	}

	public void Init() {
		// Each id must exist in R.layout.projector. A missing id leaves its field null, and the
		// setOnClickListener calls below then throw NullPointerException.
		checkBox1 = (CheckBox) findViewById(R.id.projector_powerOnOff);
		checkBox2 = (CheckBox) findViewById(R.id.projector_ctrl_info_cb);
		checkBox3 = (CheckBox) findViewById(R.id.projector_ctrl_menu_cb);
		checkBox4 = (CheckBox) findViewById(R.id.projector_ctrl_auto_cb);
		checkBox5 = (CheckBox) findViewById(R.id.projector_ctrl_up_cb);
		checkBox6 = (CheckBox) findViewById(R.id.projector_ctrl_enter_cb);
		checkBox7 = (CheckBox) findViewById(R.id.projector_ctrl_left_cb);
		checkBox8 = (CheckBox) findViewById(R.id.projector_ctrl_right_cb);
		checkBox9 = (CheckBox) findViewById(R.id.projector_ctrl_down_cb);
		checkBox10 = (CheckBox) findViewById(R.id.projector_ctrl_eco_cb);
		checkBox11 = (CheckBox) findViewById(R.id.projector_ctrl_source_cb);
		checkBox12 = (CheckBox) findViewById(R.id.projector_ctrl_volume_sub_cb);
		checkBox13 = (CheckBox) findViewById(R.id.projector_ctrl_volume_add_cb);
		checkBox14 = (CheckBox) findViewById(R.id.projector_ctrl_smart_cb);
		checkBox15 = (CheckBox) findViewById(R.id.projector_ctrl_aspect_cb);
		checkBox16 = (CheckBox) findViewById(R.id.projector_ctrl_page_up_cb);
		checkBox17 = (CheckBox) findViewById(R.id.projector_ctrl_dig_up_cb);
		checkBox18 = (CheckBox) findViewById(R.id.projector_ctrl_mute_cb);
		checkBox19 = (CheckBox) findViewById(R.id.projector_ctrl_page_down_cb);
		checkBox20 = (CheckBox) findViewById(R.id.projector_ctrl_dig_down_cb);
		checkBox21 = (CheckBox) findViewById(R.id.projector_ctrl_Freeze_cb);
		checkBox22 = (CheckBox) findViewById(R.id.projector_ctrl_cc_cb);
		checkBox23 = (CheckBox) findViewById(R.id.projector_ctrl_on_cb);
		checkBox24 = (CheckBox) findViewById(R.id.projector_ctrl_test_cb);
		checkBox25 = (CheckBox) findViewById(R.id.projector_ctrl_3d_cb);
		checkBox26 = (CheckBox) findViewById(R.id.projector_setup_cb);
		checkBox27 = (CheckBox) findViewById(R.id.projector_ctrl_teach_cb);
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
		checkBox20.setOnClickListener(this);
		checkBox21.setOnClickListener(this);
		checkBox22.setOnClickListener(this);
		checkBox23.setOnClickListener(this);
		checkBox24.setOnClickListener(this);
		checkBox25.setOnClickListener(this);
		checkBox26.setOnClickListener(this);
		checkBox27.setOnClickListener(this);
		// The study key is wired last and starts with the control label, which matches Study_Mark
		// being false.
		cmdStudy = (CheckBox) findViewById(R.id.projector_cmdStudy);
		cmdStudy.setOnClickListener(this);
		cmdStudy.setText(R.string.control);

	}

	@Override
	public void onClick(View v) {

		// All broadcasts share the action, package, command 10 and address. setPackage limits
		// delivery to this app's package.
		Intent intn = new Intent();
		intn.setAction("com.fenlanix.smarthouse.service.SocketConnection");
		intn.setPackage(getPackageName());
		intn.putExtra("COMMAND", 10);
		intn.putExtra("ADDRESS", address);
		// On the first study-key tap, Study_Mark is false, so the key shows the study label, sends
		// "f0" and the flag becomes true. The next tap shows control, sends "f2" and the flag
		// becomes false again.
		if (v.getId() == R.id.projector_cmdStudy) {
			if (Study_Mark != true) {
				cmdStudy.setText(R.string.study);
				intn.putExtra("IRVALUES", "f0");
				this.sendBroadcast(intn);
			} else {
				cmdStudy.setText(R.string.control);
				intn.putExtra("IRVALUES", "f2");
				this.sendBroadcast(intn);
			}
			Study_Mark = !Study_Mark;
		} else {
			// Every other key sends its layout tag as the IR value; a key without a tag throws
			// NullPointerException.
			intn.putExtra("IRVALUES", v.getTag().toString());
			this.sendBroadcast(intn);
		}
	}
}
