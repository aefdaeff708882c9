/*
 * Runs the login screen, which signs in to the online account with a two-step HTTP exchange or
 * skips it for a LAN-only entry, and keeps the user's choices in the "loginuser" preferences.
 * onCreate builds the views, restores the saved username and password, lets intent extras override
 * them, and may start a login at once. checkLogin posts a progress message and sends the login
 * request; the Handler gets each reply and uses loginSucess to tell the login reply from the
 * device-list reply. Replies are ignored unless the activity has been resumed. Both the online
 * path and the LAN path end by opening MainActivity and finishing this activity.
 */
package com.smart.yijiasmarthouse.main;

import SmartHouse.PSTools.PSTool;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBDevice;
import com.smart.yijiasmarthouse.db.DBUser;
import com.britera.global.BaseActivity;
import com.britera.news.RegisterActivity;
import com.galvonex.smarthouse.ljq.httputils.ResponseInfo;
import com.galvonex.smarthouse.ljq.protocol.HttpConnectProtocol;
import com.galvonex.smarthouse.ljq.protocol.HttpPostProtocol;
import com.galvonex.smarthouse.ljq.utils.LogUtils;
import com.galvonex.smarthouse.ljq.utils.SPUtils;
import com.galvonex.smarthouse.ljq.utils.SystemUtils;
import com.galvonex.smarthouse.ljq.utils.UIUtils;
import com.galvonex.smarthouse.ljq.view.TextViewDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private Button mBtn_wangjimima;
	private EditText mEt_qqNum;
	private EditText mEt_qqPwd;
	private Button login_Button;
	private TextView btn_login_regist;

	public static final int MENU_PWD_BACK = Menu.FIRST;
	public static final int MENU_HELP = Menu.FIRST + 1;
	public static final int MENU_EXIT = Menu.FIRST + 2;
	
	private TextView mTv_center;
	private ProgressBar mPb_progressbar;
	private TextView mTv_ongoing;
	private TextView mLanLogin;

	private ImageButton username_delete;
	private ImageButton mLookpassword;// qq密码显示与隐藏
	private CheckBox mCb_autologin;
	private boolean isShowMenu = false;
	/**
	 * Set true in onResume and false only in onDestroy, so a paused but living activity still
	 * handles replies; the Handler and startMainAactivity do nothing while it is false.
	 */
	private boolean isResume = false;
	/**
	 * Read only from the "isAutoLogin" intent extra in initData; when false, onCreate never starts
	 * a login on its own.
	 */
	private boolean isAutoLogin = false;

	/**
	 * True while the password is masked; the eye button flips it after each change, so it always
	 * matches the icon shown.
	 */
	private boolean isHidden = true;
	/**
	 * Once true, the Handler treats every reply as the device-list step, and even failures lead
	 * into MainActivity.
	 */
	private boolean loginSucess = false;
	/**
	 * Built on first use and then reused, so its text is fixed by the language at that first
	 * build.
	 */
	private TextViewDialog mHintDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		RelativeLayout mRl_login_layout = (RelativeLayout) findViewById(R.id.rl_login_layout);
		setBarTintColor(mRl_login_layout);
		// The flag is looked up by reflection, so a platform that lacks the field or hides it just
		// skips adding it.
		try {
			int flag = WindowManager.LayoutParams.class.getField(
					"FLAG_NEEDS_MENU_KEY").getInt(null);
			getWindow().addFlags(flag);
		} catch (NoSuchFieldException e) {
			// Ignore when this field doesn't exist
		} catch (IllegalAccessException e) {
			// Ignore when this field can't be accessed
		}
		// 初始化控件
		initView();
		// 初始化数据
		initData();
		// 初始化监听器
		initEvent();
		// Auto-login needs both restored fields to be non-empty and the intent to ask for it; an
		// "account" extra clears the password, so it blocks auto-login.
		if (!mEt_qqNum.getText().toString().equals("")
				&& !mEt_qqPwd.getText().toString().equals("") && isAutoLogin) {
			loginClient();
		}
	}

	private void initView() {
		// 登录
		login_Button = (Button) findViewById(R.id.btn_login);
		login_Button.setOnClickListener(this);
		// 标志
		if (PSTool.getSoftwareVer(this)) {
			SystemUtils.LanguageEnum mLan = SystemUtils
					.getSystemLanguage(this);
			if (mLan == SystemUtils.LanguageEnum.CN) {
				findViewById(R.id.image_logo).setVisibility(View.VISIBLE);
				SPUtils.writeIntegerData(this,
						"loginuser", "up_language", 1);
			} else {
				SPUtils.writeIntegerData(this,
						"loginuser", "up_language", 0);
				TextView textView = (TextView) this
						.findViewById(R.id.image_logo_text);
				textView.setText("N-House");
			}
		} else {
			TextView textView = (TextView) this
					.findViewById(R.id.image_logo_text);
			SystemUtils.LanguageEnum mLan = SystemUtils
					.getSystemLanguage(this);
			textView.setText("");
			findViewById(R.id.image_logo).setVisibility(View.GONE);
			findViewById(R.id.imglog).setVisibility(View.VISIBLE);
			if (mLan == SystemUtils.LanguageEnum.CN) {
				SPUtils.writeIntegerData(this,
						"loginuser", "up_language", 1);
				findViewById(R.id.imglog).setBackgroundResource(
						R.drawable.log3);
			} else if (mLan == SystemUtils.LanguageEnum.TW) {
				SPUtils.writeIntegerData(this,
						"loginuser", "up_language", 2);
				findViewById(R.id.imglog).setBackgroundResource(
						R.drawable.log3);
			} else {
				SPUtils.writeIntegerData(this,
						"loginuser", "up_language", 0);
				findViewById(R.id.imglog).setBackgroundResource(
						R.drawable.log4);
			}
		}

		// 注册
		btn_login_regist = (TextView) findViewById(R.id.btn_login_regist);

		btn_login_regist.setOnClickListener(this);

		// 忘记密码
		mBtn_wangjimima = (Button) findViewById(R.id.btn_wangjimima);

		mBtn_wangjimima.setOnClickListener(this);

		mEt_qqNum = (EditText) findViewById(R.id.et_qqNum);

		mEt_qqPwd = (EditText) findViewById(R.id.et_qqPwd);

		mPb_progressbar = (ProgressBar) findViewById(R.id.pb_login_progressbar);

		mTv_ongoing = (TextView) findViewById(R.id.tv_login_ongoing);

		mLanLogin = (TextView) findViewById(R.id.btn_juyuwang_login);

		mTv_center = (TextView) findViewById(R.id.tv_center);

		username_delete = (ImageButton) findViewById(R.id.ib_qqNum_delete);

		username_delete.setOnClickListener(this);

		mLookpassword = (ImageButton) findViewById(R.id.ib_qqPwd_lookpassword);

		mLookpassword.setOnClickListener(this);

		// 查看记住密码字段
		mCb_autologin = (CheckBox) findViewById(R.id.cb_auto_login);

		// The flag is stored as the text "true" or "false" and is missing on first run, so the
		// default "true" means remember the password.
		boolean isMemory = Boolean.parseBoolean(SPUtils.readStringData(
						getApplicationContext(), "loginuser", "issavepassword",
						"true"));

		if (isMemory) {// 记住密码
			mCb_autologin.setChecked(true);
			mEt_qqPwd.setText(SPUtils.readStringData(getApplicationContext(),
					"loginuser", "password", ""));
		} else {
			mCb_autologin.setChecked(false);
		}

		// The username is always restored, whatever the remember flag says.
		mEt_qqNum.setText(SPUtils.readStringData(
				getApplicationContext(),
				"loginuser", "username", ""));
	}

	private void initData() {

		Intent intent = getIntent();
		if (intent != null) {
			String account = intent.getStringExtra("account");
			isAutoLogin = intent.getBooleanExtra("isAutoLogin", false);

			LogUtils.sf("account:" + account);
			// An account passed in the intent replaces the restored username and clears the
			// password, so that user must type it in.
			if (!TextUtils.isEmpty(account)) {
				mEt_qqNum.setText(account);
				mEt_qqPwd.setText("");
			}
		}
	}

	private void initEvent() {
		// 自动登录
		mCb_autologin
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Stored as a string such as "false", which matches the
						// Boolean.parseBoolean reads in initView and the Handler.
						SPUtils.writeData(getApplicationContext(), "loginuser",
								"issavepassword", isChecked + "");

						// Unchecking also wipes the stored password, so turning the box back on
						// does not bring the old one back.
						if (!isChecked) {// 不记住密码
							mEt_qqPwd.setText("");
							SPUtils.writeData(getApplicationContext(),
									"loginuser", "password", "");
						}
					}
				});

		mLanLogin.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		isResume = true;
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		isResume = false;
		super.onDestroy();
	}

	/** 登錄在线账户 */
	private void loginClient() {
		// checkLogin runs before the emptiness test so that an empty field gets its error message
		// and focus from it.
		SystemUtils.closeHintKbTwo(this);
		checkLogin();
		if (TextUtils.isEmpty(mEt_qqNum.getText().toString().trim())
				|| TextUtils.isEmpty(mEt_qqPwd.getText().toString().trim())) {
			return;
		}
		// The default "LAN_YES" means a missing flag counts as a LAN session, so the first online
		// login after install, or after a LAN login, deletes all stored device records; the flag
		// is then set to "LAN_NO".
		String juyuwang_login = SPUtils.readStringData(this, "loginuser",
				"juyuwangdenglu", "LAN_YES");
		if (juyuwang_login.equals("LAN_YES")) {
			breakConnectAndStopService();
		}
		SPUtils.writeData(getApplication(), "loginuser", "juyuwangdenglu",
				"LAN_NO");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_login:// 登录按钮
				loginClient();
				break;
	
			case R.id.ib_qqNum_delete:// 清除qq号
				mEt_qqNum.setText("");
				break;
	
			case R.id.ib_qqPwd_lookpassword:// 查看密码
	
				// Switching to HideReturnsTransformationMethod shows the text, and
				// PasswordTransformationMethod masks it again.
				if (isHidden) {
					// 设置EditText文本为可见的
					mEt_qqPwd
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
					mLookpassword
							.setBackgroundResource(R.drawable.eye_open_pressed);
				} else {
					// 设置EditText文本为隐藏的
					mEt_qqPwd
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
					mLookpassword.setBackgroundResource(R.drawable.eye_open);
				}
	
				isHidden = !isHidden;
	
				mEt_qqPwd.postInvalidate();
	
				// Puts the cursor back at the end of the password once its display has changed.
				CharSequence charSequence = mEt_qqPwd.getText();
				if (charSequence instanceof Spannable) {
					Spannable spanText = (Spannable) charSequence;
					Selection.setSelection(spanText, charSequence.length());
				}
				break;
			case R.id.btn_login_regist:// 点击注册
				registAccount();
				break;
	
			case R.id.btn_juyuwang_login:// 局域网登录
				lanLogin();
				break;
	
			default:
				break;
		}
	}

	public void lanLogin() {
		// LAN login is allowed only with Wi-Fi connected; without it the hint dialog is shown
		// instead.
		Boolean isConnected = SystemUtils.isWifiConnected(this);
		if (isConnected) {
			Intent intent = new Intent();
			intent.setAction("com.fenlanix.smarthouse.service.SocketConnection");
			// The same COMMAND 3799 broadcast is sent by startMainAactivity before MainActivity
			// opens.
			intent.putExtra("COMMAND", 3799);
			sendBroadcast(intent);

			String juyuwang_login = SPUtils.readStringData(this, "loginuser",
					"juyuwangdenglu", "LAN_YES");
			Intent intome = new Intent(LoginActivity.this, MainActivity.class);
			// Coming from an earlier LAN session adds the "auto" extra; coming from an online
			// session deletes the device records first.
			if (juyuwang_login.equals("LAN_YES")) {
				intome.putExtra("auto", "auto");
			} else {
				breakConnectAndStopService();
			}
			// The literal text "null" is stored as the token, not an empty value.
			SPUtils.writeData(getApplication(), "loginuser", "token", "null");
			SPUtils.writeData(getApplication(), "loginuser", "juyuwangdenglu",
					"LAN_YES");
			editorMac();
			startActivity(intome);
			overridePendingTransition(R.anim.prev_out, R.anim.prev_in);
			finish();
		} else {
			// The hint is chosen by language only here, so later language changes don't reach an
			// existing dialog.
			if (mHintDialog == null) {
				String hint = "";
				if (SystemUtils.getSystemLanguage(this) == SystemUtils.LanguageEnum.CN) {
					hint = "请先连接Wifi!";
				} else if (SystemUtils.getSystemLanguage(this) == SystemUtils.LanguageEnum.TW) {
					hint = "請先連接Wifi!";
				} else {
					hint = "Because you do not connect wifi,LAN login is not available.Please connect Wifi first!";
				}
				mHintDialog = new TextViewDialog(this,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mHintDialog.dismiss();
                                // The confirm button opens the system Wi-Fi settings by action
                                // name; the cancel button only closes the dialog.
                                Intent intent = new Intent("android.settings.WIFI_SETTINGS");
								startActivity(intent);
								overridePendingTransition(R.anim.prev_out,
										R.anim.prev_in);
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mHintDialog.dismiss();
							}
						}, getString(R.string.youhaotixing), hint,
						getString(R.string.qucontectwifi),
						getString(R.string.cancel));
			}
			mHintDialog.showAtLocation(login_Button, Gravity.CENTER, 0, 0);
		}

	}

	/** 删除所有设备记录 */
	private void breakConnectAndStopService() {
		// Deletes every record through DBDevice.deleteAll; it runs when the LAN/online mode
		// changes or the username changes.
		DBDevice.deleteAll(this);
	}

	/** 编辑数据库 */
	private void editorMac() {
		// Calls DBUser.updateIsIpcStateOffAll on every stored record; both the LAN and online
		// paths call it before going on.
		DBUser.updateIsIpcStateOffAll(this);
	}

	/** 进入到主界面 */
	private void startMainAactivity() {
		// Skipped when the activity is not resumed, so a delayed call after onDestroy neither
		// opens MainActivity nor finishes.
		if (isResume) {
			Intent intent = new Intent();
			intent.setAction("com.fenlanix.smarthouse.service.SocketConnection");
			intent.putExtra("COMMAND", 3799);
			sendBroadcast(intent);
			Intent mIntent = new Intent();
			mIntent.setClass(this, MainActivity.class);
			startActivity(mIntent);
			overridePendingTransition(R.anim.prev_out, R.anim.prev_in);
			finish();
		}
	}

	/**
	 * json数据解析，并添加到数据库
	 * 
	 * @throws JSONException
	 */
	private void jsonPaseAndAddDevice(String result) throws JSONException {
		LogUtils.sf("解析json数据:" + result);
		JSONObject dataJson = new JSONObject(result);
		// "total" is read as a string and parsed; the loop trusts it, so a total bigger than the
		// "devices" array makes getJSONObject throw, and records added before that point stay.
		int total = Integer.parseInt(dataJson.getString("total"));
		for (int i = 0; i < total; i++) {
			JSONArray jsonArray = dataJson.getJSONArray("devices");
			JSONObject json = jsonArray.getJSONObject(i);
			String devname = json.getString("devname");
			String devid = json.getString("devid");
			LogUtils.sf("total = " + total + ",devname = " + devname
					+ ",devid = " + devid);
			// Ids with the "IPC" prefix lose it and are tagged "R2WiFi"; for example "IPC12345" is
			// stored as "12345", while other ids are stored unchanged with an empty tag.
			if (devid.startsWith("IPC")) {
				String d = devid.substring(3, devid.length());
				DBUser.AddOneRecord(getApplicationContext(), d, devname, 1, 0,
						"R2WiFi");
			} else {

				DBUser.AddOneRecord(getApplicationContext(), devid, devname, 1,
						0, "");
			}
		}
	}

	/** 检测登陆的用户名和密码 */
	private void checkLogin() {

		String userName = mEt_qqNum.getText().toString().trim();
		String pwd = mEt_qqPwd.getText().toString().trim();
		// The username is checked first, so only one error shows at a time and no request goes out
		// until both trimmed fields are non-empty.
		if (TextUtils.isEmpty(userName)) {
			mEt_qqNum.setError(getResources().getText(
					R.string.regiest_input_handy));
			UIUtils.setHasTheFocus(mEt_qqNum);
		} else if (TextUtils.isEmpty(pwd)) {
			mEt_qqPwd.setError(getResources().getText(
					R.string.regiest_input_pwd));
			UIUtils.setHasTheFocus(mEt_qqPwd);
		} else {
			// The progress message is queued before the request, so the form is hidden on the main
			// thread before any reply can come in.
			Message msg = Message.obtain();
			msg.what = 2001;
			handler.sendMessage(msg);
			String json = HttpPostProtocol.loginJson(userName, pwd);
			HttpConnectProtocol.getInstance().connectNet(json,
					"https://account.example/service", handler);
		}
	}

	/**
	 * Message codes: 2001 shows progress, 2000 is a successful reply, 2002 a rejected one and 2003
	 * a network failure; loginSucess decides whether a reply belongs to the login step or the
	 * device-list step.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (!isResume) {
				return;
			}
			switch (msg.what) {
			case 2001:// 正在加载
				// In the device-list step only the status text changes, because the form is
				// already hidden.
				if (loginSucess) {
					mTv_ongoing.setText(getResources().getString(
							R.string.zhengzaijianchawanguang));
					break;
				}
				login_Button.setVisibility(View.GONE);
				btn_login_regist.setVisibility(View.GONE);
				mEt_qqNum.setVisibility(View.GONE);
				mEt_qqPwd.setVisibility(View.GONE);
				mLanLogin.setVisibility(View.GONE);
				mLookpassword.setVisibility(View.GONE);
				username_delete.setVisibility(View.GONE);
				mCb_autologin.setVisibility(View.GONE);
				mTv_center.setVisibility(View.INVISIBLE);
	
				mPb_progressbar.setVisibility(View.VISIBLE);
	
				mTv_ongoing.setText(getResources().getString(
						R.string.login_is_to));
				mTv_ongoing.setVisibility(View.VISIBLE);
				break;
	
			case 2000:
				// 登录成功
				if (loginSucess) {
					// The second reply holds the device list; a parse error is only printed, and
					// the screen still reports success and opens MainActivity one second later.
					ResponseInfo<String> responseInfo = (ResponseInfo<String>) msg.obj;
					String result = responseInfo.result;
					try {
						jsonPaseAndAddDevice(result);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mTv_ongoing.setText(getResources().getString(
							R.string.yonghudatatongbuchenggong));
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							startMainAactivity();
						}
					}, 1000);
				} else {
					ResponseInfo<String> responseInfo = (ResponseInfo<String>) msg.obj;
					String json = responseInfo.result;
					try {
						JSONObject jsonobj = new JSONObject(json);
						// A reply with no "token" leaves the stored token as it was, and the
						// device-list request below uses that older value.
						String token = jsonobj.getString("token");
						SPUtils.writeData(getApplicationContext(), "loginuser",
								"token", token);
						LogUtils.sf("token received");
					} catch (JSONException e) {
						e.printStackTrace();
						LogUtils.sf("json数据解析错误");
					}
					// 记住密码
					if (Boolean.parseBoolean(SPUtils.readStringData(
									getApplicationContext(), "loginuser",
									"issavepassword", "true"))) {
						SPUtils.writeData(getApplicationContext(), "loginuser",
								"password", mEt_qqPwd.getText().toString()
								.trim());
					}
					String username = mEt_qqNum.getText().toString().trim();
					editorMac();
					String rusername = SPUtils.readStringData(
							getApplicationContext(), "loginuser", "username",
							"");
					// A different username from the one stored deletes the device records before
					// the new name is stored.
					if (!username.equals(rusername)) {
						breakConnectAndStopService();
					}
					SPUtils.writeData(getApplicationContext(), "loginuser",
							"username", username);
	
					// sendMessage only queues this message, so it runs after loginSucess is set
					// below and shows the gateway-check text, not the login form changes.
					Message msg2 = Message.obtain();
					msg2.what = 2001;
					handler.sendMessage(msg2);
	
					loginSucess = true;
					// The token is read back from the preferences here, not taken from the parsed
					// reply.
					String json2 = HttpPostProtocol
							.getDevicesListJson(SPUtils.readStringData(
									getApplicationContext(), "loginuser",
									"token", ""));
					HttpConnectProtocol.getInstance().connectNet(json2,
							"https://account.example/service", handler);
				}
				break;
			case 2002:
				// 登录失败
				if (loginSucess) {
					mTv_ongoing.setText(getResources().getString(
							R.string.jianchawangguanshibai));
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							startMainAactivity();
						}
					}, 1000);
				} else {
					ResponseInfo<String> responseInfo = (ResponseInfo<String>) msg.obj;
					String json = responseInfo.result;
					try {
						new JSONObject(json);
					} catch (JSONException e) {
						e.printStackTrace();
						LogUtils.sf("json数据解析错误");
					}
					// A rejected login shows the wrong-password text, then after one second brings
					// the form back with the password cleared and focused.
					mTv_ongoing.setText(getResources().getString(
							R.string.mimacuowu));
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							login_Button.setVisibility(View.VISIBLE);
							btn_login_regist.setVisibility(View.VISIBLE);
							mEt_qqNum.setVisibility(View.VISIBLE);
	
							mEt_qqPwd.setVisibility(View.VISIBLE);
							mCb_autologin.setVisibility(View.VISIBLE);
							mEt_qqPwd.setText("");
							UIUtils.setHasTheFocus(mEt_qqPwd);
							mLanLogin.setVisibility(View.VISIBLE);
							mLookpassword.setVisibility(View.VISIBLE);
	
							mTv_center.setVisibility(View.VISIBLE);
							mPb_progressbar.setVisibility(View.GONE);
							mTv_ongoing.setVisibility(View.GONE);
						}
					}, 1000);
				}
				break;
			case 2003:
				// 网络联接失败
				if (loginSucess) {
					mTv_ongoing.setText(getResources().getString(
							R.string.jianchawangguanshibai));
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							startMainAactivity();
						}
					}, 1500);
				} else {
					// In the login step the network error stays on screen for one second, then the
					// form comes back with the typed password kept.
					mTv_ongoing.setText(getResources().getString(
							R.string.regiest_network_anomalies));
					mTv_ongoing.setVisibility(View.VISIBLE);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							login_Button.setVisibility(View.VISIBLE);
							btn_login_regist.setVisibility(View.VISIBLE);
							mEt_qqNum.setVisibility(View.VISIBLE);
	
							mEt_qqPwd.setVisibility(View.VISIBLE);
							mLanLogin.setVisibility(View.VISIBLE);
							mCb_autologin.setVisibility(View.VISIBLE);
							mLookpassword.setVisibility(View.VISIBLE);
	
							mTv_ongoing.setVisibility(View.GONE);
							mPb_progressbar.setVisibility(View.GONE);
	
							mTv_center.setVisibility(View.VISIBLE);
						}
					}, 1000);
				}
				break;
			}
			super.handleMessage(msg);
		};
	};

	/** 注册账户 */
	private void registAccount() {
		// The login screen is finished, so leaving registration does not return here.
		RegisterActivity.startActivity(this);
		finish();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity hides the soft keyboard.
		SystemUtils.closeHintKbTwo(this);
		return super.onTouchEvent(event);
	}

}
