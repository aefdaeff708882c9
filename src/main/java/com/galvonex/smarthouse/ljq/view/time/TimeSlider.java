/*
 * Gives the dialog an hour wheel and a minute wheel whose positions are step indexes, not minutes:
 * position i stands for i × interval minutes. The constructor puts mTime on a step and zeroes the
 * seconds so the wheels can show it exactly. The listeners convert positions back into HOUR_OF_DAY
 * and MINUTE and refresh the title.
 */
package com.galvonex.smarthouse.ljq.view.time;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a time of day: an hour wheel and a minute wheel in steps of minuteInterval minutes
 * (e.g. 5 gives 00, 05, ... 55). Seconds are set to 0.
 */
public class TimeSlider extends DateSlider {

	private final int mMinuteInterval;

	public TimeSlider(Context context, OnDateSetListener onDateSetListener, Calendar initialTime, int minuteInterval) {
		super(context, onDateSetListener, initialTime);
		// Intervals outside 1–30 fall back to 1, i.e. every minute. Rounding example: 10:37 with
		// interval 5 becomes 10:35.
		mMinuteInterval = minuteInterval < 1 || minuteInterval > 30 ? 1 : minuteInterval;
		// the start value lies on the wheel: rounded down to a step
		mTime.set(Calendar.MINUTE, mTime.get(Calendar.MINUTE) / mMinuteInterval * mMinuteInterval);
		mTime.set(Calendar.SECOND, 0);
		mTime.set(Calendar.MILLISECOND, 0);
	}

	@Override
	protected void addPickers(LinearLayout container) {
		String[] hours = new String[24];
		for (int i = 0; i < hours.length; i++) {
			hours[i] = String.format(Locale.US, "%02d", i);
		}
		// Number of steps in an hour. Interval 7 gives 59/7 + 1 = 9 entries, 00 to 56; interval 30
		// gives 00 and 30.
		int steps = (59 / mMinuteInterval) + 1;
		String[] minutes = new String[steps];
		for (int i = 0; i < steps; i++) {
			minutes[i] = String.format(Locale.US, "%02d", i * mMinuteInterval);
		}
		NumberPicker hourPicker = addPicker(container, 0, 23, mTime.get(Calendar.HOUR_OF_DAY), hours);
		NumberPicker minutePicker = addPicker(container, 0, steps - 1,
				mTime.get(Calendar.MINUTE) / mMinuteInterval, minutes);
		hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				mTime.set(Calendar.HOUR_OF_DAY, newVal);
				onTimeChanged();
			}
		});
		minutePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// Converts the index back to minutes: index 3 with interval 5 sets minute 15.
				mTime.set(Calendar.MINUTE, newVal * mMinuteInterval);
				onTimeChanged();
			}
		});
	}

	@Override
	protected String getTitleText() {
		// Locale.US keeps ASCII digits in the title whatever the device locale.
		return String.format(Locale.US, "%02d:%02d", mTime.get(Calendar.HOUR_OF_DAY), mTime.get(Calendar.MINUTE));
	}
}
