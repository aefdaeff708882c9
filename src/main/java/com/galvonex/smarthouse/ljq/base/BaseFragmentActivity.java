/*
 * Base for screens on the support FragmentActivity. It records the most recently created or
 * resumed one in CrashApplication.activity, tints the status bar from a title bar's plain colour,
 * and hands cloud requests to MyBaseActivity.
 */
package com.galvonex.smarthouse.ljq.base;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.britera.news.MyBaseActivity;
import com.britera.news.MyCallBack;
import com.scott.crash.CrashApplication;

/**
 * Base of the old main screen (MainActivity), the sibling of com.britera.global.BaseActivity:
 * keeps the foreground activity, tints the status bar like the title bar and offers the cloud
 * form POST of {@link MyBaseActivity}. MainActivity pushes itself onto and pops itself from the
 * AppManager stack, so this base does not do it a second time.
 */
public class BaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set here and again in onResume, so after going back to an older screen the static points
		// to that screen again.
		CrashApplication.activity = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		CrashApplication.activity = this;
	}

	/** Gives the status bar the colour of the screen's title bar. */
	public void setBarTintColor(LinearLayout bar) {
		// setStatusBarColor exists only from API 21. On older systems, and for a null bar, the
		// status bar is left as it is.
		if (bar == null || Build.VERSION.SDK_INT < 21) {
			return;
		}
		Drawable background = bar.getBackground();
		// Only a plain colour background yields a colour; an image or gradient background leaves
		// the status bar unchanged.
		if (background instanceof ColorDrawable) {
			getWindow().setStatusBarColor(((ColorDrawable) background).getColor());
		}
	}

	/** Encrypted form POST to the cloud API; the answer comes back through backCall. */
	public void getResponseInfo(JSONObject param, String url, MyCallBack backCall) {
		MyBaseActivity.getResponseInfo(param, url, backCall);
	}
}
