package com.galvonex.smarthouse.ljq.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvonex.smarthouse.ljq.utils.DensityUtils;

/**
 * A confirmation popup over the whole screen: a title, a text, and a confirm and a cancel
 * button, each with the listener given. The callers dismiss it from their listeners. Its views
 * are built in code.
 */
public class TextViewDialog extends PopupWindow {

	private final TextView mTitle;
	private final TextView mHint;
	private final View mRoot;

	/**
	 * @param activity       the screen it shows over
	 * @param okListener     confirm button
	 * @param cancelListener cancel button
	 * @param title          the title
	 * @param hint           the text
	 * @param okText         the confirm button's text
	 * @param cancelText     the cancel button's text
	 */
	public TextViewDialog(Activity activity, View.OnClickListener okListener,
			View.OnClickListener cancelListener, String title, String hint, String okText,
			String cancelText) {
		super(activity);

		FrameLayout root = new FrameLayout(activity);
		root.setBackgroundColor(0x66000000);
		root.setFocusable(true);
		root.setFocusableInTouchMode(true);

		LinearLayout card = new LinearLayout(activity);
		card.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(dp(activity, 10));
		card.setBackgroundDrawable(bg);
		// touches on the card are not the dim area's
		card.setClickable(true);

		int pad = dp(activity, 16);
		mTitle = new TextView(activity);
		mTitle.setTextColor(Color.BLACK);
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mTitle.setGravity(Gravity.CENTER);
		mTitle.setPadding(pad, pad, pad, pad / 2);
		mTitle.setText(title);
		card.addView(mTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		mHint = new TextView(activity);
		mHint.setTextColor(Color.DKGRAY);
		mHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		mHint.setGravity(Gravity.CENTER);
		mHint.setPadding(pad, pad / 2, pad, pad);
		mHint.setText(hint);
		card.addView(mHint, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		View divider = new View(activity);
		divider.setBackgroundColor(0xFFDDDDDD);
		card.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

		LinearLayout buttons = new LinearLayout(activity);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		TextView cancel = button(activity, cancelText, Color.DKGRAY);
		cancel.setOnClickListener(cancelListener);
		TextView ok = button(activity, okText, 0xFF1E88E5);
		ok.setOnClickListener(okListener);
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, dp(activity, 48), 1));
		View split = new View(activity);
		split.setBackgroundColor(0xFFDDDDDD);
		buttons.addView(split, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
		buttons.addView(ok, new LinearLayout.LayoutParams(0, dp(activity, 48), 1));
		card.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		FrameLayout.LayoutParams cardLp = new FrameLayout.LayoutParams(dp(activity, 280),
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		root.addView(card, cardLp);

		mRoot = root;
		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(false);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	private static int dp(Activity activity, float value) {
		return DensityUtils.dip2px(activity, value);
	}

	private static TextView button(Activity activity, String text, int color) {
		TextView tv = new TextView(activity);
		tv.setText(text);
		tv.setTextColor(color);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv.setGravity(Gravity.CENTER);
		tv.setClickable(true);
		return tv;
	}

	/** Changes the text under the title. */
	public void setTextHint(String hint) {
		mHint.setText(hint);
	}

	/**
	 * Keys pressed while the popup has the focus. Back is the popup's own: it dismisses the popup
	 * (and runs its dismiss listener) without reaching this listener.
	 */
	public void setOnKeyListener(View.OnKeyListener listener) {
		mRoot.setOnKeyListener(listener);
	}
}
