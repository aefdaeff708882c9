package com.britera.device;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.britera.global.BaseActivity;
import com.britera.global.CodeViews;
import com.britera.global.Constant;
import com.britera.news.util.SPUtils;
import com.britera.sender.ClientSender;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;

import java.util.Locale;

/**
 * 功 能： 三色可调灯(RGB)
 * <p>
 * Opened from a room's device list for category 222 with the extras ADDRESS, name and status.
 * The colour is picked with three sliders or a preset and sent to the gateway as
 * "46|address|RRGGBB|" (COMMAND_SET_RGB_ON); the off button sends "41|address|"
 * (COMMAND_SET_RGB_OFF). The last colour sent is kept per address, so the screen opens on it.
 */
public class SetRgbActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {

	private static final String SP_KEY_PREFIX = "rgb_color_";
	private static final int[] PRESETS = { 0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFF00,
			0xFF00FFFF, 0xFFFF00FF, 0xFFFFA040, 0xFFFFFFFF };

	private String address;
	private String deviceName;
	private String status;

	private int red = 255;
	private int green = 255;
	private int blue = 255;

	private View previewView;
	private TextView valueText;
	private SeekBar redBar, greenBar, blueBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		address = intent.getStringExtra("ADDRESS");
		deviceName = intent.getStringExtra("name");
		status = intent.getStringExtra("status");

		readStartColor();
		setContentView(buildContent());
		showColor();
	}

	/**
	 * The colour the screen opens on: the last one sent to this address, else a status that holds
	 * six hex digits, else white.
	 */
	private void readStartColor() {
		String saved = address == null ? "" : SPUtils.readData(this, SP_KEY_PREFIX + address, "");
		String hex = !TextUtils.isEmpty(saved) ? saved : status;
		if (hex != null && hex.trim().matches("[0-9a-fA-F]{6}")) {
			int color = Integer.parseInt(hex.trim(), 16);
			red = (color >> 16) & 0xFF;
			green = (color >> 8) & 0xFF;
			blue = color & 0xFF;
		}
	}

	private int dp(float value) {
		return CodeViews.dp(this, value);
	}

	private View buildContent() {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFF2F2F2);

		// Title bar
		LinearLayout bar = CodeViews.addTitleBar(root, TextUtils.isEmpty(deviceName) ? "RGB" : deviceName,
				CodeViews.finishOnClick(this));
		setBarTintColor(bar);

		ScrollView scroll = new ScrollView(this);
		LinearLayout body = new LinearLayout(this);
		body.setOrientation(LinearLayout.VERTICAL);
		body.setPadding(dp(16), dp(16), dp(16), dp(16));
		scroll.addView(body);
		root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		// Colour preview
		previewView = new View(this);
		LinearLayout.LayoutParams previewLp = new LinearLayout.LayoutParams(dp(120), dp(120));
		previewLp.gravity = Gravity.CENTER_HORIZONTAL;
		body.addView(previewView, previewLp);
		valueText = new TextView(this);
		valueText.setGravity(Gravity.CENTER);
		valueText.setPadding(0, dp(8), 0, dp(8));
		body.addView(valueText);

		redBar = addSlider(body, "R", 0xFFFF0000, red);
		greenBar = addSlider(body, "G", 0xFF00AA00, green);
		blueBar = addSlider(body, "B", 0xFF0000FF, blue);

		// Presets
		LinearLayout presets = new LinearLayout(this);
		presets.setOrientation(LinearLayout.HORIZONTAL);
		presets.setPadding(0, dp(16), 0, dp(16));
		for (final int color : PRESETS) {
			View swatch = new View(this);
			GradientDrawable shape = new GradientDrawable();
			shape.setShape(GradientDrawable.OVAL);
			shape.setColor(color);
			shape.setStroke(dp(1), 0xFFCCCCCC);
			swatch.setBackground(shape);
			swatch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					red = Color.red(color);
					green = Color.green(color);
					blue = Color.blue(color);
					showColor();
					sendColor();
				}
			});
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, dp(32), 1);
			lp.setMargins(dp(3), 0, dp(3), 0);
			presets.addView(swatch, lp);
		}
		body.addView(presets);

		// On / off
		LinearLayout buttons = new LinearLayout(this);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		Button on = new Button(this);
		on.setText("开");
		on.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendColor();
			}
		});
		Button off = new Button(this);
		off.setText("关");
		off.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendOff();
			}
		});
		buttons.addView(on, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(off, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		body.addView(buttons);
		return root;
	}

	private SeekBar addSlider(LinearLayout parent, String name, int color, int value) {
		LinearLayout row = new LinearLayout(this);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(0, dp(6), 0, dp(6));
		TextView label = new TextView(this);
		label.setText(name);
		label.setTextColor(color);
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		row.addView(label, new LinearLayout.LayoutParams(dp(24), LinearLayout.LayoutParams.WRAP_CONTENT));
		SeekBar seekBar = new SeekBar(this);
		seekBar.setMax(255);
		seekBar.setProgress(value);
		seekBar.setOnSeekBarChangeListener(this);
		row.addView(seekBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		parent.addView(row);
		return seekBar;
	}

	/** The colour as six upper-case hex digits, e.g. "FF8000". */
	public String getRgbString() {
		return String.format(Locale.US, "%02X%02X%02X", red, green, blue);
	}

	private void showColor() {
		GradientDrawable shape = new GradientDrawable();
		shape.setShape(GradientDrawable.OVAL);
		shape.setColor(Color.rgb(red, green, blue));
		shape.setStroke(dp(1), 0xFFCCCCCC);
		previewView.setBackground(shape);
		valueText.setText("#" + getRgbString());
		if (redBar.getProgress() != red) {
			redBar.setProgress(red);
		}
		if (greenBar.getProgress() != green) {
			greenBar.setProgress(green);
		}
		if (blueBar.getProgress() != blue) {
			blueBar.setProgress(blue);
		}
	}

	/** "46|address|RRGGBB|" to the gateway, and the colour is remembered for this address. */
	private void sendColor() {
		if (TextUtils.isEmpty(address)) {
			return;
		}
		String rgb = getRgbString();
		boolean sent = ClientSender.SendPacketScene(this, Constant.COMMAND_SET_RGB_ON, address,
				address + "|" + rgb + "|", 0);
		if (sent) {
			SPUtils.saveData(this, SP_KEY_PREFIX + address, rgb);
		} else {
			ToastUtil.showToast("网关未配置");
		}
	}

	/** "41|address|" to the gateway. */
	private void sendOff() {
		if (TextUtils.isEmpty(address)) {
			return;
		}
		if (!ClientSender.SendPacketScene(this, Constant.COMMAND_SET_RGB_OFF, address, address + "|", 0)) {
			ToastUtil.showToast("网关未配置");
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (!fromUser) {
			return;
		}
		if (seekBar == redBar) {
			red = progress;
		} else if (seekBar == greenBar) {
			green = progress;
		} else if (seekBar == blueBar) {
			blue = progress;
		}
		showColor();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// One command per slider release, not one per step
		sendColor();
	}
}
