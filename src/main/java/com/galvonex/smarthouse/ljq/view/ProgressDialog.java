/*
 * A Dialog whose content is built once in the constructor: a rounded white panel with a spinner, a
 * 0..100 bar, a percentage label and a message. The show methods switch which of these are
 * visible, then show the dialog only if the activity is not finishing and the dialog is not
 * already up, so one instance can change mode while open. Every dismissal, by code, back key or
 * outside touch, reaches the optional OnDialogDismissListener.
 */
package com.galvonex.smarthouse.ljq.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvonex.smarthouse.ljq.utils.DensityUtils;

/**
 * A waiting dialog: either a spinner with a message (showProgressDialog), or a bar with a
 * percentage and a message (showPercentageProgressDialog / setProgressDialogPercentage). Its
 * views are built in code.
 */
public class ProgressDialog extends Dialog {

	/** Told when the dialog goes away, whether dismissed by code or by the user. */
	public interface OnDialogDismissListener {
		void onDialogDismiss();
	}

	/**
	 * Kept for canShow's isFinishing check.
	 */
	private final Activity mActivity;
	private final ProgressBar mSpinner;
	private final ProgressBar mBar;
	private final TextView mPercentage;
	private final TextView mMsg;
	private OnDialogDismissListener mDismissListener;

	public ProgressDialog(Activity activity) {
		// No message; the back key closes the dialog, a touch outside does not.
		this(activity, "", true, false);
	}

	/**
	 * @param msg                    the message ("" for none)
	 * @param cancelable             whether the back key closes the dialog
	 * @param canceledOnTouchOutside whether a touch outside closes it
	 */
	public ProgressDialog(Activity activity, String msg, boolean cancelable, boolean canceledOnTouchOutside) {
		super(activity);
		mActivity = activity;
		// Must come before setContentView, as the platform requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		int pad = dp(20);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		root.setPadding(pad, pad, pad, pad);
		root.setMinimumWidth(dp(240));
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(dp(8));
		root.setBackgroundDrawable(bg);

		mSpinner = new ProgressBar(activity);
		root.addView(mSpinner, new LinearLayout.LayoutParams(dp(40), dp(40)));

		// The horizontal style makes this a determinate bar; a max of 100 lets percentages be set
		// unchanged.
		mBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
		mBar.setMax(100);
		root.addView(mBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		mPercentage = new TextView(activity);
		mPercentage.setTextColor(Color.DKGRAY);
		mPercentage.setGravity(Gravity.END);
		root.addView(mPercentage, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		mMsg = new TextView(activity);
		mMsg.setTextColor(Color.DKGRAY);
		mMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		mMsg.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams msgLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		msgLp.topMargin = dp(10);
		root.addView(mMsg, msgLp);

		setContentView(root);
		Window window = getWindow();
		if (window != null) {
			// A transparent window background leaves only the rounded panel visible.
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		setCancelable(cancelable);
		setCanceledOnTouchOutside(canceledOnTouchOutside);
		setMessage(msg);

		// The listener reads mDismissListener when the dialog goes away, so
		// setOnDialogDissmissListener works whether it is called before or after showing.
		super.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mDismissListener != null) {
					mDismissListener.onDialogDismiss();
				}
			}
		});
	}

	private int dp(float value) {
		return DensityUtils.dip2px(getContext(), value);
	}

	private void setMessage(String msg) {
		mMsg.setText(msg);
		// A null or empty message makes the view GONE, so it leaves no blank gap under the
		// progress.
		mMsg.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
	}

	private boolean canShow() {
		// Showing over a finishing activity can fail for lack of a valid window, so show is
		// skipped then.
		return mActivity == null || !mActivity.isFinishing();
	}

	/** Shows the spinner with the message given to the constructor. */
	public void showProgressDialog() {
		// The bar and the percentage are hidden, so a dialog last used with a percentage turns
		// back into a spinner; the message is kept.
		mSpinner.setVisibility(View.VISIBLE);
		mBar.setVisibility(View.GONE);
		mPercentage.setVisibility(View.GONE);
		if (canShow() && !isShowing()) {
			show();
		}
	}

	/** Shows the percentage bar at percentage, with msg. */
	public void showPercentageProgressDialog(String msg, int percentage) {
		mSpinner.setVisibility(View.GONE);
		mBar.setVisibility(View.VISIBLE);
		mPercentage.setVisibility(View.VISIBLE);
		setMessage(msg);
		setProgressDialogPercentage(percentage);
		// An open dialog is updated in place; show runs only when it is not showing yet.
		if (canShow() && !isShowing()) {
			show();
		}
	}

	/** Moves the bar to percentage (0..100). */
	public void setProgressDialogPercentage(int percentage) {
		// Clamped to 0..100, e.g. 130 shows 100% and -5 shows 0%.
		if (percentage < 0) {
			percentage = 0;
		} else if (percentage > 100) {
			percentage = 100;
		}
		mBar.setProgress(percentage);
		mPercentage.setText(percentage + "%");
	}

	/**
	 * Changes the message.
	 *
	 * @param showProgress whether the progress (spinner or bar) stays shown under it
	 */
	public void setProgressMsg(String msg, boolean showProgress) {
		setMessage(msg);
		// When showProgress is true, visibilities are left as they were, so the current mode
		// stays.
		if (!showProgress) {
			mSpinner.setVisibility(View.GONE);
			mBar.setVisibility(View.GONE);
			mPercentage.setVisibility(View.GONE);
		}
	}

	public boolean getDialogIsShowing() {
		return isShowing();
	}

	public void dismissDialog() {
		// Dismissal happens only while the dialog is up, so this does nothing on a dialog never
		// shown or already gone.
		if (isShowing()) {
			dismiss();
		}
	}

	public void setOnDialogDissmissListener(OnDialogDismissListener listener) {
		mDismissListener = listener;
	}
}
