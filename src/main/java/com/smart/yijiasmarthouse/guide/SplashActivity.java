/*
 * Shows a splash screen that fades its layout in over 1.5 seconds. When the fade ends, a message
 * to the handler opens the register screen if no username is stored, or the login screen if one
 * is, and the splash then finishes. In parallel, a worker thread handles the database: on a first
 * launch it opens the database once and stores the guide flag. On later launches it compares a
 * stored language code with the system language and, when they differ, rebuilds the tables from a
 * language-specific SQL script in assets. A launch from a notification tap finishes at once when
 * other screens of the app already exist in the task.
 */
package com.smart.yijiasmarthouse.guide;

import SmartHouse.PSTools.PSTool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.RelativeLayout;

import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBDevice;
import com.smart.yijiasmarthouse.db.DBHelper;
import com.britera.global.BaseActivity;
import com.britera.news.NewLoginActivity;
import com.britera.news.RegisterActivity;
import com.britera.news.util.SPUtils;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.galvonex.smarthouse.ljq.utils.LogUtils;
import com.galvonex.smarthouse.ljq.utils.SystemUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLDecoder;

public class SplashActivity extends BaseActivity {
	private static final String KEY_GUIDE_ACTIVITY = "guide_activity";
	private static final String SHAREDPREFERENCES_NAME = "my_pref";
	/**
	 * Message codes read by mHandler; the animation listener sends SWITCH_MAINACTIVITY.
	 */
	private static final int SWITCH_MAINACTIVITY = 1000;
	private static final int SWITCH_GUIDACTIVITY = 1001;
	private RelativeLayout mLayout;

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent mIntent = new Intent();
			switch (msg.what) {
			case SWITCH_MAINACTIVITY:
				String username = SPUtils.readData(SplashActivity.this,
						"username", null);
				// isEmpty covers both the null default and a stored empty string, so either case
				// leads to registration.
				if (TextUtils.isEmpty(username)) {
					mIntent.setClass(SplashActivity.this, RegisterActivity.class);
					mIntent.putExtra("isAutoLogin", true);
					startActivity(mIntent);
					finish();
				}else{
					mIntent.setClass(SplashActivity.this, NewLoginActivity.class);
					mIntent.putExtra("isAutoLogin", true);
					startActivity(mIntent);
					finish();
				}
				break;
			case SWITCH_GUIDACTIVITY:
				mIntent.setClass(SplashActivity.this, GuideActivity.class);
				startActivity(mIntent);
				finish();
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A non-null click result is treated as a notification launch; when the activity is not
		// the task root, the splash stops before setting a layout or starting threads.
		XGPushClickedResult click = XGPushManager.onActivityStarted(this);
		if (click == null) {

		} else {
			if (isTaskRoot()) {
				// Opened from a notification with no other screen of the app: the splash goes on.
			} else {
				finish();
				return;
			}
		}
		setContentView(R.layout.activity_splash);
		// Must run after setContentView; initAnimation starts the fade on mLayout, and that fade
		// drives navigation.
		mLayout = (RelativeLayout) findViewById(R.id.activity_splash);
		initAnimation();

		SystemUtils.LanguageEnum lan = SystemUtils.getSystemLanguage(this);
		boolean debug = PSTool.getSoftwareVer(this);
		if (debug) {
			if (lan == SystemUtils.LanguageEnum.CN) {
			}
		}
		// Compared by class name only for a null or empty check; the answer comes from the stored
		// guide flag.
		boolean mFirst = isFirstEnter(this, this.getClass().getName());
		if (mFirst) {

			new Thread(new Runnable() {
				@Override
				public void run() {
					// Opening and closing a writable database on the worker thread lets any
					// creation work happen off the UI thread; the flag written afterwards sends
					// later launches to the language branch below.
					DBHelper db = DBHelper.getDBHelper(SplashActivity.this);
					db.getWritableDatabase().close();
					db.close();
					SharedPreferences settings = getSharedPreferences(
							SHAREDPREFERENCES_NAME, 0);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString(KEY_GUIDE_ACTIVITY, "false");
					editor.commit();
				}

			}).start();

		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Stored codes match languages as checked below: 1 for CN, 2 for TW, 0 for any
					// other. For example, a TW system with a stored 1 calls updateLanDB(TW), which
					// runs twdbtest.sql; a matching pair does nothing.
					int lanInt = com.galvonex.smarthouse.ljq.utils.SPUtils.readIntegerData(SplashActivity.this,
							"loginuser", "up_language",0);
					LogUtils.sf("语言检测-->> lanInt="+lanInt+",lan="+lan.name());
					if (lan == SystemUtils.LanguageEnum.CN) {
						if (lanInt == 1) {
							
						} else {
							updateLanDB(lan);
						}

					} else if (lan == SystemUtils.LanguageEnum.TW) {
						if (lanInt == 2) {
							
						} else {
							updateLanDB(lan);
						}

					} else {
						if (lanInt == 0) {
							
						} else {
							updateLanDB(lan);
						}

					}
				}

			}).start();

		}
	}

	private void updateData() {
		int currentVersion;
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			currentVersion = info.versionCode;

			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(this);
			int lastVersion = prefs.getInt("VERSION_KEY", 0);
		
			if (lastVersion == 0) {
				// Record the new version code.
				prefs.edit().putInt("VERSION_KEY", currentVersion).commit();
			}else if (currentVersion > lastVersion && lastVersion>0) {
				System.out
						.println("SplashActivity.updateData------------------------------------------");
				DBDevice.deleteAll(this);
				DBHelper db = DBHelper.getDBHelper(this);
				SQLiteDatabase write = db.getWritableDatabase();
				write.beginTransaction();
				write.execSQL("DELETE  FROM T_BaseDeviceCatePic");
				executeAssetsSQLNEW(write, "dbtest.sql");
				write.setTransactionSuccessful();
				write.endTransaction();
				write.close();
				db.close();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears device records through DBDevice, drops thirteen tables and recreates them from the
	 * script for the given language, all inside one transaction on the writable database.
	 */
	private void updateLanDB(SystemUtils.LanguageEnum lan) {
		DBDevice.deleteAll(this);
		DBHelper db = DBHelper.getDBHelper(this);
		SQLiteDatabase write = db.getWritableDatabase();
		write.beginTransaction();
		write.execSQL("drop table T_Floor");
		write.execSQL("drop table T_Room");
		write.execSQL("drop table T_Device");
		write.execSQL("drop table T_Timer");
		write.execSQL("drop table T_SceneDevice");
		write.execSQL("drop table T_SecuritySetup");
		write.execSQL("drop table T_Personal");
		write.execSQL("drop table T_Detection");
		write.execSQL("drop table T_Scene");
		write.execSQL("drop table T_BaseRoom");
		write.execSQL("drop table T_BaseDeviceCatePic");
		write.execSQL("drop table T_BaseDeviceCate");
		write.execSQL("drop table T_Aircenter");
		// 新建表
		if (lan == SystemUtils.LanguageEnum.CN) {
			executeAssetsSQL(write, "dbtest.sql");
		}else if (lan == SystemUtils.LanguageEnum.TW) {
			executeAssetsSQL(write, "twdbtest.sql");
		}else{
			executeAssetsSQL(write, "endbtest.sql");
		}
		// Marking the transaction successful before endTransaction makes the drops and script
		// commit together.
		write.setTransactionSuccessful();
		write.endTransaction();
		write.close();
		db.close();
	}
	
	/**
	 * Parses the script like executeAssetsSQL but executes only statements starting with "insert
	 * into T_BaseDeviceCatePic", refilling that table after its rows were deleted.
	 */
	private void executeAssetsSQLNEW(SQLiteDatabase db, String schemaName) {
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(getAssets().open(
					"schema/" + schemaName)));
			String line;
			String buffer = "";
			while ((line = in.readLine()) != null) {
				buffer += line;
				if (line.trim().endsWith(";")) {
					buffer = URLDecoder.decode(buffer, "UTF-8");
					Log.d("db", "execSQL:" + buffer);
					if (!buffer.contains("T_Video")) {
						if (buffer.trim().startsWith("insert into T_BaseDeviceCatePic")) {
							System.out.println(buffer);
							db.execSQL(buffer.replace(";", ""));
						}
					}
					buffer = "";
				}
			}
		} catch (IOException e) {
			Log.e("db-error", e.toString());
		} finally {

			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Log.e("db-error", e.toString());
				}
			}
		}
	}

	/**
	 * Reads schema/<name> from assets line by line and joins lines with no separator until a line
	 * whose trimmed text ends in ';'. It URL-decodes that statement, skips it if it mentions
	 * T_Video, removes every ';' and executes it. For example, "create table A (" then "id int);"
	 * becomes "create table A (id int)". Text after the last ';' is never run.
	 */
	private void executeAssetsSQL(SQLiteDatabase db, String schemaName) {
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(getAssets().open(
					"schema/" + schemaName)));
			String line;
			String buffer = "";
			while ((line = in.readLine()) != null) {
				buffer += line;
				if (line.trim().endsWith(";")) {
					// URLDecoder turns '+' into a space and %xx sequences into characters, so
					// scripts must encode literal plus and percent signs.
					buffer = URLDecoder.decode(buffer, "UTF-8");
					Log.d("db", "execSQL:" + buffer);
					if (!buffer.contains("T_Video")) {
						db.execSQL(buffer.replace(";", ""));
					}
					buffer = "";
				}
			}
		} catch (IOException e) {
			// A read error is only logged; statements already executed stay in the caller's
			// transaction.
			Log.e("db-error", e.toString());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Log.e("db-error", e.toString());
				}
			}
		}
	}

	/**
	 * Returns true unless the stored guide flag equals "false", ignoring case; a missing key reads
	 * as "" and counts as a first launch.
	 */
	private boolean isFirstEnter(Context context, String className) {
		if (context == null || className == null
				|| "".equalsIgnoreCase(className))
			return false;
		String mResultStr = context.getSharedPreferences(
				SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).getString(
				KEY_GUIDE_ACTIVITY, "");
		if (mResultStr.equalsIgnoreCase("false"))
			return false;
		else
			return true;
	}

	private void initAnimation() {
		// Fades from half to full opacity over 1500 ms; fillAfter keeps the layout opaque after
		// the end.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1f);
		alphaAnimation.setDuration(1500);
		alphaAnimation.setFillAfter(true);
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(alphaAnimation);
		animationSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Message.obtain takes a message from the shared pool; the handler decides the
				// next screen.
				Message msg = Message.obtain();
				msg.what = SWITCH_MAINACTIVITY;
				mHandler.sendMessage(msg);
			}
		});
		mLayout.startAnimation(animationSet);
	}
}
