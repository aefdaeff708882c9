/*
 * Builds the user-centre screen in code and keeps it in step with the login state. onCreate builds
 * the title bar, a scrolling list of entries and the logout button once, and onResume refills the
 * two user lines every time the screen comes back. Every clickable view has one of the ID_
 * constants as its id, and the single onClick switches on that id. Logging out always goes through
 * clearLogin, either from the confirm dialog here, which finishes with a result, or from the
 * static logout.
 */
package com.galvonex.smarthouse.ljq.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.britera.global.BaseActivity;
import com.britera.news.AlarmDataActivity;
import com.britera.news.ChangePhoneActivity;
import com.britera.news.ManageGatewayActivity;
import com.britera.news.NewLoginActivity;
import com.britera.news.util.SPUtils;
import com.galvonex.smarthouse.ljq.utils.DensityUtils;
import com.galvonex.smarthouse.ljq.utils.LogUtils;
import com.scott.crash.CrashApplication;

/**
 * 个人中心: shows the logged-in user and leads to changing the password, changing the phone
 * number, managing the gateway's users and the alarm log; "退出登录" forgets the saved token and
 * password and returns result 202 (extra "result" = 202), upon which MainActivity opens the login
 * screen. Its views are built in code.
 */
public class UserCenterActivity extends BaseActivity implements View.OnClickListener {

	/** The result (and extra "result") that tells the opener to log in again. */
	public static final int RESULT_RELOGIN = 202;

	/**
	 * View ids set with setId in buildContentView; onClick tells the views apart only by these
	 * values, so each must be distinct.
	 */
	private static final int ID_CHANGE_PASSWORD = 1;
	private static final int ID_CHANGE_PHONE = 2;
	private static final int ID_MANAGE_GATEWAY = 3;
	private static final int ID_ALARM_LOG = 4;
	private static final int ID_LOGOUT = 5;
	private static final int ID_BACK = 6;

	private TextView mTvNickName;
	private TextView mTvUserName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(buildContentView());
	}

	@Override
	protected void onResume() {
		super.onResume();
		showUser();
	}

	private int dp(float value) {
		return DensityUtils.dip2px(this, value);
	}

	private View buildContentView() {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFF2F2F2);

		// 标题栏
		LinearLayout titleBar = new LinearLayout(this);
		titleBar.setOrientation(LinearLayout.HORIZONTAL);
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		titleBar.setBackgroundColor(0xFF1E88E5);
		TextView back = new TextView(this);
		back.setId(ID_BACK);
		back.setText("<");
		back.setTextColor(Color.WHITE);
		back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		back.setGravity(Gravity.CENTER);
		back.setOnClickListener(this);
		titleBar.addView(back, new LinearLayout.LayoutParams(dp(48), dp(48)));
		TextView title = new TextView(this);
		title.setText("个人中心");
		title.setTextColor(Color.WHITE);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		title.setGravity(Gravity.CENTER);
		titleBar.addView(title, new LinearLayout.LayoutParams(0, dp(48), 1));
		// An empty view as wide as the back arrow sits on the other side, so the title between
		// them, which takes the rest of the width by weight 1, is centred on the whole bar.
		titleBar.addView(new View(this), new LinearLayout.LayoutParams(dp(48), dp(48)));
		root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setBarTintColor(titleBar);

		ScrollView scroll = new ScrollView(this);
		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(content);
		// Height 0 with weight 1 makes the scroll view take all the height left under the title
		// bar, so a long list scrolls while the bar stays put.
		root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		// 用户信息
		LinearLayout userBox = new LinearLayout(this);
		userBox.setOrientation(LinearLayout.VERTICAL);
		userBox.setBackgroundColor(Color.WHITE);
		userBox.setPadding(dp(16), dp(20), dp(16), dp(20));
		mTvNickName = new TextView(this);
		mTvNickName.setTextColor(Color.BLACK);
		mTvNickName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		userBox.addView(mTvNickName);
		mTvUserName = new TextView(this);
		mTvUserName.setTextColor(Color.GRAY);
		mTvUserName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		userBox.addView(mTvUserName);
		content.addView(userBox, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// 功能入口
		LinearLayout entries = new LinearLayout(this);
		entries.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams entriesLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		entriesLp.topMargin = dp(12);
		addEntry(entries, ID_CHANGE_PASSWORD, "修改密码");
		addEntry(entries, ID_CHANGE_PHONE, "更换手机号");
		addEntry(entries, ID_MANAGE_GATEWAY, "网关用户管理");
		addEntry(entries, ID_ALARM_LOG, "报警记录");
		content.addView(entries, entriesLp);

		// 退出登录
		Button logout = new Button(this);
		logout.setId(ID_LOGOUT);
		logout.setText("退出登录");
		logout.setTextColor(Color.RED);
		logout.setOnClickListener(this);
		LinearLayout.LayoutParams logoutLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				dp(48));
		logoutLp.setMargins(dp(16), dp(24), dp(16), dp(24));
		content.addView(logout, logoutLp);
		return root;
	}

	/**
	 * Adds one white, clickable row 50 dp high that reports to onClick with the given id.
	 */
	private void addEntry(LinearLayout parent, int id, String text) {
		TextView entry = new TextView(this);
		entry.setId(id);
		entry.setText(text);
		entry.setTextColor(Color.BLACK);
		entry.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		entry.setGravity(Gravity.CENTER_VERTICAL);
		entry.setBackgroundColor(Color.WHITE);
		entry.setPadding(dp(16), 0, dp(16), 0);
		entry.setClickable(true);
		entry.setOnClickListener(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50));
		// A 1-pixel gap (pixels, not dp) under each row lets the root's grey background show
		// through as a divider line.
		lp.bottomMargin = 1;
		parent.addView(entry, lp);
	}

	/** The logged-in user: the nickname, and the account (the phone number). */
	private void showUser() {
		// The values in CrashApplication come first; the saved preferences are read only when
		// those are empty.
		String nickName = CrashApplication.userNickName;
		if (TextUtils.isEmpty(nickName)) {
			nickName = SPUtils.readData(this, "nickName", "");
		}
		String userName = CrashApplication.userNmae;
		if (TextUtils.isEmpty(userName)) {
			userName = SPUtils.readData(this, "username", "");
		}
		// With no nickname anywhere, the account is shown on both lines: account A with an empty
		// nickname gives "A" on top and "账号: A" below.
		mTvNickName.setText(TextUtils.isEmpty(nickName) ? userName : nickName);
		// A null account shows as empty text instead of the word "null" that string concatenation
		// would produce.
		mTvUserName.setText("账号: " + (userName == null ? "" : userName));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case ID_BACK:
				finish();
				break;
			case ID_CHANGE_PASSWORD:
				startActivity(new Intent(this, ChangeThePasswordActivity.class));
				break;
			case ID_CHANGE_PHONE:
				ChangePhoneActivity.startActivity(this);
				break;
			case ID_MANAGE_GATEWAY:
				ManageGatewayActivity.startActivity(this);
				break;
			case ID_ALARM_LOG:
				AlarmDataActivity.startActivity(this);
				break;
			case ID_LOGOUT:
				// The logout asks first. "取消" has no listener, so it only closes the dialog and
				// leaves the login as it is.
				new AlertDialog.Builder(this)
						.setMessage("确定退出登录?")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The login is cleared before setResult and finish, so by the time
								// the opener gets the result, the saved token and password are
								// already gone.
								clearLogin(UserCenterActivity.this);
								Intent data = new Intent();
								// The same code goes out both as the result code and as the
								// "result" extra, so the opener can read it either way.
								data.putExtra("result", RESULT_RELOGIN);
								setResult(RESULT_RELOGIN, data);
								finish();
							}
						})
						.setNegativeButton("取消", null)
						.show();
				break;
			default:
				break;
		}
	}

	/**
	 * Forgets the login: the saved token and password that the login screens read (so that they
	 * do not log in by themselves again) and the token in memory. The account name stays, so the
	 * login screen shows it.
	 */
	private static void clearLogin(Context context) {
		LogUtils.sf("退出登录 user=" + CrashApplication.userNmae);
		// NewLoginActivity
		SPUtils.saveData(context, "token", "");
		SPUtils.saveData(context, "pwd", "");
		// LoginActivity (old)
		com.galvonex.smarthouse.ljq.utils.SPUtils.writeData(context, "loginuser", "token", "null");
		com.galvonex.smarthouse.ljq.utils.SPUtils.writeData(context, "loginuser", "password", "");
		CrashApplication.userToken = null;
		// getInstance is checked for null. When it is null, only the static token above has been
		// dropped.
		CrashApplication app = CrashApplication.getInstance();
		if (app != null) {
			app.setLoginInfo(null);
		}
	}

	/**
	 * Logs out from anywhere: forgets the login and opens the login screen in a new task, so
	 * that the screens of the logged-in user are closed.
	 */
	public static void logout(Context context) {
		// The login is cleared before the login screen starts, so that screen finds no saved token
		// to log in with.
		clearLogin(context);
		Intent intent = new Intent(context, NewLoginActivity.class);
		// NEW_TASK lets a non-Activity context such as a service start the screen. CLEAR_TASK,
		// which needs NEW_TASK, first removes every activity of the task, so back from the login
		// screen cannot return to a logged-in page.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
		// An Activity caller is finished as well; a plain Context has nothing to finish.
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}
}
