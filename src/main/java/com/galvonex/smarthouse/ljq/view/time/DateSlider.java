/*
 * A base dialog for picking a date or time on NumberPicker wheels, with its whole layout built in
 * onCreate: a title row, a row the subclass fills through addPickers, and Cancel/OK buttons.
 * Subclass wheels write straight into the shared mTime and then call onTimeChanged, which redraws
 * the title from getTitleText. OK hands a copy of mTime to the listener and closes the dialog.
 * Because mTime is a field, the value survives between shows of the same dialog object. Subclass
 * constructors may adjust mTime after super(), because the wheels are only built later, in
 * onCreate.
 */
package com.galvonex.smarthouse.ljq.view.time;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.galvonex.smarthouse.ljq.utils.DensityUtils;
import com.smart.yijiasmarthouse.R;

import java.util.Calendar;

/**
 * A dialog that picks a point in time with scroll wheels (which wheels is up to the subclass);
 * the title shows the picked value, and OK hands it to the {@link OnDateSetListener}. The
 * dialog keeps the last value picked for the next time it is shown. Its views are built in code.
 */
public abstract class DateSlider extends Dialog {

	/** Receives the value picked when OK is pressed. */
	public interface OnDateSetListener {
		void onDateSet(DateSlider view, Calendar selectedDate);
	}

	/**
	 * May be null; OK then only closes the dialog.
	 */
	private final OnDateSetListener mOnDateSetListener;
	/** The value being picked (a copy of the caller's Calendar). */
	protected final Calendar mTime;
	/**
	 * Null until onCreate builds the views; onTimeChanged checks for that.
	 */
	private TextView mTitleText;

	protected DateSlider(Context context, OnDateSetListener onDateSetListener, Calendar initialTime) {
		super(context);
		mOnDateSetListener = onDateSetListener;
		// Only the instant is copied, so the picking works in the default time zone. With a null
		// initialTime the dialog starts at the current time.
		mTime = Calendar.getInstance();
		if (initialTime != null) {
			mTime.setTimeInMillis(initialTime.getTimeInMillis());
		}
	}

	/** Adds the wheels to container; they read and change mTime and call onTimeChanged. */
	protected abstract void addPickers(LinearLayout container);

	/** The title for the value in mTime. */
	protected abstract String getTitleText();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, as Android requires for window features. It drops the
		// dialog's own title bar so the TextView below acts as the title.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Context context = getContext();
		int pad = dp(12);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		mTitleText = new TextView(context);
		mTitleText.setGravity(Gravity.CENTER);
		mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mTitleText.setTextColor(Color.BLACK);
		mTitleText.setPadding(pad, pad, pad, pad);
		root.addView(mTitleText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout pickers = new LinearLayout(context);
		pickers.setOrientation(LinearLayout.HORIZONTAL);
		pickers.setGravity(Gravity.CENTER);
		// Subclass wheels are created here, after the title view exists, so their listeners can
		// call onTimeChanged and have the title redrawn.
		addPickers(pickers);
		root.addView(pickers, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		Button cancel = new Button(context);
		cancel.setText(R.string.cancelbtn);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only closes. Wheel changes are already in mTime and will show the next
				// time this dialog is shown.
				dismiss();
			}
		});
		Button ok = new Button(context);
		ok.setText(R.string.okbtn);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnDateSetListener != null) {
					// getTime gives a copy, so a listener that changes the Calendar it receives
					// leaves mTime alone.
					mOnDateSetListener.onDateSet(DateSlider.this, getTime());
				}
				dismiss();
			}
		});
		// Width 0 with weight 1 on both buttons splits the row into equal halves.
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(root);
		// Fills the title for the starting value; until this point mTitleText was null and no
		// title was set.
		onTimeChanged();
	}

	/** Subclasses call this after a wheel has changed mTime. */
	protected void onTimeChanged() {
		// Guards calls made before onCreate, when there is no title view yet.
		if (mTitleText != null) {
			mTitleText.setText(getTitleText());
		}
	}

	/** @return a copy of the value picked */
	public Calendar getTime() {
		// A fresh Calendar on each call, so callers never share mTime.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(mTime.getTimeInMillis());
		return c;
	}

	protected int dp(float value) {
		return DensityUtils.dip2px(getContext(), value);
	}

	/** A wheel from min to max showing the values given (or the numbers themselves). */
	protected NumberPicker addPicker(LinearLayout container, int min, int max, int value, String[] displayed) {
		NumberPicker picker = new NumberPicker(getContext());
		// Keeps the wheel's inner text field from taking focus, so the wheel scrolls but cannot be
		// typed into.
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		// Displayed values are cleared before the range changes and set after it, because
		// NumberPicker checks the array against the current range and rejects one that is too
		// short.
		picker.setDisplayedValues(null);
		picker.setMinValue(min);
		picker.setMaxValue(max);
		if (displayed != null) {
			picker.setDisplayedValues(displayed);
		}
		// Clamps the start value into range: with 1..12, a value of 15 shows 12.
		picker.setValue(Math.max(min, Math.min(max, value)));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = dp(6);
		lp.rightMargin = dp(6);
		container.addView(picker, lp);
		return picker;
	}
}
