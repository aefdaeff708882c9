/*
 * Runs a background service that registers the phone with the XG push SDK, uploads the stored
 * camera list through PushMessageUtils, and turns incoming alarm pushes into database rows and one
 * reusable notification. Camera-list changes arrive as broadcasts to AlarmSettingPushReceiver.
 * Each one edits the static mVideoList in disposeAlarmSetting and then re-sends the whole list via
 * setDeviceList. While isSetttingCurrent marks an upload in progress, new requests go into
 * mSettingQueue instead of starting another thread. Alarm pushes travel from onTextMessage through
 * mHandler to showNotification, which throttles them by the application's alarm level and
 * mNotificationCount.
 */
package com.galvonex.smarthouse.ljq.push;

import SmartHouse.PSTools.PSTool;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.util.Base64;
import android.widget.RemoteViews;

import com.smart.yijiasmarthouse.R;
import com.macrovideo.sdk.custom.DeviceInfo;
import com.macrovideo.sdk.push.PhoneClient;
import com.macrovideo.sdk.push.PushMessageUtils;
import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.db.DBVideoDAO;
import com.smart.yijiasmarthouse.db.dto.VideoDTO;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.galvonex.smarthouse.ljq.activity.VideoActivity;
import com.galvonex.smarthouse.ljq.bean.VideoAlarmBean;
import com.galvonex.smarthouse.ljq.dao.VideoAlarmDao;
import com.galvonex.smarthouse.ljq.utils.AlarmUtils;
import com.galvonex.smarthouse.ljq.utils.LogUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class XGPushService extends Service {
	private boolean isStart = true;
	private AlarmSettingPushReceiver mPushReceiver;
	private XGPushMessageReceiver mXGPushMsgReceiver;
	/**
	 * Camera list loaded from DBVideoDAO in onCreate and edited in place by disposeAlarmSetting.
	 * It is static so getDevice can search it without a service instance, and it stays null until
	 * onCreate has run.
	 */
	public static ArrayList<VideoDTO> mVideoList;
	private Thread mDisposeThread;
	/**
	 * Holds setting broadcasts that arrived while an upload was running; the worker loop takes
	 * them from the head, in arrival order.
	 */
	private LinkedList<Intent> mSettingQueue;
	/**
	 * Set at the start of disposeAlarmSetting and cleared at the end of setDeviceList.
	 * AlarmSettingPushReceiver reads it to choose between queueing an intent and starting a fresh
	 * thread.
	 */
	private boolean isSetttingCurrent = false;
	/**
	 * True while the worker thread is blocked in wait(), so the receiver calls notify only when
	 * something is waiting.
	 */
	private boolean isWait = false;

	/**
	 * Values of the "flag" extra that disposeAlarmSetting switches on; the receiver also treats 99
	 * as a request to stop the service.
	 */
	public static final int FLAG_ADD_IPC = 1;
	public static final int FLAG_ADD_IPCLIST = 2;
	public static final int FLAG_UPDATE_IPC = 3;
	public static final int FLAG_UPDATE_IPC_USER = 4;
	public static final int FLAG_DELETE_IPCLIST = 5;
	public static final int FLAG_SETTING_ALARMLEVEL = 11;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {

		// The queue must exist before the settings receiver is registered below, since onReceive
		// may add to it.
		mSettingQueue = new LinkedList<Intent>();
		isStart = true;
		disposeAlarmQueue();
		// Loaded before push registration starts, because the registration callback uploads this
		// list.
		mVideoList = DBVideoDAO.getVideoList(this);
		mPushReceiver = new AlarmSettingPushReceiver();
		IntentFilter mPushFilter = new IntentFilter();
		mPushFilter.addAction("com.galvonex.smarthouse.ljq.push.XGPushService.AlarmSettingPushReceiver");
		// From Android 13 on, the settings receiver is registered as not exported, so other apps
		// cannot deliver this action to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mPushReceiver, mPushFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mPushReceiver, mPushFilter);
		}

		mXGPushMsgReceiver = new XGPushMessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.tencent.android.tpush.action.PUSH_MESSAGE");
		filter.addAction("com.tencent.android.tpush.action.FEEDBACK");
		// Receives the push SDK's message and feedback actions, which the SDK turns into the
		// XGPushBaseReceiver callbacks below.
		registerReceiver(mXGPushMsgReceiver, filter);

		XGPushConfig.enableDebug(this, false);

		// Registration is asynchronous; its success callback later uploads the camera list on its
		// own thread.
		initRegiestAlarm();
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Only the local value changes here; it is logged and handed to the base implementation,
		// which decides the return value.
		flags = Service.START_STICKY;
		LogUtils.d(getClass().getName(), "onStartCommand flags=" + flags + ",startId=" + startId);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		XGPushManager.unregisterPush(this);
		// Clearing isStart ends the worker loop at its next check.
		isStart = false;
		if (mPushReceiver != null) {
			unregisterReceiver(mPushReceiver);
			mPushReceiver = null;
		}
		if (mXGPushMsgReceiver != null) {
			unregisterReceiver(mXGPushMsgReceiver);
			mXGPushMsgReceiver = null;
		}

		super.onDestroy();
	}

	private void initRegiestAlarm() {
		// On success, the SDK access key, access ID and token are read on the callback thread, and
		// the blocking phone registration and device upload then run on a new thread. On failure,
		// registration is retried after 10 seconds, each retry on a fresh thread, for as long as
		// it keeps failing.
		XGPushManager.registerPush(getApplicationContext(), new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				final String accesskey = XGPushConfig.getAccessKey(XGPushService.this);
				final long accessId = XGPushConfig.getAccessId(XGPushService.this);
				final String token = XGPushConfig.getToken(XGPushService.this);
				new Thread(new Runnable() {

					@Override
					public void run() {
						PhoneClient pC = new PhoneClient(token, "", accesskey, "YOUR_PUSH_SECRET_KEY",
								Long.valueOf(accessId), "strUserID", true, true, false, "", "cn");
						int regestPhone = PushMessageUtils.RegestPhone(pC);
						LogUtils.sf("regestPhone==" + regestPhone);
						// The device upload uses the token read above and runs only after
						// RegestPhone has returned.
						setDeviceList();

					}
				}).start();

			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				LogUtils.sf("注册失败,data=" + data + ",errcode=" + errCode + ",msg=" + msg);
				new Thread(new Runnable() {
					@Override
					public void run() {
						SystemClock.sleep(10000);
						initRegiestAlarm();
					}
				}).start();

			}
		});
	}

	/**
	 * Rebuilds a full DeviceInfo list from mVideoList and sends it in one call, so every change
	 * sends the whole list, not just the edited entry. Device IDs must be numeric strings:
	 * Integer.parseInt throws otherwise, and the upload does not happen.
	 */
	private void setDeviceList() {
		ArrayList<DeviceInfo> d_infos = new ArrayList<DeviceInfo>();
		String devid, name, macid, username, pwd, strip;
		for (int i = 0; i < mVideoList.size(); i++) {
			DeviceInfo info = new DeviceInfo();
			VideoDTO dto = mVideoList.get(i);
			devid = dto.getDevID();
			LogUtils.sf("devid=" + devid);
			info.setnDevID(Integer.parseInt(devid));
			name = dto.getName();
			info.setStrName(name);
			macid = dto.getMacid();
			info.setStrMac(macid);
			username = dto.getUser();
			info.setStrUsername(username);
			// Base64.DEFAULT ends its output with a newline, which trim strips. For example, the
			// password "abc" encodes to "YWJj\n" and is sent as "YWJj".
			pwd = new String(android.util.Base64.encode(dto.getPwd().getBytes(), Base64.DEFAULT));
			pwd = pwd.trim();
			info.setStrPassword(pwd);
			strip = dto.getStrip();
			info.setStrIP(strip);
			d_infos.add(info);
			LogUtils.sf("devid=" + devid + ",name=" + name + ",macid=" + macid + ",username=" + username
					+ ",strip=" + strip);
		}

		LogUtils.sf("视频列表-->>d_infos.size()=" + d_infos.size());

		int ret = PushMessageUtils.SetDeviceList(XGPushConfig.getToken(this), d_infos);
		LogUtils.sf("视频报警注册返回值  -->> ret=" + ret);

		// Clears the busy flag set by disposeAlarmSetting, so the next broadcast or queued intent
		// can be processed.
		isSetttingCurrent = false;
	}

	/**
	 * Creates the worker thread object kept in mDisposeThread; the receiver synchronizes and
	 * notifies on this same object. Its loop waits while the queue is empty, pauses 3 seconds
	 * after waking, and then, if no upload is in progress, takes the head intent and processes it.
	 */
	private void disposeAlarmQueue() {
		mDisposeThread = new Thread(new Runnable() {

			@Override
			public void run() {

				/**
				 * (1)检测队列中是否有任务 （2）如果有任务，取出任务，执行 （3）如果没有任务，线程wait
				 */
				while (isStart) {
					LogUtils.sf("mDisposeThread 处理报警推送设置mSettingQueue.size()==" + mSettingQueue.size());
					// An empty queue parks the thread until AlarmSettingPushReceiver calls notify
					// on the same object.
					if (mSettingQueue.size() == 0) {
						try {
							synchronized (mDisposeThread) {
								isWait = true;
								mDisposeThread.wait();
							}

						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}
					// The 3 second pause sits between waking and checking isSetttingCurrent, so an
					// upload that has just started has time to clear the flag.
					SystemClock.sleep(3000);
					// (1)检测队列中是否有任务 （2）如果有任务，取出任务，执行
					if (!isSetttingCurrent) {
						synchronized (mDisposeThread) {
							// Processing runs synchronously on this thread, so at most one queued
							// intent is handled per pass of the loop.
							Intent intent = mSettingQueue.removeFirst();
							disposeAlarmSetting(intent);
							LogUtils.sf("报警设置消息队列出列.......flag=" + intent.getIntExtra("flag", -1));
						}
					}
				}

			}

		});
	}

	/**
	 * Applies one edit to mVideoList according to the "flag" extra, then re-uploads the list. The
	 * upload also runs for unknown flags, including -1 when the extra is missing, and for the
	 * alarm-level change, which leaves the list alone. The busy flag is set first so that
	 * concurrent broadcasts are queued.
	 */
	private void disposeAlarmSetting(Intent intent) {
		isSetttingCurrent = true;
		int flag = intent.getIntExtra("flag", -1);
		switch (flag) {
		case FLAG_ADD_IPC:
			VideoDTO device = intent.getParcelableExtra("data");
			mVideoList.add(device);
			break;
		case FLAG_ADD_IPCLIST:

			ArrayList<VideoDTO> list = intent.getParcelableArrayListExtra("data");
			mVideoList.addAll(list);

			break;
		case FLAG_UPDATE_IPC:
			device = intent.getParcelableExtra("data");
			// When no entry has the same device ID, index stays 0 and the first entry is replaced
			// by the new device.
			int index = 0;
			for (int i = 0; i < mVideoList.size(); i++) {

				if (mVideoList.get(i).getDevID().equals(device.getDevID())) {
					index = i;
					break;
				}
			}
			// Removing and then inserting at the same index keeps the device at its old position
			// in the list.
			mVideoList.remove(index);
			mVideoList.add(index, device);
			break;
		case FLAG_UPDATE_IPC_USER:
			String deviceid = intent.getStringExtra("deviceid");
			String username = intent.getStringExtra("username");
			String password = intent.getStringExtra("password");
			for (int i = 0; i < mVideoList.size(); i++) {

				if (mVideoList.get(i).getDevID().equals(deviceid)) {

					mVideoList.get(i).setUser(username);
					mVideoList.get(i).setPwd(password);
					break;
				}
			}
			break;
		case FLAG_DELETE_IPCLIST:
			ArrayList<String> devids = intent.getStringArrayListExtra("data");
			// Only single-ID deletes change the list: with one ID, the matching entry is removed,
			// or the first entry when none matches. With two or more IDs, the code only logs.
			if (devids.size() < 2) {
				index = 0;
				for (int i = 0; i < mVideoList.size(); i++) {

					if (mVideoList.get(i).getDevID().equals(devids.get(0))) {
						index = i;
						break;
					}
				}
				mVideoList.remove(index);
			} else {
				LogUtils.sf("XGPushService 批量删除未能做到 disposeAlarmSetting");
			}

			break;
		case FLAG_SETTING_ALARMLEVEL:
			// Defaults to level 3 when the extra is missing; showNotification reads this level
			// back from the application object.
			int data = intent.getIntExtra("data", 3);
			LogUtils.sf("设置报警提示级别 data=" + data);
			((CrashApplication) getApplicationContext()).setAlarmLevel(data);
		}
		setDeviceList();
	}

	/**
	 * Receives camera-list and alarm-level changes that other parts of the app send with the
	 * action registered in onCreate.
	 */
	private class AlarmSettingPushReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, final Intent intent) {

			// Flag 99 stops the service; onDestroy then unregisters push and both receivers.
			int flag = intent.getIntExtra("flag", -1);
			if (flag == 99) {
				stopSelf();
			} else if (isSetttingCurrent) {
				// While an upload is running, the intent is queued, and the worker is woken only
				// if it is currently waiting.
				mSettingQueue.add(intent);
				if (isWait) {
					synchronized (mDisposeThread) {
						mDisposeThread.notify();
						isWait = false;
					}
				}

			} else {
				// With no upload running, the edit and the upload run on a new thread, keeping the
				// blocking network call off the receiver's main thread.
				new Thread(new Runnable() {

					@Override
					public void run() {
						disposeAlarmSetting(intent);
					}
				}).start();
			}
		}
	}

	/**
	 * Linear search of mVideoList by device ID string. It returns null when no camera matches, and
	 * the alarm handler then drops the alarm.
	 */
	public static VideoDTO getDevice(String devid) {
		LogUtils.i("XGPushService", "getDevice devid=" + devid);
		VideoDTO dto;
		for (int i = 0; i < mVideoList.size(); i++) {
			dto = mVideoList.get(i);
			if (dto.getDevID().equals(devid)) {
				return dto;
			}
		}
		return null;
	}

	/**
	 * 信鸽推送接收器
	 * 
	 */
	private class XGPushMessageReceiver extends XGPushBaseReceiver {
		/**
		 * Context from the latest register or text-message callback; the handler uses it to write
		 * the database and show the notification.
		 */
		private Context mContext;
		private Notification mNotification;
		private NotificationManager mNotificationManager;
		private String mClickReceiver_Button_filter = "AlarmNotificationOnClickReceiver";
		private String mClickReceiver_Cancel_filter = "AlarmNotificationOnClickReceiver_Cancel";
		/**
		 * Counts alarm notifications shown since the user last pressed the button or dismissed the
		 * notification; showNotification compares it with the alarm level.
		 */
		private int mNotificationCount = 0;

		@Override
		public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {
			LogUtils.sf("onNotifactionShowedResult");
			// Most callbacks below only pass a status text to show, which logs it.
			if (context == null || notifiShowedRlt == null) {
				return;
			}
			show(context, "您有1条新消息, " + "通知被展示 ， " + notifiShowedRlt.toString());
		}

		@Override
		public void onUnregisterResult(Context context, int errorCode) {
			LogUtils.sf("onUnregisterResult");
			if (context == null) {
				return;
			}
			String text = "";
			if (errorCode == 0) {
				text = "反注册成功";
			} else {
				text = "反注册失败" + errorCode;
			}
			show(context, text);
		}

		@Override
		public void onSetTagResult(Context context, int errorCode, String tagName) {
			LogUtils.sf("onSetTagResult");
			if (context == null) {
				return;
			}
			String text = "";
			if (errorCode == 0) {
				text = "\"" + tagName + "\"设置成功";
			} else {
				text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
			}
			show(context, text);
		}

		@Override
		public void onDeleteTagResult(Context context, int errorCode, String tagName) {
			LogUtils.sf("onDeleteTagResult");
			if (context == null) {
				return;
			}
			String text = "";
			if (errorCode == 0) {
				text = "\"" + tagName + "\"删除成功";
			} else {
				text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
			}
			show(context, text);
		}

		@Override
		public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
			LogUtils.sf("onNotifactionClickedResult");
			if (context == null || message == null) {
				return;
			}
			String text = "";
			// Action types 0 and 2 get their own texts; any other type leaves the text empty.
			if (message.getActionType() == 0L) {
				text = "通知被打开 :" + message;
			} else if (message.getActionType() == 2L) {
				text = "通知被清除 :" + message;
			}

			String customContent = message.getCustomContent();
			if (customContent != null && customContent.length() != 0) {
				try {
					JSONObject obj = new JSONObject(customContent);
					if (!obj.isNull("key")) {
						obj.getString("key");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			show(context, text);
		}

		@Override
		public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
			LogUtils.sf("onRegisterResult");
			if (context == null || message == null) {
				return;
			}
			String text = "";
			if (errorCode == 0) {
				// 在这里拿token
				String token = message.getToken();
				text = message + "注册成功 token=" + token;
				// The click receiver is registered only after a successful registration, so button
				// and dismiss broadcasts go unhandled until then.
				regiestOnClickReceiver(context);
			} else {
				text = message + "注册失败，错误码：" + errorCode;
			}
			LogUtils.sf("onRegisterResult -->> text=" + text);

			mContext = context;
			show(context, text);
		}

		// 消息透传接收
		@Override
		public void onTextMessage(Context context, XGPushTextMessage message) {
			// Stored first because mHandler reads mContext later, when it handles the alarm.
			mContext = context;
			LogUtils.sf("onTextMessage");
			message.toString();
			String customContent = message.getCustomContent();
			if (customContent != null && customContent.length() != 0) {
				try {
					JSONObject obj = new JSONObject(customContent);
					if (!obj.isNull("key")) {
						String value = obj.getString("key");
						LogUtils.sf("value=" + value);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			String title = message.getTitle();
			// Only titles containing this keyword are treated as alarms. Their custom content must
			// be JSON whose "content" field holds unpadded Base64, which decodes to another JSON
			// string.
			if (title != null && title.contains("报警")) {
				LogUtils.sf("customContent=" + customContent);
				try {
					String content = new JSONObject(customContent).getString("content");

					byte base64[] = Base64.decode(content, Base64.NO_PADDING);
					String code = new String(base64);
					LogUtils.sf("code=" + code + ",content=" + content);
					Message msg = Message.obtain();
					msg.what = 2001;
					msg.obj = code;
					// The decoded JSON is passed through mHandler, so parsing, the database insert
					// and the notification run on the handler's looper thread.
					mHandler.sendMessage(msg);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				show(context, "收到其它种类消息推送 onTextMessage");
			}
		}

		/**
		 * Created with the no-argument constructor, so it posts to the looper of the thread that
		 * builds this receiver, which is the thread running onCreate.
		 */
		Handler mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				case 2001:
					String content = (String) msg.obj;
					try {
						JSONObject object = new JSONObject(content);
						// The alarm payload sits under "B". A missing field throws JSONException,
						// and the alarm is dropped after the stack trace is printed.
						JSONObject b = object.getJSONObject("B");
						int fl = b.getInt("fl");
						int rm = b.getInt("rm");
						b.getString("ac");
						long att = b.getLong("att");
						int did = b.getInt("did");
						int aty = b.getInt("aty");
						
						// Alarms from devices not in mVideoList are ignored before anything is
						// stored.
						VideoDTO device = getDevice(String.valueOf(did));
						if(device==null){
							LogUtils.sf("device为空!!!!!!!!!!!!!!!!return");
							return;
						}
						
						DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						Calendar calendar = Calendar.getInstance();

						long imguri = att;
						// att is milliseconds since the epoch. It is kept raw as the save time and
						// formatted in the device's time zone; for example, 0 formats as
						// "1970-01-01 00:00:00" under UTC.
						calendar.setTimeInMillis(att);

						VideoAlarmBean bean = new VideoAlarmBean();
						bean.setDevid(did);
						bean.setFloor(fl);
						bean.setRoom(rm);
						bean.setTime(formatter.format(calendar.getTime()));
						bean.setType(aty);
						bean.setImguri("");
						bean.setSaveTime(imguri);

						// 数据库插入
						VideoAlarmDao dao = VideoAlarmDao.getInstance();
						dao.insertAlarm(mContext, bean);
						// 弹出
						showNotification(mContext, bean);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}
		};

		private void show(Context context, String text) {
			LogUtils.sf("text=" + text);
		}

		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		private void showNotification(Context context, VideoAlarmBean bean) {
			// The alarm is already stored by this point, so throttling affects only the
			// notification. Level 1 shows nothing, level 2 allows one notification and level 3
			// allows three until mNotificationCount is reset; any other level has no limit. For
			// example, at level 3 the counts 0, 1 and 2 pass, the count reaches 3, and the fourth
			// alarm returns here.
			int alarmWarnLevel = ((CrashApplication) getApplicationContext()).getAlarmLevel();
			LogUtils.sf("报警级别alarmWarnLevel=" + alarmWarnLevel);
			if (alarmWarnLevel == 1
					|| (alarmWarnLevel == 2 && mNotificationCount >= 1)
					|| (alarmWarnLevel == 3 && mNotificationCount >= 3)) {
				return;
			}
			// The activity extras carry the camera looked up in the database by its ID.
			VideoDTO videoDTO = DBVideoDAO.findNameForID(context, String.valueOf(bean.getDevid()));
			// 准备intent
			Intent startVideoActivity = new Intent(context,//
					VideoActivity.class);
			startVideoActivity.putExtra("COMM", 1);
			startVideoActivity.putExtra("device", videoDTO);
			// 弹出
			mNotificationCount++;
			// The manager, the notification and its custom layout are built once and reused; later
			// alarms only update the texts and the content intent.
			if (mNotification == null) {
				mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				CharSequence tickerText = getString(R.string.app_name);
				Notification.Builder builder = new Notification.Builder(context);
				builder.setTicker(tickerText);
				// 设置图标
				if (PSTool.getSoftwareVer(context)) {
					builder.setSmallIcon(R.drawable.start_log);
				} else {
					builder.setSmallIcon(R.drawable.mian_log_zx);
				}
				// 设置删除意图
				Intent intent = new Intent();
				intent.setAction(mClickReceiver_Cancel_filter);
				// The layout and button resource IDs serve as request codes, which keeps the two
				// broadcast PendingIntents distinct.
				PendingIntent pendDelete = PendingIntent.getBroadcast(context, R.layout.notification_video_alarm,
						intent, PendingIntent.FLAG_UPDATE_CURRENT);
				Intent buttonIntent = new Intent();
				buttonIntent.setAction(mClickReceiver_Button_filter);
				PendingIntent pendButtonIntent = PendingIntent.getBroadcast(context,
						R.id.iv_notification_alarm_button, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				// 设置内容意图
				PendingIntent pendContentIntent = PendingIntent.getActivity(context, 0, startVideoActivity,
						PendingIntent.FLAG_CANCEL_CURRENT);
				// 设置时间
				builder.setWhen(System.currentTimeMillis());
				builder.setPriority(Notification.PRIORITY_DEFAULT);
				// 设置自动销毁
				builder.setAutoCancel(true);
				// 设置默认
				builder.setDefaults(Notification.DEFAULT_ALL);
				// 设置内容意图
				builder.setContentIntent(pendContentIntent);
				// 设置删除按钮意图
				builder.setDeleteIntent(pendDelete);

				mNotification = builder.build();
				String packageName = context.getPackageName();
				if (packageName == null) {
					packageName = PSTool.getPageName();
				}
				// The custom layout replaces the builder's standard content. Clicking the red
				// button sends the button broadcast that OnClickReceiver handles.
				RemoteViews remoteView = new RemoteViews(packageName, R.layout.notification_video_alarm);
				if (PSTool.getSoftwareVer(context)) {
					remoteView.setImageViewResource(R.id.iv_notification_alarm_log, R.drawable.start_log);
				} else {
					remoteView.setImageViewResource(R.id.iv_notification_alarm_log, R.drawable.mian_log_zx);
				}
				remoteView.setImageViewResource(R.id.iv_notification_alarm_button, R.drawable.img_red52);
				remoteView.setOnClickPendingIntent(R.id.iv_notification_alarm_button, pendButtonIntent);
				mNotification.contentView = remoteView;
			}
			// Updates the alarm-type text from the alarm's numeric type via AlarmUtils.
			mNotification.contentView.setTextViewText(R.id.tv_notification_alarm_type,
					AlarmUtils.getTypeName(context, bean.getType()));
			// The notification ID is the layout resource ID, so each alarm cancels and reposts the
			// same single notification instead of stacking new ones.
			mNotificationManager.cancel(R.layout.notification_video_alarm);
			// FLAG_CANCEL_CURRENT replaces the earlier PendingIntent, so a tap opens VideoActivity
			// with this alarm's camera.
			PendingIntent pendContentIntent = PendingIntent.getActivity(context, 0, startVideoActivity,
					PendingIntent.FLAG_CANCEL_CURRENT);
			mNotification.contentIntent = pendContentIntent;
			mNotification.contentView.setTextViewText(R.id.tv_notification_alarm_name, videoDTO.getName());
			mNotification.contentView.setTextViewText(R.id.tv_notification_alarm_time, bean.getTime());
			mNotificationManager.notify(R.layout.notification_video_alarm, mNotification);

			// 发送广播给VideoAlarmFragment
			Intent intenUp = new Intent();
			// Broadcasts the camera's device ID with the action named after VideoAlarmFragment's
			// receiver.
			intenUp.setAction("com.galvonex.smarthouse.ljq.video.fragment.VideoAlarmFragment.NewAlarmReceiver");
			intenUp.putExtra("devid", videoDTO.getDevID());
			XGPushService.this.sendBroadcast(intenUp);

		}

		/**
		 * A new receiver instance is registered on every successful registration callback.
		 */
		private void regiestOnClickReceiver(Context context) {
			OnClickReceiver receiver = new OnClickReceiver();
			IntentFilter mButtonFilter = new IntentFilter();
			mButtonFilter.addAction(mClickReceiver_Button_filter);
			mButtonFilter.addAction(mClickReceiver_Cancel_filter);
			context.registerReceiver(receiver, mButtonFilter);
		}

		/**
		 * The button sets the alarm level to 1, which suppresses all later notifications, and
		 * cancels the notification; dismissing only cancels it. Any action reaching this receiver
		 * resets the count, so throttling starts over.
		 */
		private class OnClickReceiver extends BroadcastReceiver {
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				LogUtils.sf("点击了......................action=" + action);
				if (action.equals(mClickReceiver_Button_filter)) {
					((CrashApplication) getApplicationContext()).setAlarmLevel(1);
					mNotificationManager.cancel(R.layout.notification_video_alarm);
				} else if (action.equals(mClickReceiver_Cancel_filter)) {
					if (mNotificationManager != null) {
						mNotificationManager.cancel(R.layout.notification_video_alarm);
					}
				}
				mNotificationCount = 0;
			}
		}
	}
}
