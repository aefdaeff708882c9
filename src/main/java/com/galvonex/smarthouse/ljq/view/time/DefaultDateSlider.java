/*
 * Gives the picking dialog three wheels that write into mTime: year 2000–2099, month 1–12 and a
 * day wheel. Year and month changes go through setYearMonth, which keeps the day valid and resizes
 * the day wheel; day changes set the field directly. The title shows the picked date as
 * year-month-day, e.g. 2024-03-05.
 */
package com.galvonex.smarthouse.ljq.view.time;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a day: year, month and day wheels (the day wheel follows the month's length).
 */
public class DefaultDateSlider extends DateSlider {

	private static final int MIN_YEAR = 2000;
	private static final int MAX_YEAR = 2099;

	private NumberPicker mDayPicker;

	public DefaultDateSlider(Context context, OnDateSetListener onDateSetListener, Calendar initialTime) {
		super(context, onDateSetListener, initialTime);
	}

	@Override
	protected void addPickers(LinearLayout container) {
		// A start year outside 2000–2099 is clamped and written back, so mTime matches the wheel:
		// 1999 becomes 2000.
		int year = Math.max(MIN_YEAR, Math.min(MAX_YEAR, mTime.get(Calendar.YEAR)));
		mTime.set(Calendar.YEAR, year);
		NumberPicker yearPicker = addPicker(container, MIN_YEAR, MAX_YEAR, year, null);
		// The wheel shows months 1–12 while Calendar counts 0–11, hence the +1 here and the -1 in
		// the month listener.
		NumberPicker monthPicker = addPicker(container, 1, 12, mTime.get(Calendar.MONTH) + 1, null);
		// The day wheel ends at the starting month's length, e.g. 29 for February 2024.
		mDayPicker = addPicker(container, 1, mTime.getActualMaximum(Calendar.DAY_OF_MONTH),
				mTime.get(Calendar.DAY_OF_MONTH), null);

		yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// MONTH is passed as stored, 0-based, since setYearMonth takes Calendar's month.
				setYearMonth(newVal, mTime.get(Calendar.MONTH));
			}
		});
		monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				setYearMonth(mTime.get(Calendar.YEAR), newVal - 1);
			}
		});
		mDayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				mTime.set(Calendar.DAY_OF_MONTH, newVal);
				onTimeChanged();
			}
		});
	}

	/** Changes year and month, keeping the day within the new month. */
	private void setYearMonth(int year, int month) {
		int day = mTime.get(Calendar.DAY_OF_MONTH);
		// Day 1 is set before year and month so that a day the new month lacks cannot roll over.
		// Otherwise 31 January moved to February would become a March date.
		mTime.set(Calendar.DAY_OF_MONTH, 1);
		mTime.set(Calendar.YEAR, year);
		mTime.set(Calendar.MONTH, month);
		int max = mTime.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Keeps the old day if it fits, else the last day of the month. Day 31 becomes 29 for
		// February 2024, and 29 February 2024 becomes 28 on moving to 2023.
		mTime.set(Calendar.DAY_OF_MONTH, Math.min(day, max));
		// The maximum is changed before setValue so the new day lies inside the wheel's range.
		mDayPicker.setMaxValue(max);
		mDayPicker.setValue(mTime.get(Calendar.DAY_OF_MONTH));
		onTimeChanged();
	}

	@Override
	protected String getTitleText() {
		return String.format(Locale.getDefault(), "%04d-%02d-%02d", mTime.get(Calendar.YEAR),
				mTime.get(Calendar.MONTH) + 1, mTime.get(Calendar.DAY_OF_MONTH));
	}
}
