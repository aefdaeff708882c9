/*
 * Edits one fingerprint lock, identified by the ADDRESS extra: renames it and changes its
 * password. A rename checks the name's UTF-8 length, updates the database row for fingerId, and
 * refreshes a matching desktop shortcut. It then broadcasts command 5080 with the image index
 * prefixed to the encoded name and returns result 20. A password change validates three fields and
 * sends command 281 with the remember flag. The receiver, registered between onStart and onStop,
 * stores the flag and the confirmation field in the fingermarkSave and fingermarkSavePassword
 * preferences on success. FingermarkInputPwdActivity reads both of these when it starts.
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

import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBDevice;
import com.smart.yijiasmarthouse.floor.RoomDeviceActivity;
import com.britera.global.BaseActivity;
import com.britera.sender.ClientSender;
import com.galvonex.smarthouse.ljq.dao.RFDeviceDao;
import com.galvonex.smarthouse.ljq.dao.ShortcutDao;
import com.galvonex.smarthouse.ljq.utils.LogUtils;
import com.galvonex.smarthouse.ljq.utils.StringUtils;
import com.galvonex.smarthouse.ljq.utils.SystemUtils;
import com.galvonex.smarthouse.ljq.utils.UIUtils;

import java.io.UnsupportedEncodingException;

public class FingermarkPassworkActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText editText1, editText2, editText3,mEt_userid_nike;
	private ImageView eye1, eye2, eye3,mIv_cancel;
	private CheckBox checkBox;
	private String deviceName;
	private String address;
	private String get_imagePath;
	private int value = 0;
	private int type;
	private int deviceId;
	private int scenetype;
	private int sceneAddress;
	private int sceneID;
	private int ischeck;
	private int cateId;
	/**
	 * Database id that the rename uses to update the stored name.
	 */
	private int fingerId;
	private int roomId;
	private String status;
	private ImageView sw;
	private static final String TAG = "SocketConnection";
	private boolean isHidden1 = true;
	private boolean isHidden2 = true;
	private boolean isHidden3 = true;
	private Button confirm_name,confirm_password;
	FingermarkRecerive fingermarkRecerive;
	RoomDeviceActivity roomDeviceActivity;
	/**
	 * Starts as "01", so a change made without touching the box is saved with the flag on.
	 * FingermarkInputPwdActivity parses "01" as 1 and prefills the password.
	 */
	private String Remember = "01";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fingermark);
		mIv_cancel = (ImageView) findViewById(R.id.fingermark_choose_fanhui);

		Intent intent = getIntent();
		deviceName = intent.getStringExtra("name");
		address = intent.getStringExtra("ADDRESS");
		
		get_imagePath = intent.getStringExtra("get_imagePath");
		roomDeviceActivity=new RoomDeviceActivity();
		
		type = intent.getIntExtra("type", 0);
		deviceId = intent.getIntExtra("deviceId", 0);
		scenetype = intent.getIntExtra("scenetype", 0);
		sceneAddress = intent.getIntExtra("sceneAddress", 0);
		sceneID = intent.getIntExtra("sceneID", 0);
		ischeck = intent.getIntExtra("ischeck", 0);
		cateId = intent.getIntExtra("cateId", 0);
		fingerId = intent.getIntExtra("fingerId", 0);
		roomId = intent.getIntExtra("roomId", 0);
		status = intent.getStringExtra("status");

		// Must run after the extras are read, because it copies deviceName into the name field.
		initdata();
		
		
		
		Log.v(TAG, "DIMMERSTATUS:" + status);

		// Same hex parse and 0..10 clamp of status as the password prompt; for example, "0c" (12)
		// becomes 10.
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
		
		mIv_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				FingermarkPassworkActivity.this.finish();
			}
		});
	}

	private void initdata() {
		
		mEt_userid_nike = (EditText) findViewById(R.id.fingermark_newname_save);
		
		mEt_userid_nike.setText(deviceName);
		
		editText1 = (EditText) findViewById(R.id.fingermark_et_qqNum);
		editText2 = (EditText) findViewById(R.id.fingermark_et_qqPwd);
		editText3 = (EditText) findViewById(R.id.fingermark_makesure_et_qqPwd);

		eye1 = (ImageView) findViewById(R.id.fingermark_ib_qqNum_delete);
		eye2 = (ImageView) findViewById(R.id.fingermark_ib_qqPwd_lookpassword);
		eye3 = (ImageView) findViewById(R.id.fingermark_makesure_ib_qqPwd_lookpassword);
		
		confirm_name=(Button)findViewById(R.id.fingermark_edit_name);
		confirm_password=(Button)findViewById(R.id.fingermark_edit_password);
		
		confirm_name.setOnClickListener(this);
		confirm_password.setOnClickListener(this);

			checkBox = (CheckBox) findViewById(R.id.cb_auto_fingermark);
			// The box is checked before its listeners exist, so Remember keeps its "01" default
			// until the user toggles it.
			checkBox.setChecked(true);

			View.OnClickListener ocl = new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The click listener runs after the toggle, so it sees the new state. It
					// handles only unchecking, and the change listener handles checking.
					if (!((CheckBox) arg0).isChecked()) {
						Remember = "00";
					}
				}
			};

			CompoundButton.OnCheckedChangeListener occl = new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {

						Remember = "01";
					}
				}
			};

			checkBox.setOnClickListener(ocl);
			checkBox.setOnCheckedChangeListener(occl);

		eye1.setOnClickListener(this);
		eye2.setOnClickListener(this);
		eye3.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.fingermark_ib_qqNum_delete:

			// This icon clears the first field; it has no masking toggle.
			editText1.setText("");

			break;

		case R.id.fingermark_ib_qqPwd_lookpassword:
			if (isHidden2) {
				editText2
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				eye2.setBackgroundResource(R.drawable.eye_open_pressed);
			} else {
				// 密码隐藏
				editText2
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				eye2.setBackgroundResource(R.drawable.eye_open);
			}
			isHidden2 = !isHidden2;
			editText2.postInvalidate();
			// 切换后将EditText光标置于末尾
			CharSequence charSequence1 = editText2.getText();
			if (charSequence1 instanceof Spannable) {
				Spannable spanText = (Spannable) charSequence1;
				Selection.setSelection(spanText, charSequence1.length());
			}
			break;
		case R.id.fingermark_makesure_ib_qqPwd_lookpassword:

			if (isHidden3) {
				editText3
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				eye3.setBackgroundResource(R.drawable.eye_open_pressed);
			} else {
				// 密码隐藏
				editText3
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				eye3.setBackgroundResource(R.drawable.eye_open);
			}
			isHidden3 = !isHidden3;
			editText3.postInvalidate();
			// 切换后将EditText光标置于末尾
			CharSequence charSequence3 = editText3.getText();
			if (charSequence3 instanceof Spannable) {
				Spannable spanText = (Spannable) charSequence3;
				Selection.setSelection(spanText, charSequence3.length());
			}
			break;
			
		case R.id.fingermark_edit_name:
			
			byte[] bytes = null;
			String d_name = mEt_userid_nike.getText().toString();
			  try {
				bytes = d_name.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			 
			 // Names of 15 or more UTF-8 bytes are rejected. Five CJK characters at 3 bytes each
			 // make 15 and are refused, while ASCII allows up to 14 characters.
			 if(bytes!=null&&bytes.length>=15){
					mEt_userid_nike.setError(getResources().getText(R.string.inputusernikenameerrhint));
					break;
				}
			 // An empty name (0 bytes) skips this block, so the screen stays open and nothing is
			 // saved.
			 if(bytes.length>=1){
				 SystemUtils.closeHintKbTwo(this);//关闭软键盘
					DBDevice.updateSecuirtyName(FingermarkPassworkActivity.this,d_name, fingerId);//更新数据库
					/**
					 * 如果为桌面快捷方式则通知快捷方式更新
					 */
					
				    if(ShortcutDao.getInstance().existsShortcut(FingermarkPassworkActivity.this,CrashApplication.mac,address)){
				    	ShortcutDao.getInstance().notifyChangeShortcut(FingermarkPassworkActivity.this);
				    }
				    
				    // 适用于RF的名字保存指令
					String index=RFDeviceDao.getInstance().getImgIndexByImgName(get_imagePath);
					LogUtils.sf("发送保存别名指令RF");
					
					Intent i1 = new Intent("com.fenlanix.smarthouse.service.SocketConnection");
					i1.putExtra("COMMAND", 5080);
					i1.putExtra("address", address);
					i1.putExtra("name", index+StringUtils.utf8Encoding(d_name));
					FingermarkPassworkActivity.this.sendBroadcast(i1);
					
					Intent i = new Intent();
					// Returns result code 20 with an empty intent, then closes the screen.
					setResult(20, i);
					finish();
			 }
			break;
			
		case R.id.fingermark_edit_password:
			
			// Command 280 is sent on every tap, before validation and regardless of its outcome.
			ClientSender.SendPacket(this, 280, address);
			String pwd1 = editText1.getText().toString().trim();
			String pwd2 = editText2.getText().toString().trim();
			String pwd3 = editText3.getText().toString().trim();

			// Checks run in order and stop at the first failure. The first and second fields each
			// need at least six trimmed characters. The third must be non-empty and equal to the
			// second.
			if (TextUtils.isEmpty(pwd1) || pwd1.length() < 6) {

				editText1.setError(getResources().getText(
						R.string.regiest_input_pwd));
				UIUtils.setHasTheFocus(editText1);
				
			}

			else if (TextUtils.isEmpty(pwd2) || pwd2.length() < 6) {
				editText2.setError(getResources().getText(
						R.string.regiest_input_pwd));
				UIUtils.setHasTheFocus(editText2);
			}

			else {

				if (TextUtils.isEmpty(pwd3)) {
					editText3.setError(getResources().getText(
							R.string.regiest_input_rpwd));
					UIUtils.setHasTheFocus(editText3);
					break;
				} else if (!pwd2.equals(pwd3)) {
					editText3.setError(getResources().getText(
							R.string.liangcishurubuyiyiang));
					UIUtils.setHasTheFocus(editText3);
				}

				else {
						// The first and third fields are sent together with Remember. The result
						// comes back to the receiver as a reply.
						ClientSender.SendPacketFingermarkChange(this, 281, Remember, address, pwd1, pwd3);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStart() {

		// The receiver is registered on every start and removed on every stop, so replies arriving
		// while the screen is stopped are not handled.
		fingermarkRecerive = new FingermarkRecerive();
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("com.britera.device.FingermarkPassworkActivity");
		registerReceiver(fingermarkRecerive, filter2);
		Log.d("clocktimer", "start light----111111");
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

			if (address != null) {
				all = recvStr.split("\\|");
				// Field 2 of the '|'-separated reply is read as hex. "80" gives 128, which saves
				// and closes; "00" gives 0, which shows the failure toast. Any other value is
				// ignored.
				int a = Integer.parseInt(all[2], 16);
				Log.v("dev", "all = " + a);
				if (a == 128) {
					Toast.makeText(FingermarkPassworkActivity.this,
							R.string.xiugaichengong1, Toast.LENGTH_LONG).show();
					
					SharedPreferences sharedPreferences = getSharedPreferences("fingermarkSave",
							0);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString(address, Remember);
					editor.commit();
					
					// The confirmation field is read again when the reply arrives, so the value
					// cached is whatever that field holds at that moment.
					String pwd3 = editText3.getText().toString().trim();
					
					SharedPreferences sp_BinPassword = getSharedPreferences("fingermarkSavePassword", 0);
					SharedPreferences.Editor editor_BinPassword =sp_BinPassword.edit();
					editor_BinPassword.putString(address, pwd3);
					editor_BinPassword.commit();
					
					FingermarkPassworkActivity.this.finish();
				}
				if (a == 0) {
					Toast.makeText(FingermarkPassworkActivity.this,
							R.string.xiugaishibai, Toast.LENGTH_LONG).show();
				}

			}

		}

	}
}
