/*
 * Shows one sensor device's current reading and lets the user pick a two-value range and open the
 * linkage-scene screen. onCreate reads the device identity and cateId from the launching intent,
 * then init looks up the stored value, wires the views and picks labels and a unit suffix by
 * cateId. A single shared click listener sends each tap to its action: finish, the range dialog,
 * or LinkageSceneActivity. The range dialog writes its picks into wendu1 and wendu2, and its
 * confirm button copies them into the sett label.
 */
package com.britera.sensedevice;

import SmartHouse.PSTools.PSTool;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBDevice;
import com.britera.global.BaseActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SensingElementActivity extends BaseActivity{
	/**
	 * deviceName, deviceAddress and deviceId come from the launching intent in onCreate and are
	 * passed on unchanged to LinkageSceneActivity when cg4 is tapped.
	 */
	private String deviceName;
	private String deviceAddress;
	private int deviceId;
	private ImageView back;
	private TextView titletxt, typeName, typeSet, linkName,sett;

	/**
	 * If the intent has no cateId extra it defaults to 0, which matches no branch in init, so the
	 * type labels keep the texts set in the layout.
	 */
	private int cateId, sceneId;
	private String value, linkname;
	private PickerView pickerview1, pickerview2;
	/**
	 * These hold the last picks from the range dialog and are kept between openings of it. If
	 * confirm is pressed without moving either picker, the label reads "25~28".
	 */
	private String wendu1 = "25";
	private String wendu2 = "28";
	private LinearLayout cg2, cg3, cg4;
	private TextView cg_value;
	/**
	 * The request code for LinkageSceneActivity is always 0.
	 */
	private int iRequestCode = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sensingelement);
		Intent intent = getIntent();
		cateId = intent.getIntExtra("cateId", 0);
		deviceAddress = intent.getStringExtra("address");
		deviceId = intent.getIntExtra("deviceId", 0);
		deviceName = intent.getStringExtra("deviceName");
		linkname=intent.getStringExtra("linkname");
		sceneId = intent.getIntExtra("sceneId", 0);
		init();
	}
	
	public void init(){
		// The stored value is read first so that each cateId branch below can show it with its own
		// unit suffix.
		value = DBDevice.getDeviceValues(this, deviceAddress);
		sett = (TextView) findViewById(R.id.sett);
		sett.setOnClickListener(listener);
		titletxt = (TextView)findViewById(com.jwkj.device.R.id.top).findViewById(R.id.ctrl_text);
		titletxt.setText(getString(R.string.sensor));
		back = (ImageView) findViewById(com.jwkj.device.R.id.top).findViewById(R.id.ctrl_back);
		back.setOnClickListener(listener);
		// The header background is built by passing the raw resource stream to
		// PSTool.CompressBitMapByInput and wrapping the returned bitmap as the layout background.
		InputStream is= getResources().openRawResource(R.drawable.main_top_bg2);
		Bitmap bitmap=PSTool.CompressBitMapByInput(is);
		LinearLayout sensingelement=(LinearLayout)findViewById(R.id.sensingelement);
		sensingelement.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
		typeName = (TextView) findViewById(R.id.type_name);
		typeSet = (TextView) findViewById(R.id.type_set);
		linkName=(TextView)findViewById(R.id.linkName);
		linkName.setText(linkname);
		cg2 = (LinearLayout) findViewById(R.id.cg2);
		cg3 = (LinearLayout) findViewById(R.id.cg3);
		cg4 = (LinearLayout) findViewById(R.id.cg4);
		cg4.setOnClickListener(listener);
		cg_value = (TextView) findViewById(R.id.cg_value);

		// Each known category sets the labels and formats the value differently. For example, a
		// value of "23" shows as "23°C" for 26 and "23%" for 28, and as bare "23" for 27, 29, 30
		// and 31.
		if (cateId == 26) {
			typeName.setText(getString(R.string.current_temp));
			typeSet.setText(getString(R.string.seeting_temp));
			cg_value.setText(value + "°C");
		} else if (cateId == 27) {
			typeName.setText(getString(R.string.Current_conditions));
			// For 27 and 29 the cg2 and cg3 rows are hidden and typeSet is left unchanged, so only
			// the current value row remains.
			cg2.setVisibility(View.GONE);
			cg3.setVisibility(View.GONE);
			cg_value.setText(value);
		} else if (cateId == 28) {
			typeName.setText(getString(R.string.current_humidity));
			typeSet.setText(getString(R.string.seeting_humidity));
			cg_value.setText(value + "%");
		} else if (cateId == 29) {
			typeName.setText(getString(R.string.current_soil));
			cg2.setVisibility(View.GONE);
			cg3.setVisibility(View.GONE);
			cg_value.setText(value);
		} else if (cateId == 30) {
			typeName.setText(getString(R.string.current_pressure));
			typeSet.setText(getString(R.string.seeting_pressure));
			cg_value.setText(value);
		} else if (cateId == 31) {
			typeName.setText(getString(R.string.current_water_quality));
			typeSet.setText(getString(R.string.seeting_water_quality));
			cg_value.setText(value);
		}
	}
	
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// One listener serves the back arrow, the sett label and the cg4 row, telling them
			// apart by view id.
			switch(v.getId()){
			case R.id.ctrl_back :
				finish();
				break;
			case R.id.sett :
				showSetWendu(SensingElementActivity.this);
				break;
			case R.id.cg4 :
				Intent intent=new Intent(SensingElementActivity.this,LinkageSceneActivity.class);
				intent.putExtra("deviceName", deviceName);
				// The id is passed under the key "deviceID", not the "deviceId" key that onCreate
				// reads.
				intent.putExtra("deviceID", deviceId);
				intent.putExtra("deviceAddress", deviceAddress);
				intent.putExtra("sceneId", sceneId);
				startActivityForResult(intent, iRequestCode);
				break;
			}
		}
	};
	
	private void showSetWendu(Context context) {
		// The dialog view is inflated again on each call, so pickerview1 and pickerview2 always
		// point to the pickers of the newest dialog.
		View heigthview = LayoutInflater.from(context).inflate(R.layout.alert_dialog_set_wendu, null);
		pickerview1 = (PickerView) heigthview.findViewById(R.id.wendu1);
		pickerview2 = (PickerView) heigthview.findViewById(R.id.wendu2);

		TextView heigth_text = (TextView) heigthview.findViewById(R.id.heigth_text_cancel_cancel);
		Dialog dialog = new Dialog(context);
		dialog.setContentView(heigthview);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// setLayout takes pixels, so the dialog is 700 by 900 pixels whatever the screen density.
		dialog.getWindow().setLayout(700, 900);
		List<String> data = new ArrayList<String>();
		// Both pickers get the same 36 entries, "0" through "35".
		for (int i = 0; i <= 35; i++) {
			data.add("" + i);
		}
		pickerview1.setData(data);
		pickerview2.setData(data);
		dialog.show();
		// Each selection overwrites the field right away, so cancelling the dialog any other way
		// still keeps the picks for the next confirm.
		pickerview1.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				wendu1 = text;
			}
		});
		pickerview2.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				wendu2 = text;
			}
		});
		heigth_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the on-screen label changes, joining the two picks with "~"; for example,
				// picks 18 and 30 give "18~30".
				sett.setText(wendu1 + "~" + wendu2);
				dialog.dismiss();
			}
		});
	}
	
}
