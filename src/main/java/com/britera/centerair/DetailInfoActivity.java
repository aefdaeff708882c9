/*
 * Shows and controls one air-conditioning unit, the AirInfo passed in under "airInfo". The wind
 * icons, mode tiles, switch and up/down handlers each post a type-2 "4c" command on the RxBus tag
 * EVENT_CENTER_AIR. Each command carries the unit's deviceId and address_, a sub-type (01
 * wind/power, 02 mode, 03 temperature) and a value. The screen mostly waits for the device instead
 * of changing on its own input: sendCommand applies type-4 reports for the same sub-types. wendu,
 * the base for the next temperature step, changes only from those reports.
 */
package com.britera.centerair;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.smart.yijiasmarthouse.R;
import com.britera.news.MyBaseActivity;

public class DetailInfoActivity extends MyBaseActivity implements
		View.OnClickListener, View.OnTouchListener {
	/**
	 * Passes the unit as a Serializable extra under the key init reads back.
	 */
	public static void startActivity(Context context, AirInfo airInfo) {
		Intent intent = new Intent(context, DetailInfoActivity.class);
		intent.putExtra("airInfo", airInfo);
		context.startActivity(intent);
	}

	private ImageView iv_wind_level1, iv_wind_level2, iv_wind_level3,
			iv_wind_level4, iv_wind_level5, iv_switch;
	private TextView tv_title, tv_title_sub, tv_state, tv_temp, tv_temp_shi,
			tv_wind;
	private View view_tongfeng, view_zhileng, view_chushi, view_zhire,
			view_cainuan;
	/**
	 * View id of the highlighted mode tile; 0 means none, as when the unit's mode has no tile.
	 */
	private int currentSelectedId;
	private AirInfo airInfo;
	/**
	 * Set temperature in whole degrees that up and down step from.
	 */
	private int wendu;

	@Override
	public int getResourcesID() {
		return R.layout.activity_air_center_detail_info;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Acts on the press, not the release. Only the five wind icons register this listener, so
		// temp is always set; level n sends n0FF, whose FF half leaves power unchanged. Returning
		// false lets the touch carry on to the view.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			String temp = null;
			if (v == iv_wind_level1) {
				temp = "10FF";
			} else if (v == iv_wind_level2) {
				temp = "20FF";
			} else if (v == iv_wind_level3) {
				temp = "30FF";
			} else if (v == iv_wind_level4) {
				temp = "40FF";
			} else if (v == iv_wind_level5) {
				temp = "50FF";
			}
			RxBus.get().post(
					"EVENT_CENTER_AIR",
					new AirEvent(2, "4c|" + airInfo.deviceId
							+ "|" + airInfo.address_ + "|01|" + temp + "|"));
			break;
		}
		return false;
	}

	@Override
	public void init() {
		airInfo = (AirInfo) getIntent().getSerializableExtra("airInfo");
		wendu = airInfo.temp;

		iv_wind_level1 = (ImageView) getView(R.id.iv_wind_level1);
		iv_wind_level2 = (ImageView) getView(R.id.iv_wind_level2);
		iv_wind_level3 = (ImageView) getView(R.id.iv_wind_level3);
		iv_wind_level4 = (ImageView) getView(R.id.iv_wind_level4);
		iv_wind_level5 = (ImageView) getView(R.id.iv_wind_level5);
		iv_wind_level1.setOnTouchListener(this);
		iv_wind_level2.setOnTouchListener(this);
		iv_wind_level3.setOnTouchListener(this);
		iv_wind_level4.setOnTouchListener(this);
		iv_wind_level5.setOnTouchListener(this);

		tv_title = (TextView) getView(R.id.tv_title);
		tv_title_sub = (TextView) getView(R.id.tv_title_sub);
		tv_state = (TextView) getView(R.id.tv_state);
		tv_temp = (TextView) getView(R.id.tv_temp);
		tv_temp_shi = (TextView) getView(R.id.tv_temp_shi);
		tv_wind = (TextView) getView(R.id.tv_wind);

		iv_switch = (ImageView) getView(R.id.iv_switch);

		view_tongfeng = getView(R.id.view_tongfeng);
		view_tongfeng.setOnClickListener(this);
		view_zhileng = getView(R.id.view_zhileng);
		view_zhileng.setOnClickListener(this);
		view_chushi = getView(R.id.view_chushi);
		view_chushi.setOnClickListener(this);
		view_zhire = getView(R.id.view_zhire);
		view_zhire.setOnClickListener(this);
		view_cainuan = getView(R.id.view_cainuan);
		view_cainuan.setOnClickListener(this);

		tv_state.setText(airInfo.isOpen ? "状态:开启" : "状态:关闭");
		tv_title.setText(airInfo.name);
		iv_switch.setSelected(airInfo.isOpen);
		tv_temp.setText(airInfo.temp + "℃");
		tv_temp_shi.setText("室温" + airInfo.temp_shinei + "℃");
		tv_wind.setText(airInfo.wind_text);
		updateWindState(airInfo.wind);
		
		// Modes without a tile, such as 自动, leave every tile unselected and currentSelectedId at
		// 0.
		if (airInfo.mode.equals("制热")) {
			currentSelectedId = view_zhire.getId();
			view_zhire.setSelected(true);
		} else if (airInfo.mode.equals("制冷")) {
			currentSelectedId = view_zhileng.getId();
			view_zhileng.setSelected(true);
		} else if (airInfo.mode.equals("除湿")) {
			currentSelectedId = view_chushi.getId();
			view_chushi.setSelected(true);
		} else if (airInfo.mode.equals("送风")) {
			currentSelectedId = view_tongfeng.getId();
			view_tongfeng.setSelected(true);
		}
	}

	/**
	 * Wind code n0 lights icons 1 to n and names the level LL, L, M, H or HH; any other code
	 * leaves the icons and text as they were.
	 */
	private void updateWindState(String wind) {
		if (wind.equals("10")) {
			iv_wind_level1.setSelected(true);
			iv_wind_level2.setSelected(false);
			iv_wind_level3.setSelected(false);
			iv_wind_level4.setSelected(false);
			iv_wind_level5.setSelected(false);
			tv_wind.setText("LL");
		} else if (wind.equals("20")) {
			iv_wind_level1.setSelected(true);
			iv_wind_level2.setSelected(true);
			iv_wind_level3.setSelected(false);
			iv_wind_level4.setSelected(false);
			iv_wind_level5.setSelected(false);
			tv_wind.setText("L");
		} else if (wind.equals("30")) {
			iv_wind_level1.setSelected(true);
			iv_wind_level2.setSelected(true);
			iv_wind_level3.setSelected(true);
			iv_wind_level4.setSelected(false);
			iv_wind_level5.setSelected(false);
			tv_wind.setText("M");
		} else if (wind.equals("40")) {
			iv_wind_level1.setSelected(true);
			iv_wind_level2.setSelected(true);
			iv_wind_level3.setSelected(true);
			iv_wind_level4.setSelected(true);
			iv_wind_level5.setSelected(false);
			tv_wind.setText("H");
		} else if (wind.equals("50")) {
			iv_wind_level1.setSelected(true);
			iv_wind_level2.setSelected(true);
			iv_wind_level3.setSelected(true);
			iv_wind_level4.setSelected(true);
			iv_wind_level5.setSelected(true);
			tv_wind.setText("HH");
		}
	}

	@Override
	public void onClick(View v) {
		// Tapping the highlighted tile again sends nothing. Otherwise the old tile is cleared now,
		// but the new one is only lit when the type-4 mode report arrives.
		if (currentSelectedId == v.getId()) {
			return;
		} else {
			if (currentSelectedId != 0) {
				getView(currentSelectedId).setSelected(false);
			}
		}
		currentSelectedId = v.getId();
		String temp = null;
		switch (v.getId()) {
		case R.id.view_tongfeng:
			temp = "0000";
			break;
		case R.id.view_zhileng:
			temp = "0002";
			break;
		case R.id.view_chushi:
			temp = "0007";
			break;
		case R.id.view_zhire:
			temp = "0001";
			break;
		// This tile sends 0003, the code the list screen names 自动.
		case R.id.view_cainuan:
			temp = "0003";
			break;
		}
		RxBus.get().post(
				"EVENT_CENTER_AIR",
				new AirEvent(2, "4c|" + airInfo.deviceId + "|"
						+ airInfo.address_ + "|02|" + temp + "|"));
	}

	public void onSwitch(View v) {
		String temp;
		// A selected switch means on, so it sends FF60 to turn off and otherwise FF61 to turn on;
		// the FF half keeps the wind setting.
		if (iv_switch.isSelected()) {
			temp = "FF60";
		} else {
			temp = "FF61";
		}
		RxBus.get().post(
				"EVENT_CENTER_AIR",
				new AirEvent(2, "4c|" + airInfo.deviceId + "|"
						+ airInfo.address_ + "|01|" + temp + "|"));
	}

	public void up(View v) {
		// Steps stay within 16 to 32 degrees and the value is sent in tenths: from 25, up sends
		// 260 converted by RadixUtil.getHexString. wendu is unchanged until the unit reports back,
		// so repeated taps before that resend the same value.
		if (wendu < 32) {
			String temp = RadixUtil.getHexString((wendu + 1) * 10);
			RxBus.get().post(
					"EVENT_CENTER_AIR",
					new AirEvent(2, "4c|" + airInfo.deviceId
							+ "|" + airInfo.address_ + "|03|" + temp + "|"));
		}
	}

	public void down(View v) {
		// Same as up but one degree lower; at 16 nothing is sent.
		if (wendu > 16) {
			String temp = RadixUtil.getHexString((wendu - 1) * 10);
			RxBus.get().post(
					"EVENT_CENTER_AIR",
					new AirEvent(2, "4c|" + airInfo.deviceId
							+ "|" + airInfo.address_ + "|03|" + temp + "|"));
		}
	}

	@Subscribe(tags = { @Tag("EVENT_CENTER_AIR") })
	public void sendCommand(AirEvent airEvent) {
		// Type-4 reports use the same layout as on the list screen: field 3 is the sub-type and
		// field 4 the value.
		if (airEvent.type == 4) {

			if (airEvent.getValue(3).equals("01")) {

				// Wind byte first, power byte second; FF marks a part that did not change.
				if (!airEvent.getValue(4).substring(0, 2)
						.equalsIgnoreCase("FF")) {
					String wind = airEvent.getValue(4).substring(0, 2);
					updateWindState(wind);
				}

				if (!airEvent.getValue(4).substring(2, 4)
						.equalsIgnoreCase("FF")) {
					// The switch icon and the status text follow the reported value ("61" = on).
					iv_switch.setSelected(airEvent.getValue(4).substring(2, 4)
							.equals("61"));
					tv_state.setText(airEvent.getValue(4).substring(2, 4)
							.equals("61") ? "状态:开启" : "状态:关闭");
				}

			} else if (airEvent.getValue(3).equals("02")) {
				// All tiles are cleared before the reported one is lit, so at most one stays
				// selected, and none for an unknown code.
				close();
				if (airEvent.getValue(4).equals("0000")) {
					view_tongfeng.setSelected(true);
				} else if (airEvent.getValue(4).equals("0001")) {
					view_zhire.setSelected(true);
				} else if (airEvent.getValue(4).equals("0002")) {
					view_zhileng.setSelected(true);
				} else if (airEvent.getValue(4).equals("0007")) {
					view_chushi.setSelected(true);
				} else if (airEvent.getValue(4).equals("0003")) {
					view_cainuan.setSelected(true);
				}
			} else if (airEvent.getValue(3).equals("03")) {
				// Hex tenths become whole degrees, e.g. "0104" gives 26; wendu follows so the next
				// up or down steps from the reported value.
				Integer value = Integer.parseInt(airEvent.getValue(4), 16) / 10;
				wendu = value;
				tv_temp.setText(value + "℃");
			}
		}
	}

	private void close() {
		view_tongfeng.setSelected(false);
		view_zhileng.setSelected(false);
		view_chushi.setSelected(false);
		view_zhire.setSelected(false);
		view_cainuan.setSelected(false);
	}
}
