package com.britera.global;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.britera.news.MyBaseActivity;
import com.britera.news.MyCallBack;
import com.galvonex.smarthouse.ljq.utils.AppManager;
import com.hwangjr.rxbus.RxBus;
import com.scott.crash.CrashApplication;

/**
 * Base of the screens that set their own content view: keeps the activity stack and the
 * foreground activity, registers the screen on the RxBus, and offers the cloud form POST of
 * {@link MyBaseActivity}.
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashApplication.activity = this;
		AppManager.getAppManager().pushActivity(this);
		RxBus.get().register(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		CrashApplication.activity = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().popActivity(this);
		RxBus.get().unregister(this);
	}

	/** Looks up the views of the layout; subclasses call it after setContentView. */
	protected void init_() {
	}

	@SuppressWarnings("unchecked")
	public final <E extends View> E getView(int id) {
		return (E) findViewById(id);
	}

	public int getScreenWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	/** Gives the status bar the colour of the screen's title bar. */
	public void setBarTintColor(View bar) {
		if (bar == null || Build.VERSION.SDK_INT < 21) {
			return;
		}
		Drawable background = bar.getBackground();
		if (background instanceof ColorDrawable) {
			getWindow().setStatusBarColor(((ColorDrawable) background).getColor());
		}
	}

	public void getResponseInfo(JSONObject param, String url, MyCallBack backCall) {
		MyBaseActivity.getResponseInfo(param, url, backCall);
	}
}
