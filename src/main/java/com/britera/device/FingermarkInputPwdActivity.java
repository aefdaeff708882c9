/*
 * Shows a password prompt for one fingerprint lock, identified by the ADDRESS extra, and sends an
 * open request when the entered password matches the known one. onStart registers a receiver,
 * sends command 280 for that address, and loads the cached password and remember flag from the
 * fingermarkSavePassword and fingermarkSave preferences, keyed by address. The receiver replaces
 * the cached password when a "1c" reply arrives. OK checks the entry against that password, sends
 * command 282, and stores the remember choice and the password. The receiver then reports the
 * result carried by a "b1" reply and closes the screen on success.
 */
package com.britera.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.smart.yijiasmarthouse.R;
import com.britera.global.BaseActivity;
import com.britera.sender.ClientSender;
import com.galvonex.smarthouse.ljq.utils.UIUtils;

public class FingermarkInputPwdActivity extends BaseActivity implements
		View.OnClickListener {
	private Button OK, NO;
	private EditText editText;
	private ImageView button, sw;
	private String password;
	private CheckBox checkBox;
	private String deviceName;
	private String address;
	/**
	 * Set in onCreate from the status extra, read as hex and clamped to 0..10.
	 */
	private int value = 0;
	private int type;
	private int deviceId;
	private int scenetype;
	private int sceneAddress;
	private int sceneID;
	private int ischeck;
	private int cateId;
	private String status;
	private static final String TAG = "SocketConnection";
	/**
	 * True while the entry is masked. The eye icon flips it only after swapping the
	 * transformation, so the drawable always matches the state.
	 */
	private boolean isHidden = true;
	/**
	 * Set to 1 once either box listener records a change. Only then does a matching OK write
	 * Remember to fingermarkSave.
	 */
	private int check_flag = 0;
	FingermarkRecerive fingermarkRecerive;
	/**
	 * Expected password. onStart loads it from fingermarkSavePassword, defaulting to "123456", and
	 * the receiver replaces it on a "1c" reply. OK compares the trimmed entry against it.
	 */
	private String Password;
	/**
	 * Holds "01" or "00" as chosen by the box. It stays null until the box changes, which is why
	 * OK guards its write with check_flag.
	 */
	private String Remember;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fingermarkinputpwd);
		SysApplication.getInstance().addActivity(this);

		initdata();

		Intent intent = getIntent();
		deviceName = intent.getStringExtra("name");
		address = intent.getStringExtra("ADDRESS");
		type = intent.getIntExtra("type", 0);
		deviceId = intent.getIntExtra("deviceId", 0);
		scenetype = intent.getIntExtra("scenetype", 0);
		sceneAddress = intent.getIntExtra("sceneAddress", 0);
		sceneID = intent.getIntExtra("sceneID", 0);
		ischeck = intent.getIntExtra("ischeck", 0);
		cateId = intent.getIntExtra("cateId", 0);
		status = intent.getStringExtra("status");

		Log.v(TAG, "DIMMERSTATUS:" + status);

		// Status is parsed as hex and clamped: "0a" gives 10, and "0f" (15) is cut to 10. Both
		// type branches do the same thing; any other type leaves value at 0.
		if (type == 0) {
			value = Integer.parseInt(status, 16);
			if (value < 0) {
				value = 0;
			}
			if (value > 10) {
				value = 10;
			}
		} else if (type == 1) {
			value = Integer.parseInt(status, 16);
			if (value < 0) {
				value = 0;
			}
			if (value > 10) {
				value = 10;
			}
		}
	}

	private void initdata() {

		OK = (Button) findViewById(R.id.fingermark_input_pwd_choose_ok);
		NO = (Button) findViewById(R.id.fingermark_input_pwd_choose_no);
		editText = (EditText) findViewById(R.id.fingermark_input_pwd);
		checkBox = (CheckBox) findViewById(R.id.cb_auto_fingermark_input_pwd);

		button = (ImageView) findViewById(R.id.fingermark_ib_input_lookpassword);
		button.setOnClickListener(this);

		OK.setOnClickListener(this);
		NO.setOnClickListener(this);

		// The box is checked before the listeners below are attached, so this first check changes
		// neither Remember nor check_flag.
		checkBox.setChecked(true);

		View.OnClickListener ocl = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// CompoundButton toggles before it calls the click listener, so this sees the new
				// state. Unchecking is handled here; checking is handled by the change listener
				// below.
				if (!((CheckBox) arg0).isChecked()) {
					Remember = "00";
					check_flag = 1;
				}
			}
		};

		CompoundButton.OnCheckedChangeListener occl = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {

					Remember = "01";
					check_flag = 1;
				}
			}
		};

		checkBox.setOnClickListener(ocl);
		checkBox.setOnCheckedChangeListener(occl);

	}

	/***
	 * 延时 ms毫秒
	 * 
	 * @param ms
	 */
	private void delay(int ms) {

		try {
			Thread.currentThread();
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {// 密码显示开关，点击一下，密码显示，
		// 在点击一下 密码就不显示
		case R.id.fingermark_ib_input_lookpassword:
			if (isHidden) {
				editText.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				button.setBackgroundResource(R.drawable.eye_open_pressed);
			} else {
				// 密码隐藏
				editText.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				button.setBackgroundResource(R.drawable.eye_open);
			}
			isHidden = !isHidden;
			editText.postInvalidate();
			// 切换后将EditText光标置于末尾
			CharSequence charSequence = editText.getText();
			if (charSequence instanceof Spannable) {
				Spannable spanText = (Spannable) charSequence;
				Selection.setSelection(spanText, charSequence.length());
			}
			break;
		// 确定
		case R.id.fingermark_input_pwd_choose_ok:
			password = editText.getText().toString().trim();
			Log.v("dev", "password = " + (password.equals("123")));
			// The trimmed entry needs at least six characters. For example, "12345" is flagged
			// here without being compared to Password.
			if (TextUtils.isEmpty(password) || password.length() < 6) {
				editText.setError(getResources().getText(
						R.string.regiest_input_pwd));
				UIUtils.setHasTheFocus(editText);
			}

			else {
				// Password may be the cached value or one just delivered by a "1c" reply,
				// depending on whether that reply has arrived yet.
				if (!password.equals(Password)) {

					editText.setError(getResources().getText(
							R.string.password_error));
					UIUtils.setHasTheFocus(editText);

				} else {

					Log.d("dev1", "dev 1b|" + address + "|");
					// The outcome comes back later as a "b1" reply handled by the receiver;
					// nothing here waits for it.
					ClientSender.SendPacketFingermarkOpen(this, 282, address,
							password);
					Log.v("dev", "check_flag = " + check_flag);
					if (check_flag == 1) {

						SharedPreferences sharedPreferences = getSharedPreferences(
								"fingermarkSave", 0);
						SharedPreferences.Editor editor = sharedPreferences.edit();
						Log.v("dev", "Remember3 = " + Remember);
						editor.putString(address, Remember);
						editor.commit();
					}

					// The password is written on every matching OK, so the next onStart can
					// prefill it when the stored flag parses to 1.
					SharedPreferences sp_BinPassword = getSharedPreferences(
							"fingermarkSavePassword", 0);
					SharedPreferences.Editor editor_BinPassword = sp_BinPassword.edit();
					editor_BinPassword.putString(address, password);
					editor_BinPassword.commit();
				}
			}
			break;
		// 返回
		case R.id.fingermark_input_pwd_choose_no:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStart() {

		// The receiver is registered before the read request goes out, so the reply is not missed.
		// onStop unregisters it, which keeps one registration per start.
		fingermarkRecerive = new FingermarkRecerive();
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("com.britera.device.FingermarkPassworkActivity");
		registerReceiver(fingermarkRecerive, filter2);
		Log.d("clocktimer", "start light----111111");

		ClientSender.SendPacketFingermarkReadPwd(this, 280, address);
		SharedPreferences sp_BinPassword = getSharedPreferences(
				"fingermarkSavePassword", 0);
		Password = sp_BinPassword.getString(address, "123456");

		SharedPreferences sharedPreferences = getSharedPreferences(
				"fingermarkSave", 0);
		// The stored flag is parsed as hex. "01" gives 1 and prefills the password, and "00" gives
		// 0. With nothing stored, the default "011" gives 17, so the field starts empty.
		int Remember2 = Integer.parseInt(
				sharedPreferences.getString(address, "011"), 16);

		Log.v("dev", "Remember2 = " + Remember2);

		if (Remember2 == 1) {
			checkBox.setChecked(true);
			editText.setText(Password);
			password = editText.getText().toString().trim();
		}else {
			checkBox.setChecked(false);
			editText.setText("");
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		unregisterReceiver(fingermarkRecerive);
		Log.d("clocktimer", "stop light----111111");
		super.onStop();
	}

	private class FingermarkRecerive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String recvStr = intent.getStringExtra("recvStr");
			String[] all;
			Log.v("dev", "all received");

			// Replies are split on '|', and field 0 selects the kind. "1c" carries a password in
			// field 3 and is cached under the address. For "b1", field 2 equal to "70" shows the
			// success toast; any other value shows the failure toast.
			if (address != null) {
				all = recvStr.split("\\|");

				if (all[0].equals("1c")) {
					Password = all[3];
					SharedPreferences sharedpreferences = FingermarkInputPwdActivity.this
							.getSharedPreferences("fingermarkSavePassword", 0);
					SharedPreferences.Editor editor = sharedpreferences.edit();
					editor.putString(address, Password);
					editor.commit();
				} else if (all[0].equals("b1")) {
					if (all[2].equals("70")) {
						Toast.makeText(FingermarkInputPwdActivity.this,
								R.string.open_lock_success, Toast.LENGTH_LONG)
								.show();
						// Waits 500 ms on the thread delivering the broadcast, then closes the
						// prompt.
						delay(500);
						finish();
					} else {
						Toast.makeText(FingermarkInputPwdActivity.this,
								R.string.open_lock_failed, Toast.LENGTH_LONG)
								.show();
					}
				}

			}

		}

	}
}
