/*
 * Lets the user pick a time range, either as a start and end day or as a whole month, then posts
 * that range on RxBus and closes. init builds two CustomDatePicker instances through initPicker.
 * One picks days and is shared by both day fields; the start flag tells its handler which field to
 * fill. The other picks months. selectByDay, flipped by view_switch, decides which panel is shown
 * and how save turns the text fields into full timestamps.
 */
package com.britera.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.smart.yijiasmarthouse.R;
import com.britera.news.monitor.other.AnfangEvent;
import com.britera.news.monitor.view.CustomDatePicker;
import com.britera.news.util.DateUtil;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SelectTimeActivity extends MyBaseActivity {

	public static void startActivity(Context context) {
		Intent intent = new Intent(context, SelectTimeActivity.class);
		context.startActivity(intent);
	}

	@Override
	public int getResourcesID() {
		return R.layout.activity_select_time;
	}

	/**
	 * In day mode the range runs from the first second of the start day to the last second of the
	 * end day, and it is rejected when compareTime returns false. In month mode it runs from day
	 * 01 to the month's last day, so no order check is needed.
	 */
	public void save(View v) {
		String startT, endT;
		if (selectByDay) {
			startT = tv_start_day.getText().toString();
			endT = tv_end_day.getText().toString();
			startT += " 00:00:00";
			endT += " 23:59:59";
			if (!DateUtil.compareTime(startT, endT)) {
				ToastUtil.showToast("结束时间必须大于起始时间");
				return;
			}
		} else {
			startT = tv_month.getText().toString();
			startT += "-01 00:00:00";
			endT = tv_month.getText().toString();
			// For April, getDays returns 30, so the end becomes the 30th at 23:59:59.
			endT += "-" + getDays(endT);
			endT += " 23:59:59";
		}
		System.out.println(startT + "----------------" + endT);
		// Listeners on the EVENT_SAFETY tag receive the range inside an AnfangEvent, and the
		// screen then closes.
		RxBus.get().post("EVENT_SAFETY", new AnfangEvent(3, startT, endT));
		finish();
	}

	/**
	 * Expects text in yyyy-MM form: the year comes from characters 0 to 3 and the month from
	 * characters 5 and 6. For example, month 04 sets the calendar to day 0 of index 4, which
	 * resolves to the 30th and returns 30.
	 */
	private int getDays(String str) {
		int year = Integer.parseInt(str.substring(0, 4));
		int month = Integer.parseInt(str.substring(5, 7));
		Calendar c = Calendar.getInstance();
		c.set(year, month, 0); // Calendar months are 0-based, so day 0 of the next month is the last day of this month
		int iCurMonthDate = c.get(Calendar.DATE);  // number of days in the given year and month
		return iCurMonthDate;
	}

	@Override
	public void init() {
		view_month = getView(R.id.view_month);
		view_day = getView(R.id.view_day);
		view_switch = getView(R.id.view_switch);
		tv_switch = getView(R.id.tv_switch);
		view_switch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap flips the mode and shows the matching panel, and the label names the
				// mode now active.
				selectByDay = !selectByDay;
				if (selectByDay) {
					tv_switch.setText("按日选择");
					view_day.setVisibility(View.VISIBLE);
					view_month.setVisibility(View.GONE);
				} else {
					tv_switch.setText("按月选择");
					view_month.setVisibility(View.VISIBLE);
					view_day.setVisibility(View.GONE);
				}
			}
		});
		// Starts in day mode to match the default value of selectByDay.
		view_day.setVisibility(View.VISIBLE);
		view_month.setVisibility(View.GONE);
		tv_start_day = getView(R.id.tv_start_day);
		tv_end_day = getView(R.id.tv_end_day);
		view_start = getView(R.id.view_start);
		view_end = getView(R.id.view_end);
		// initPicker must run before the text fields are filled, because it is what sets date to
		// today.
		initPicker();
		tv_month = getView(R.id.tv_month);
		tv_start_day.setText(date);
		tv_end_day.setText(date);
		tv_month.setText(date.substring(0, 7));
		tv_month.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The month picker expects a full date, so day 01 is appended to the yyyy-MM text.
				monthPicker.show(tv_month.getText().toString() + "-01");
			}
		});
		tv_start_day.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Records which field the shared day picker will fill, and highlights that field's
				// marker and text.
				start = true;
				view_start.setSelected(true);
				view_end.setSelected(false);
				datePicker.show(tv_start_day.getText().toString());
				tv_start_day.setTextColor(Color.parseColor("#238af9"));
				tv_end_day.setTextColor(Color.parseColor("#333333"));
			}
		});
		tv_end_day.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				start = false;
				datePicker.show(tv_end_day.getText().toString());
				view_end.setSelected(true);
				view_start.setSelected(false);
				tv_end_day.setTextColor(Color.parseColor("#238af9"));
				tv_start_day.setTextColor(Color.parseColor("#333333"));
			}
		});

	}

	/**
	 * date holds today as yyyy-MM-dd and time holds now as yyyy-MM-dd HH:mm. Both are set by
	 * initPicker.
	 */
	private String date, time;
	private TextView tv_start_day, tv_end_day, tv_month, tv_switch;
	private CustomDatePicker datePicker, monthPicker;
	private boolean start = true, selectByDay = true;
	private View view_start, view_end, view_month, view_day, view_switch;
	private String endTime, startTime;

	private void initPicker() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		time = sdf.format(new Date());
		date = time.split(" ")[0];
		// Both pickers get a fixed lower bound and the current minute as their range.
		datePicker = new CustomDatePicker(this, "请选择日期", new CustomDatePicker.ResultHandler() {
			@Override
			public void handle(String time) {
				if (start) {
					// The picker hands back a date-time string, and only the part before the space
					// is kept.
					tv_start_day.setText(time.split(" ")[0]);
				} else {
					tv_end_day.setText(time.split(" ")[0]);
				}
			}
		}, "2007-01-01 00:00", time);
		datePicker.showSpecificTime(false);
		datePicker.setIsLoop(false);
		datePicker.setDayIsLoop(true);
		datePicker.setMonIsLoop(true);

		monthPicker = new CustomDatePicker(this, "请选择月份", new CustomDatePicker.ResultHandler() {
			@Override
			public void handle(String time) {
				// Keeps only the yyyy-MM part of the chosen date.
				tv_month.setText(time.split(" ")[0].substring(0, 7));
			}
		}, "2007-01-01 00:00", time);
		monthPicker.showSpecificTime(false);
		monthPicker.showDay(false);
		monthPicker.setIsLoop(false);
		monthPicker.setDayIsLoop(true);
		monthPicker.setMonIsLoop(true);

	}

}
