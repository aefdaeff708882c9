/*
 * Registration screen that checks the account, e-mail and password fields, then posts a
 * registration request whose progress and outcome reach the activity's Handler as message codes
 * that swap the form for a progress view and back. Code 2001 is sent locally before the request
 * starts; the same handler is passed to HttpConnectProtocol.connectNet, so the other codes arrive
 * through that object. Success, cancel and Back all return to LoginActivity carrying the typed
 * account. A LAN login path skips registration: it broadcasts to the socket service, updates the
 * stored login type in shared preferences and opens MainActivity, or asks the user to turn on
 * Wi-Fi.
 */
package com.galvonex.smarthouse.ljq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBDevice;
import com.smart.yijiasmarthouse.db.DBUser;
import com.smart.yijiasmarthouse.main.LoginActivity;
import com.smart.yijiasmarthouse.main.MainActivity;
import com.britera.device.SysApplication;
import com.britera.global.BaseActivity;
import com.galvonex.smarthouse.ljq.httputils.ResponseInfo;
import com.galvonex.smarthouse.ljq.protocol.HttpConnectProtocol;
import com.galvonex.smarthouse.ljq.protocol.HttpPostProtocol;
import com.galvonex.smarthouse.ljq.utils.LogUtils;
import com.galvonex.smarthouse.ljq.utils.SPUtils;
import com.galvonex.smarthouse.ljq.utils.StringUtils;
import com.galvonex.smarthouse.ljq.utils.SystemUtils;
import com.galvonex.smarthouse.ljq.utils.UIUtils;
import com.galvonex.smarthouse.ljq.view.TextViewDialog;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 */
public class RegistAccountActivity extends BaseActivity {
	private EditText mEt_num;
	private EditText mEt_pwd;
	private EditText mEt_rpwd;
	private EditText mEmail;
	private ImageView mTv_num; //删除qq号
	private ImageView mTv_pwd; //删除qq密码
	private ImageView mTv_rpwd; //删除注册qq密码
	private ImageView mTv_mEmail; //删除email
	private Button mBt_regiest; //注册
	private TextView mBt_cancel; //取消
	private ProgressBar mProgress; //注册进度条
	private TextView mTv_ongoing; //注册进行中
	private LinearLayout mLinearLa;
	private TextView mLanLogin;   //局域网登录
	/**
	 * Created on the first LAN login tap without Wi-Fi and reused afterwards, so its text follows
	 * the system language of that first tap.
	 */
	private TextViewDialog mHintDialog;  //wifi提示弹出框
	LoginActivity loginActivity ;

	/**
	 * Created as a field initializer, so the no-argument Handler binds to the looper of the thread
	 * constructing the activity, the main thread, which lets every case below touch views
	 * directly.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Success: keep the status text showing the success message for 2000 ms, then go back
			// to the login screen.
			case 2000:
				mTv_ongoing.setText(getResources().getString(R.string.regiest_succeed));
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						finishIntent();
					}
				}, 2000);
				break;
			// Registration started: hide every input and button and show only the spinner and
			// status text; 2002 and 2003 reverse this after a delay.
			case 2001:
				mLinearLa.setVisibility(View.GONE);
				mEt_num.setVisibility(View.GONE);
				mEt_pwd.setVisibility(View.GONE);
				mEt_rpwd.setVisibility(View.GONE);
				mBt_regiest.setVisibility(View.GONE);
				mBt_cancel.setVisibility(View.GONE);
				mEmail.setVisibility(View.GONE);

				mProgress.setVisibility(View.VISIBLE);
				mTv_ongoing.setVisibility(View.VISIBLE);
				mTv_ongoing.setText(getResources().getText(R.string.regiest_is_to));
				break;
			// Failure: show the failure text, then restore the form 2000 ms later exactly as 2001
			// hid it; unlike 2003 this case does not hide the form itself, so it relies on 2001
			// having run first.
			case 2002:
				mTv_ongoing.setText(getResources().getString(R.string.refiestfails));
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						mLinearLa.setVisibility(View.VISIBLE);
						mEt_num.setVisibility(View.VISIBLE);
						mEt_pwd.setVisibility(View.VISIBLE);
						mEt_rpwd.setVisibility(View.VISIBLE);
						mBt_regiest.setVisibility(View.VISIBLE);
						mBt_cancel.setVisibility(View.VISIBLE);
						mEmail.setVisibility(View.VISIBLE);

						mProgress.setVisibility(View.GONE);
						mTv_ongoing.setVisibility(View.GONE);
					}
				}, 2000);
				// msg.obj must be a ResponseInfo<String> whose result is a JSON object; a non-JSON
				// body or a missing "err" key goes to the JSONException branch and is only logged,
				// so the user sees just the generic failure text.
				@SuppressWarnings("unchecked")
				ResponseInfo<String> responseInfo = (ResponseInfo<String>) msg.obj;
				String resu = responseInfo.result;
				try {
					JSONObject jsonObject = new JSONObject(resu);
					String err = jsonObject.getString("err");
					String rerr = new String(err.getBytes("UTF-8"));
					LogUtils.sf(err+":UTF-8解析:"+rerr);
				} catch (JSONException e) {
					e.printStackTrace();
					LogUtils.sf("json数据解析发生异常:");
				} catch (UnsupportedEncodingException e) {
					LogUtils.sf("UTF-8解析异常:");
					e.printStackTrace();
				}
				break;
			// Network error: hides the form itself and shows the network message, then restores
			// the form after 2000 ms, so it works whether or not 2001 came first.
			case 2003:
				mLinearLa.setVisibility(View.GONE);
				mEt_num.setVisibility(View.GONE);
				mEt_pwd.setVisibility(View.GONE);
				mEt_rpwd.setVisibility(View.GONE);
				mBt_regiest.setVisibility(View.GONE);
				mBt_cancel.setVisibility(View.GONE);
				mEmail.setVisibility(View.GONE);

				mProgress.setVisibility(View.VISIBLE);
				mTv_ongoing.setVisibility(View.VISIBLE);
				mTv_ongoing.setText(getResources().getText(R.string.regiest_network_anomalies));

				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						mLinearLa.setVisibility(View.VISIBLE);
						mEt_num.setVisibility(View.VISIBLE);
						mEt_pwd.setVisibility(View.VISIBLE);
						mEt_rpwd.setVisibility(View.VISIBLE);
						mBt_regiest.setVisibility(View.VISIBLE);
						mBt_cancel.setVisibility(View.VISIBLE);
						mEmail.setVisibility(View.VISIBLE);

						mProgress.setVisibility(View.GONE);
						mTv_ongoing.setVisibility(View.GONE);
					}
				}, 2000);
				break;
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loginActivity = new LoginActivity();

		// initView must run before initEvent, because initEvent attaches listeners to the views
		// that initView looks up.
		initView();
		initEvent();

	}

	private void initView() {
		setContentView(R.layout.activity_regiestaccount);
		RelativeLayout rl=(RelativeLayout) findViewById(R.id.rl_root_regiest);
		setBarTintColor(rl);	
		mEt_num = (EditText) findViewById(R.id.et_regiest_qqNum);
		mEt_pwd = (EditText) findViewById(R.id.et_regiest_qqpwd);
		mEt_rpwd = (EditText) findViewById(R.id.et_regiest_rqqpwd);
		mEmail = (EditText) findViewById(R.id.et_regiest_email);
		mTv_num = (ImageView) findViewById(R.id.ib_qqNum_delete_regiest);
		mTv_pwd = (ImageView) findViewById(R.id.ib_qqpwd_delete_regiest);
		mTv_rpwd = (ImageView) findViewById(R.id.ib_rqqpwd_delete_regiest);
		mTv_mEmail = (ImageView) findViewById(R.id.ib_email_delete_regiest);
		mBt_regiest = (Button) findViewById(R.id.btn_regiest);
		mBt_cancel = (TextView) findViewById(R.id.btn_login_regist_regiest);
		mProgress = (ProgressBar) findViewById(R.id.pb_regiest_progressbar);
		mTv_ongoing = (TextView) findViewById(R.id.tv_regiest_ongoing);
		mLinearLa = (LinearLayout) findViewById(R.id.linearLayout01);
		mLanLogin = (TextView) findViewById(R.id.btn_juyuwang_login_regiest);
		SysApplication.getInstance().addActivity(this);
	}

	private void initEvent() {

		/*返回登录*/
		mBt_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishIntent();
			}
		});
		/*删除QQ号*/
		mTv_num.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mEt_num.setText("");
			}
		});
		/* 删除QQ密码*/
		mTv_pwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mEt_pwd.setText("");
			}
		});
		/* 删除注册QQ密码*/
		mTv_rpwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mEt_rpwd.setText("");
			}
		});
		/*删除email*/
		mTv_mEmail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mEmail.setText("");
			}
		});
		/*局域网登录*/
		mLanLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lanLogin();

			}
		});
		/* 注册*/
		mBt_regiest.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Values are trimmed, so " abc " counts as three characters, while finishIntent
				// later passes the untrimmed account text.
				String num = mEt_num.getText().toString().trim();
				String pwd = mEt_pwd.getText().toString().trim();
				String rpwd = mEt_rpwd.getText().toString().trim();
				String email = mEmail.getText().toString().trim();

				// Checks run in a fixed order and stop at the first failure, which gets an error
				// and focus: account of at least 3 characters, e-mail passing
				// StringUtils.checkEmail, password of at least 6, then a non-empty matching
				// confirmation. For example "ab" stops at the account field even if every other
				// field is also wrong.
				if (!TextUtils.isEmpty(num) && num.length()>=3) {
					if (!TextUtils.isEmpty(email) && StringUtils.checkEmail(email)) {
						if (!TextUtils.isEmpty(pwd) && pwd.length()>=6) {
							if (TextUtils.isEmpty(rpwd)) {
								mEt_rpwd.setError(getResources().getText(R.string.regiest_input_rpwd));
								UIUtils.setHasTheFocus(mEt_rpwd);
							}else if (!pwd.equals(rpwd)) {
								mEt_rpwd.setError(getResources().getText(R.string.liangcishurubuyiyiang));
								UIUtils.setHasTheFocus(mEt_rpwd);
							}else{
								// The 2001 message is queued before the request starts, so the
								// form is hidden before any result message can arrive on the same
								// handler.
								Message msg = Message.obtain();
								msg.what = 2001;
								handler.sendMessage(msg);
								String json = HttpPostProtocol.regiestJson(num, email, pwd);
								HttpConnectProtocol.getInstance().connectNet(json, "https://account-service.example/service", handler);
							}
						}else {
							mEt_pwd.setError(getResources().getText(R.string.regiest_input_pwd));
							UIUtils.setHasTheFocus(mEt_pwd);
						}
					}else {
						mEmail.setError(getResources().getText(R.string.regiest_email_error));
						UIUtils.setHasTheFocus(mEmail);
					}
				}else {
					mEt_num.setError(getResources().getText(R.string.regiest_input_handy));
					UIUtils.setHasTheFocus(mEt_num);
				}
			}
		});
	}

	/**
	 * 局域网登录
	 */
	public void lanLogin(){
		if (SystemUtils.isWifiConnected(this)) {//判断是否有wifi连接
			Intent intent2 = new Intent();
			intent2.setAction("com.fenlanix.smarthouse.service.SocketConnection");
			intent2.putExtra("COMMAND", 3799);
			sendBroadcast(intent2);
			// The stored login type is read before the writes below, defaulting to LAN_YES when
			// nothing is stored; read afterwards it would always be LAN_YES.
			String upLoginType = SPUtils.readStringData(RegistAccountActivity.this, "loginuser", "juyuwangdenglu", "LAN_YES");

			Intent intent1 = new Intent(RegistAccountActivity.this,MainActivity.class);
			// Only when the previous type was LAN_YES does MainActivity get the "auto" extra;
			// otherwise every stored device row is deleted first.
			if (upLoginType.equals("LAN_YES")) {
				intent1.putExtra("auto", "auto");
			}else {
				breakConnectAndStopService();
			}
			// Marks the session as LAN: the token becomes the literal text "null", the login type
			// LAN_YES, and all IPC entries are set offline before MainActivity opens.
			SPUtils.writeData(RegistAccountActivity.this.getApplication(), "loginuser", "token", "null");
			SPUtils.writeData(RegistAccountActivity.this.getApplication(), "loginuser","juyuwangdenglu", "LAN_YES");
			editorMac();
			startActivity(intent1);
			overridePendingTransition(R.anim.prev_out,R.anim.prev_in); 
			// Finishing removes the registration screen from the back stack, so Back from
			// MainActivity does not return here.
			finish();
		}else {//如果wifi没有连接，提示选择

			if (mHintDialog == null) {
				String hint ;
				// The hint is picked from the system language: simplified Chinese, traditional
				// Chinese, or English for any other language.
				if (SystemUtils.getSystemLanguage(RegistAccountActivity.this) == SystemUtils.LanguageEnum.CN) {
					hint = "请先连接Wifi!";
				}else if (SystemUtils.getSystemLanguage(RegistAccountActivity.this) == SystemUtils.LanguageEnum.TW) {
					hint = "請先連接Wifi!";
				}else {
					hint = "Because you do not connect wifi,LAN login is not available.Please connect Wifi first!";
				}
				mHintDialog = new TextViewDialog(RegistAccountActivity.this, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mHintDialog.dismiss();
						// The positive button closes the dialog and opens the system Wi-Fi
						// settings; the negative one only closes it.
						Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);  
						startActivity(wifiSettingsIntent);
						overridePendingTransition(R.anim.prev_out,R.anim.prev_in); 
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mHintDialog.dismiss();
					}
				},
				getString(R.string.youhaotixing), 
				hint, 
				getString(R.string.qucontectwifi), 
				getString(R.string.cancel));
			}
			mHintDialog.showAtLocation(mLanLogin, Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * 删除全部设备数据
	 */
	private void breakConnectAndStopService(){
		DBDevice.deleteAll(RegistAccountActivity.this);
	}
	/**
	 * 切换登录方式 将所有IPC状态置为离线
	 */
	private void editorMac(){
		DBUser.updateIsIpcStateOffAll(RegistAccountActivity.this);
	}
	/**
	 * 跳转到登录页面
	 */
	private void finishIntent(){
		// Hands the raw account field text to LoginActivity as "account", so an empty form sends
		// an empty string, then finishes this screen.
		Intent intent = new Intent(RegistAccountActivity.this,LoginActivity.class);
		intent.putExtra("account", mEt_num.getText().toString());
		startActivity(intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back goes to the login screen instead of the default finish, the same path as the cancel
		// button.
		finishIntent();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that reach the activity itself, outside views that consume them, close the soft
		// keyboard before normal handling.
		SystemUtils.closeHintKbTwo(RegistAccountActivity.this);
		return super.onTouchEvent(event);
	}	
}
