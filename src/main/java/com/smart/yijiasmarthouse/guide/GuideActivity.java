package com.smart.yijiasmarthouse.guide;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britera.global.BaseActivity;
import com.britera.global.CodeViews;
import com.britera.news.NewLoginActivity;
import com.britera.news.RegisterActivity;
import com.britera.news.util.SPUtils;
import com.britera.setup.MyViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * First-start guide: a few swipeable pages about what the app does. The button on the last page
 * (or "跳过" on any page) goes on the way the splash screen does: to registration when no user
 * name is stored, else to the login, both with isAutoLogin.
 */
public class GuideActivity extends BaseActivity {

	private static final String[][] PAGES = {
			{ "智能控制", "灯光、窗帘、空调、家电，随时随地一手掌控" },
			{ "情景与定时", "一键切换回家、离家、睡眠等情景，定时自动执行" },
			{ "安防与监控", "报警记录、门锁与摄像头，家中情况尽在掌握" } };

	private ViewPager viewPager;
	private final List<View> dots = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(buildContent());
	}

	private int dp(float value) {
		return CodeViews.dp(this, value);
	}

	private View buildContent() {
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(0xFF238AF9);

		final List<View> pages = new ArrayList<View>();
		for (int i = 0; i < PAGES.length; i++) {
			pages.add(buildPage(PAGES[i][0], PAGES[i][1], i == PAGES.length - 1));
		}
		viewPager = new ViewPager(this);
		viewPager.setAdapter(new MyViewPagerAdapter(pages));
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
		root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		LinearLayout dotBar = new LinearLayout(this);
		dotBar.setOrientation(LinearLayout.HORIZONTAL);
		dotBar.setGravity(Gravity.CENTER);
		for (int i = 0; i < PAGES.length; i++) {
			View dot = new View(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(8), dp(8));
			lp.setMargins(dp(4), 0, dp(4), 0);
			dotBar.addView(dot, lp);
			dots.add(dot);
		}
		FrameLayout.LayoutParams dotLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		dotLp.bottomMargin = dp(32);
		root.addView(dotBar, dotLp);
		showDot(0);

		TextView skip = new TextView(this);
		skip.setText("跳过");
		skip.setTextColor(Color.WHITE);
		skip.setPadding(dp(16), dp(16), dp(16), dp(16));
		skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goOn();
			}
		});
		root.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
		return root;
	}

	private View buildPage(String title, String text, boolean last) {
		LinearLayout page = new LinearLayout(this);
		page.setOrientation(LinearLayout.VERTICAL);
		page.setGravity(Gravity.CENTER);
		page.setPadding(dp(32), 0, dp(32), 0);

		TextView titleView = new TextView(this);
		titleView.setText(title);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
		titleView.setGravity(Gravity.CENTER);
		page.addView(titleView);

		TextView textView = new TextView(this);
		textView.setText(text);
		textView.setTextColor(0xDDFFFFFF);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(0, dp(16), 0, 0);
		page.addView(textView);

		if (last) {
			Button start = new Button(this);
			start.setText("立即体验");
			start.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goOn();
				}
			});
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.topMargin = dp(48);
			page.addView(start, lp);
		}
		return page;
	}

	private void showDot(int position) {
		for (int i = 0; i < dots.size(); i++) {
			GradientDrawable shape = new GradientDrawable();
			shape.setShape(GradientDrawable.OVAL);
			shape.setColor(i == position ? Color.WHITE : 0x66FFFFFF);
			dots.get(i).setBackground(shape);
		}
	}

	/**
	 * Where the splash screen goes after it: registration without a stored user name, else the
	 * login.
	 */
	private void goOn() {
		Intent intent = new Intent();
		String username = SPUtils.readData(this, "username", null);
		if (TextUtils.isEmpty(username)) {
			intent.setClass(this, RegisterActivity.class);
		} else {
			intent.setClass(this, NewLoginActivity.class);
		}
		intent.putExtra("isAutoLogin", true);
		startActivity(intent);
		finish();
	}
}
