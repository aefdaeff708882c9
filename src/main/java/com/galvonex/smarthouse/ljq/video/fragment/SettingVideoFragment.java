/*
 * Shows and edits the settings of one network camera in four collapsible sections: recording
 * options, login account, device clock, and alarm and voice prompts. The connection strings are
 * copied from the fragment arguments into the arguments map. Every device call builds a fresh
 * DeviceInfo from that map on a worker thread, so changed credentials apply to the next call. Most
 * operations report through handler as START/FINISH pairs: START collapses the sections, shows the
 * progress bar and starts the text animation in updatePoint, and FINISH stops it and passes the
 * result to a processing method. Those methods show a message and then, mostly after 1.5 s,
 * restore the headers or leave through VideoActivity.backPressed; handler drops every message
 * while the fragment is not resumed.
 */
package com.galvonex.smarthouse.ljq.video.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.macrovideo.sdk.custom.DeviceInfo;
import com.macrovideo.sdk.defines.Defines;
import com.macrovideo.sdk.setting.AccountInfo;
import com.macrovideo.sdk.setting.AlarmAndPromptInfo;
import com.macrovideo.sdk.setting.DateTimeInfo;
import com.macrovideo.sdk.setting.DeviceAccountMessageSetting;
import com.macrovideo.sdk.setting.DeviceAlarmAndPromptSetting;
import com.macrovideo.sdk.setting.DeviceDateTimeSetting;
import com.macrovideo.sdk.setting.DeviceRecordSetting;
import com.macrovideo.sdk.setting.RecordInfo;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBVideoDAO;
import com.smart.yijiasmarthouse.db.dto.VideoDTO;
import com.renrolor.util.XlwDevice;
import com.galvonex.smarthouse.ljq.activity.VideoActivity;
import com.galvonex.smarthouse.ljq.base.BaseVideoFragment;
import com.galvonex.smarthouse.ljq.factory.ThreadPoolFactory;
import com.galvonex.smarthouse.ljq.utils.LogUtils;
import com.galvonex.smarthouse.ljq.utils.StringUtils;
import com.galvonex.smarthouse.ljq.utils.SystemUtils;
import com.galvonex.smarthouse.ljq.utils.UIUtils;
import com.galvonex.smarthouse.ljq.view.time.DateSlider;
import com.galvonex.smarthouse.ljq.view.time.DefaultDateSlider;
import com.galvonex.smarthouse.ljq.view.time.TimeSlider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the click listener for every view registered in initEvent; onClick routes each one by
 * its id.
 */
public class SettingVideoFragment extends BaseVideoFragment implements OnClickListener {
	
	/**
	 * Root of the inflated layout; every findViewById in this class searches under it.
	 */
	private View mRoot ;
	private RelativeLayout mRl_luxiangcanshu ;//录像参数标题
	private RelativeLayout mRl_luxiangdown ; //录像参数下方数据
	private Button mBt_device_save ;//设备信息保存
	private RelativeLayout mRl_yonghumiamup ;//用户密码标题
	private LinearLayout mLl_yonghumiamdown ;//用户密码下方数据
	private Button mBt_userpwd_save ;//用户密码保存
	private TextView tv_chongxinlianjie ; //重新连接按钮
	private TextView mTv_storagestate ;//储存空间大小
	private ImageView mIv_zidongluxiang ;//自动录像
	private ImageView mIv_baojinluxiang ;//报警录像
	private ImageView mIv_luxiangyinpin ;//录像音频
	/**
	 * Recording switches as currently shown. processingResult fills them from the device and
	 * onClick flips them. saveDeviceData compares them with the string copies kept in arguments.
	 */
	private boolean isAudioEnable ;//音频参数
	private boolean isbAutoRecord ; //自动录像参数
	private boolean isbAlarmRecord ;//报警录像参数
	private RadioGroup mRg_fenbianlv ; //分辨率
	private ImageView mLuxiang_arror ; 
	/**
	 * Open flags for the four sections. Each is flipped after showMenu has been called with its
	 * old value, and showMenu reads true as the request to close that section.
	 */
	private boolean isShowLuXiang = false ;
	private boolean isShowUserPwd = false ;
	private boolean isShowTimeSetting = false ; 
	/**
	 * Ticks the shown device time once a second; openTimer replaces it and closeTimer cancels it.
	 */
	private Timer refreshTimeTimer ; //刷新设备时间定时器 
	// 布防参数
	private boolean isBuCheFang ;
	// 语音总开关
	private boolean isSoundMainSwitch ;
	// 报警音开关
	private boolean isAlarmSound ;
	// 移动侦测
	private boolean isYiDongZC ;
	// 提示语言
	private int isSoundLanguage = 1000 ;
	// 是否支持声音提示配置
	private boolean hasVoicePromptsConfig ;
	// 是否支持其它IO配置
	private boolean hasExIOConfig ;
	// 其它IO模式
	private int nIOMode ;
	
	
	/**
	 * Filled from isHasAlarmConfig in getSettingAlarm and sent back unchanged as the first switch
	 * of setAlarmAndPropmt.
	 */
	private							boolean										bMainAlarmSwitch ;
	private RelativeLayout mRl_alarm_up ;
	private ImageView mIv_alarm_up_arror ;
	private LinearLayout mAlarm_ll ;
	private RelativeLayout mLl_alarm_down ;
	private ImageView mBuchefang ;
	private ImageView mYuyinzongkaiguan ;
	private ImageView mBaojinyin ;
	private ImageView mIv_yidongbaojin ;
	private RadioGroup mTishiyuyan ;
	private Button mBt_save_alarm ;
	private ProgressBar mPb_Alarm ;
	private TextView mTv_pbmsg ;
	private RadioButton mRb_zh ;
	private RadioButton mRb_en ;
	private RelativeLayout mAlarm_1 ;
	private RelativeLayout mAlarm_2 ;
	private RelativeLayout mAlarm_3 ;
	private RelativeLayout mAlarm_4 ;
	
	
	private boolean isShowAlarmMenu = false ;
	/**
	 * True between onResume and onPause. The handler, the delayed runnables, the dot animation and
	 * layoutGone all check it, so no view work runs while paused.
	 */
	private boolean isResume = false ;
	/**
	 * Holds the connection strings name, devid, strip, user, macid and password. After a
	 * successful load it also holds the recording baseline as strings under framesize,
	 * isbAutoRecord, isbAlarmRecord and isAudioEnable.
	 */
	private HashMap<String, String> arguments = null ;
	/**
	 * Show/hide state of the main password field, passed to UIUtils.setHeadShowPassword together
	 * with the field and its button.
	 */
	private boolean isHidden = false ;
	private boolean isDialogPwdHidden = false ;
	private boolean isPasswordError = false;//密码是否错误
	/**
	 * Set true by a successful account save, and false when an account or alarm save fails on the
	 * network.
	 */
	private boolean isUserDataSucceed = false ;
	/**
	 * Resolution code kept as a string, "1001" or "1003". It is set from the loaded record info
	 * and from the resolution radio group, and saveDeviceData parses it to an int.
	 */
	private String isFragmentSize ;
	/**
	 * Arrow/body pairs in a fixed order: recording at 0-1, account at 2-3, time at 4-5, alarm at
	 * 6-7. showMenu addresses each section by the even index of its arrow, so the order in
	 * initView must match.
	 */
	private ArrayList<View> layouts = new ArrayList<View>() ; //所有需要伸缩的布局集合
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 // Inflated without a parent; the returned view is attached by the fragment manager.
		 mRoot = inflater.inflate(R.layout.ft_video_setting, null);  
		 return mRoot ;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Order matters: init fills arguments and initView finds the views before initData and
		// initEvent read arguments and write into those views.
		init() ;
		initView() ;
		initData();
		initEvent() ;
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Copies the six connection strings out of the fragment arguments, so getArguments must be
	 * non-null. An existing map is reused, so keys added later, such as framesize, survive another
	 * call.
	 */
	private void init() {
		if(arguments == null){
			arguments = new HashMap<String, String>() ;
		}
		Bundle arg = getArguments();
		arguments.put("name", arg.getString("name")) ;
		arguments.put("devid", arg.getString("devid")) ;
		arguments.put("strip", arg.getString("strip")) ;
		arguments.put("user", arg.getString("user")) ;
		arguments.put("macid", arg.getString("macid")) ;
		arguments.put("password", arg.getString("password")) ;
		
	}
	

	
	
	
	@Override
	public void onPause() {
		// Clearing connecting ends the updatePoint loop at its next check, and the clock timer is
		// stopped so it does not tick while paused.
		this.isResume = false ;
		this.connecting = false ;
		closeTimer() ;
		super.onPause();
	}
	
	@Override
	public void onResume() {
		isResume = true ;
		super.onResume();
		// The clock only ticks while the time section is open; openTimer also rechecks that the
		// last read succeeded.
		if (isShowTimeSetting) {
			openTimer() ;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private TextView mTv_devicename ;
	private ProgressBar mPb ;
	private TextView mPbmsg ;
	private ImageView mCacel ;
	private EditText et_beizhuming ;
	private EditText et_username ;
	private EditText et_password ;
	private ImageButton ib_lookpaw ;
	private ImageView mUserpwd_arror ;
	
	private RelativeLayout mRl_time_up ;  //时间设置标题
	private ImageView mRimt_arror ; //时间设置小箭头
	private LinearLayout mLl_time_down ; //时间数据
	private RelativeLayout mRl_date ; //日期
	private RelativeLayout mRl_time ; //小时
	private Button mBt_savetime ;  //保存时间
	private TextView mTv_date ;
	private TextView mTv_time ;
	private TextView mTv_devices_time ; //设备时间
	private ProgressBar mTimr_pb ; //设备时间进度条
	private TextView mTv_devicetime_hint ; //设备时区标记
	
	
	/**
	 * Looks up every view once. layouts is cleared first, so a second call does not append
	 * duplicate pairs and shift showMenu's indexes.
	 */
	private void initView() {
		layouts.clear() ;
		mTv_devicename = (TextView) mRoot.findViewById(R.id.tv_fl_video_setting_devicename);
		
		
		mRl_luxiangcanshu = (RelativeLayout) mRoot.findViewById(R.id.rl_fl_video_setting_luxiangshebeicanshu);
		mLuxiang_arror = (ImageView)mRoot.findViewById(R.id.iv_video_setting_shebeicanshu_arror);
		// Each add pairs an arrow with the body below it, in the menu numbering 0, 2, 4 and 6 used
		// by onClick, closeMenu and the processing methods.
		layouts.add(mLuxiang_arror) ;
		mRl_luxiangdown = (RelativeLayout) mRoot.findViewById(R.id.rl_fl_video_setting_luxiang_down);
		layouts.add(mRl_luxiangdown) ;
		mBt_device_save = (Button) mRoot.findViewById(R.id.bt_fl_video_setting_save_device);
		mRl_yonghumiamup = (RelativeLayout) mRoot.findViewById(R.id.rl_fl_video_setting_yonghumingmima_up);
		mUserpwd_arror = (ImageView)mRoot.findViewById(R.id.iv_video_setting_yonghumingmima_arror);
		layouts.add(mUserpwd_arror) ;
		mLl_yonghumiamdown = (LinearLayout) mRoot.findViewById(R.id.ll_fl_video_setting_yonghumima_down);
		layouts.add(mLl_yonghumiamdown) ;
		mBt_userpwd_save = (Button) mRoot.findViewById(R.id.bt_fl_video_setting_save_userpwd);
		tv_chongxinlianjie = (TextView) mRoot.findViewById(R.id.tv_fl_video_setting_chongxinlianjie);
		mTv_storagestate = (TextView) mRoot.findViewById(R.id.tv_fl_video_setting_storagestate);
		mIv_zidongluxiang = (ImageView) mRoot.findViewById(R.id.iv_fl_video_setting_zidongluxiang);
		mIv_baojinluxiang = (ImageView) mRoot.findViewById(R.id.iv_fl_video_setting_baojinluxiang);
		mIv_luxiangyinpin = (ImageView) mRoot.findViewById(R.id.iv_fl_video_setting_luxiangyinpin);
		mRg_fenbianlv = (RadioGroup) mRoot.findViewById(R.id.bg_fl_video_fenbianlv);
		mPb = (ProgressBar) mRoot.findViewById(R.id.pb_fl_video_setting_progressbar);
		mPbmsg = (TextView) mRoot.findViewById(R.id.tv_fl_video_setting_progressbar_msg);
		mCacel = (ImageView) mRoot.findViewById(R.id.iv_fl_video_setting_cancel);
		et_beizhuming = (EditText) mRoot.findViewById(R.id.et_fl_video_setting_beizhuming);
		et_username = (EditText) mRoot.findViewById(R.id.et_fl_video_setting_username);
		et_password = (EditText) mRoot.findViewById(R.id.et_fl_video_setting_fangwenmima);
		ib_lookpaw = (ImageButton) mRoot.findViewById(R.id.ib_fl_video_setting_lookpassword);
		mRl_time_up = (RelativeLayout) mRoot.findViewById(R.id.rl_fl_video_setting_time_up);
		mRimt_arror = (ImageView) mRoot.findViewById(R.id.iv_video_setting_time_arror);
		layouts.add(mRimt_arror) ;
		mLl_time_down = (LinearLayout) mRoot.findViewById(R.id.ll_fl_video_setting_time_down);
		layouts.add(this.mLl_time_down) ;
		mRl_date = (RelativeLayout) mRoot.findViewById(R.id.rl_fl_video_setting_video_time_msg);
		mRl_time = (RelativeLayout) mRoot.findViewById(R.id.rl_fl_video_setting_video_time_msg2);
		mBt_savetime = (Button) mRoot.findViewById(R.id.bt_fl_video_setting_save_time);
		mTv_date = (TextView) mRoot.findViewById(R.id.tv_fl_video_setting_video_time_msg);
		mTv_time = (TextView) mRoot.findViewById(R.id.tv_fl_video_setting_video_time_msg2);
		mTv_devices_time = (TextView) mRoot.findViewById(R.id.tv_fl_video_setting_video_devices_time);
		mTimr_pb = (ProgressBar) mRoot.findViewById(R.id.pb_fl_video_setting_video_devices_time_progressBar);
		mTv_devicetime_hint = (TextView) mRoot.findViewById(R.id.tv_fl_video_setting_video_devices_time_hini);
		
		mRl_alarm_up = (RelativeLayout) mRoot.findViewById(R.id.rl_fl_video_setting_alarm_up);
		mIv_alarm_up_arror = (ImageView) mRoot.findViewById(R.id.iv_video_setting_alarm_arror);
		layouts.add(mIv_alarm_up_arror) ;
		mLl_alarm_down = (RelativeLayout) mRoot.findViewById(R.id.ll_fl_video_setting_alarm_down);
		layouts.add(mLl_alarm_down) ;
		mBuchefang = (ImageView) mRoot.findViewById(R.id.iv_fl_video_setting_alarm_buchefang);
		mYuyinzongkaiguan = (ImageView) mRoot.findViewById(R.id.iv_fl_video_setting_alarm_yuyin);
		mBaojinyin = (ImageView) mRoot.findViewById(R.id.iv_fl_video_setting_alarm_baojinyin);
		mTishiyuyan = (RadioGroup) mRoot.findViewById(R.id.bg_fl_video_alarm_tishiyuyan);
		mBt_save_alarm = (Button) mRoot.findViewById(R.id.bt_fl_video_setting_save_alarm);
		mPb_Alarm = (ProgressBar) mRoot.findViewById(R.id.pb_fl_video_setting_alarm);
		mTv_pbmsg = (TextView) mRoot.findViewById(R.id.tv_fl_video_setting_alarm_pbmsg);
		mRb_zh = (RadioButton) mRoot.findViewById(R.id.rb_fl_video_setting_alarm_zh);
		mRb_en = (RadioButton) mRoot.findViewById(R.id.rb_fl_video_setting_alarm_en);
		
		
		mAlarm_1 = (RelativeLayout) mRoot.findViewById(R.id.rl_alarm_1);
		mAlarm_2 = (RelativeLayout) mRoot.findViewById(R.id.rl_alarm_2);
		mAlarm_3 = (RelativeLayout) mRoot.findViewById(R.id.rl_alarm_3);
		mAlarm_ll = (LinearLayout) mRoot.findViewById(R.id.ll_layout2);
		mAlarm_4 = (RelativeLayout) mRoot.findViewById(R.id.rl_alarm_4);
		
		mIv_yidongbaojin = (ImageView) mRoot.findViewById(R.id.iv_fl_video_setting_alarm_yidongbaojin);
	}
	
	/**
	 * Starts a record-settings load. LOADDATA_START switches the screen to progress, the pool task
	 * asks the device for RecordInfo, and LOADDATA_FINISH hands it to processingResult. It also
	 * fills the name and credential fields and seeds the date and time texts from the phone clock.
	 * The reconnect text and the credentials dialog call it again to retry.
	 */
	private void initData() {
		Message msg = Message.obtain() ;
		msg.what = LOADDATA_START ;
		handler.sendMessage(msg);
		// Set right after the message is queued; the START handling then starts updatePoint, which
		// keeps rewriting this text with a suffix.
		mPbmsg.setText(getResources().getText(R.string.doingloaddata));
		ThreadPoolFactory.getNormalPool().execute(new Runnable() {
			public void run() {
				// Built inside the task from arguments, so a retry from the credentials dialog
				// uses the user and password just stored there.
				DeviceInfo info = 
						new DeviceInfo(-1,
								Integer.parseInt(arguments.get("devid")), 
								arguments.get("devid"),
								arguments.get("strip"),
								8800,arguments.get("user"),
								arguments.get("password"),
								arguments.get("macid"),
								arguments.get("devid")+".nvdvr.net", 
								Defines.SERVER_SAVE_TYPE_ADD) ;
							
				RecordInfo mRecordInfo = DeviceRecordSetting.getRecordSetting(info);
				
				
				
				LogUtils.sf("execute Runnable -->> initdata");
				// The message is still dropped in handleMessage if the fragment has paused by the
				// time it arrives.
				if (handler !=  null) {
					
					Message msg = Message.obtain() ;
					msg.what = LOADDATA_FINISH ;
					msg.obj = mRecordInfo ;
					handler.sendMessage(msg);
				}
				
			}
		});
		
		mTv_devicename.setText(getResources().getText(R.string.devicesname)+arguments.get("name"));
		et_beizhuming.setText(arguments.get("name"));
		et_username.setText(arguments.get("user"));
		et_password.setText(arguments.get("password"));
		
		// Month and day are padded to two digits, so month 3 and day 7 give -03-07. Hour and
		// minute are not padded, so 9 and 5 give 9:5:00.
		Calendar calendar = Calendar.getInstance() ;
		int month = calendar.get(Calendar.MONTH)+1 ;
		int day = calendar.get(Calendar.DAY_OF_MONTH) ;
		
		String mo = month + "" ;
		if (month <= 9) {
			mo = "0"+month ;
		}
		
		String da = day + "" ;
		if (day <= 9) {
			da = "0"+day ;
		}
		
		mTv_date.setText(calendar.get(Calendar.YEAR)+"-"+mo+"-"+da);
		mTv_time.setText(calendar.get(Calendar.HOUR_OF_DAY)+":"+calendar.get(Calendar.MINUTE)+":00");
		
	}

	/**
	 * Message codes for handler, one START/FINISH pair per operation; only their being distinct
	 * matters to the switch.
	 */
	private final int LOADDATA_START = 1999 ;
	private final int LOADDATA_FINISH = 2000 ;
	private final int SAVEPASSWORD_START = 2999 ;
	private final int SAVEPASSWORD_FINISH = 3000 ;
	private final int SAVEDEVICE_START = 3999 ;
	private final int SAVEDEVICE_FINISH = 4000 ;
	private final int SAVETIME_START = 4999 ;
	private final int SAVETIME_FINISH = 5000 ;	
	private final int SAVEALARM_START = 5999 ;
	private final int SAVEALARM_FINISH = 6000 ;
	
	
	
	
	
	
	private void initEvent() {
		// The views onClick handles get this fragment as their listener; the two radio groups
		// set the resolution and the prompt language that the save calls send.
		int[] clickIds = {R.id.iv_fl_video_setting_cancel, R.id.iv_fl_video_setting_zidongluxiang, R.id.ib_fl_video_setting_lookpassword,
				R.id.tv_fl_video_setting_chongxinlianjie, R.id.rl_fl_video_setting_luxiangshebeicanshu, R.id.iv_fl_video_setting_baojinluxiang,
				R.id.iv_fl_video_setting_luxiangyinpin, R.id.bt_fl_video_setting_save_device, R.id.rl_fl_video_setting_yonghumingmima_up,
				R.id.bt_fl_video_setting_save_userpwd, R.id.rl_fl_video_setting_time_up, R.id.tv_fl_video_setting_video_devices_time,
				R.id.rl_fl_video_setting_video_time_msg, R.id.rl_fl_video_setting_video_time_msg2, R.id.bt_fl_video_setting_save_time,
				R.id.rl_fl_video_setting_alarm_up, R.id.iv_fl_video_setting_alarm_buchefang, R.id.iv_fl_video_setting_alarm_yuyin,
				R.id.iv_fl_video_setting_alarm_baojinyin, R.id.iv_fl_video_setting_alarm_yidongbaojin, R.id.tv_fl_video_setting_alarm_pbmsg,
				R.id.bt_fl_video_setting_save_alarm};
		// Each id must exist in the inflated layout, since calling setOnClickListener on a null
		// lookup would throw.
		for (int id : clickIds) {
			mRoot.findViewById(id).setOnClickListener(this);
		}
		mRg_fenbianlv.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any button other than the HD one maps to "1003", so the group is treated as a
				// two-way choice.
				isFragmentSize = checkedId == R.id.rb_fl_video_setting_hd ? "1001" : "1003";
			}
		});
		mTishiyuyan.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any button other than the zh one maps to 1100; these are the same two values
				// getSettingAlarm reads back.
				isSoundLanguage = checkedId == R.id.rb_fl_video_setting_alarm_zh ? 1000 : 1100;
			}
		});
		
		// Queues LOADDATA_START and runs a record load in the same way as initData.
		Message msg = Message.obtain() ;
		msg.what = LOADDATA_START ;
		handler.sendMessage(msg);
		mPbmsg.setText(getResources().getText(R.string.doingloaddata));
		ThreadPoolFactory.getNormalPool().execute(new Runnable() {
			public void run() {
				DeviceInfo info = 
						new DeviceInfo(-1,
								Integer.parseInt(arguments.get("devid")), 
								arguments.get("devid"),
								arguments.get("strip"),
								8800,arguments.get("user"),
								arguments.get("password"),
								arguments.get("macid"),
								arguments.get("devid")+".nvdvr.net", 
								Defines.SERVER_SAVE_TYPE_ADD) ;
							
				RecordInfo mRecordInfo = DeviceRecordSetting.getRecordSetting(info);
				
				
				
				LogUtils.sf("execute Runnable -->> initdata");
				if (handler !=  null) {
					
					Message msg = Message.obtain() ;
					msg.what = LOADDATA_FINISH ;
					msg.obj = mRecordInfo ;
					handler.sendMessage(msg);
				}
				
				
			}
		});
		
		mTv_devicename.setText(getResources().getText(R.string.devicesname)+arguments.get("name"));
		et_beizhuming.setText(arguments.get("name"));
		et_username.setText(arguments.get("user"));
		et_password.setText(arguments.get("password"));
		
		Calendar calendar = Calendar.getInstance() ;
		int month = calendar.get(Calendar.MONTH)+1 ;
		int day = calendar.get(Calendar.DAY_OF_MONTH) ;
		
		String mo = month + "" ;
		if (month <= 9) {
			mo = "0"+month ;
		}
		
		String da = day + "" ;
		if (day <= 9) {
			da = "0"+day ;
		}
		
		mTv_date.setText(calendar.get(Calendar.YEAR)+"-"+mo+"-"+da);
		mTv_time.setText(calendar.get(Calendar.HOUR_OF_DAY)+":"+calendar.get(Calendar.MINUTE)+":00");
		
	}
	
	
	
	/**
	 * Reads the device clock on a pool thread. isNotRefreshTime is cleared while the read runs, so
	 * taps on the time text do nothing until a result sets it back. The time type and zone index
	 * are kept for saveTimeStting to send back. Success shows the time and starts the ticking
	 * timer; the listed failure results share one block that shows the failure text.
	 */
	private void getDeviceTime() {
		isNotRefreshTime = false ;
		mTv_devices_time.setVisibility(View.GONE);
		mTimr_pb.setVisibility(View.VISIBLE);
		mTv_devicetime_hint.setVisibility(View.GONE);
		
		ThreadPoolFactory.getNormalPool().execute(new Runnable() {
			public void run() {
				DeviceInfo info = new DeviceInfo(-1,
						Integer.parseInt(arguments.get("devid")), 
						arguments.get("devid"),
						arguments.get("strip"), 8800,
						arguments.get("user"), arguments.get("password"),
						arguments.get("macid"), arguments.get("devid")+".nvdvr.net", Defines.SERVER_SAVE_TYPE_ADD);
				
				final DateTimeInfo dateTime = DeviceDateTimeSetting.getDateTime(info) ;
				// Stored on the pool thread whatever the result, so a later save sends what the
				// last read returned.
				mTimeType = dateTime.getnTimeType() ;
				mTimeZoneIndex = dateTime.getnTimeZoneIndex() ;
				
				
				LogUtils.sf("设备时间:getnTimeType="+dateTime.getnTimeType()+",getnTimeZoneIndex="+dateTime.getnTimeZoneIndex()+",getStrTime="+dateTime.getStrTime());
				
				
				int result = dateTime.getnResult() ;
				// -259, -260, -261 and -273 have no break, so each logs its label and falls
				// through into the -257 block. For example, -261 logs two lines and then shows the
				// failure text. Any result not listed leaves the progress bar showing and
				// isNotRefreshTime false.
				switch (result) {
				case -259://验证错误
					LogUtils.sf("验证错误");
				case -260://用户名不存在
					LogUtils.sf("用户名不存在");
				case -261://密码错误
					LogUtils.sf("密码错误");
				case -273://用户名为空
					LogUtils.sf("用户名为空");
				case -257://网络连接失败
					LogUtils.sf("网络连接失败");
					Activity failActivity = getActivity();
					// getActivity returns null once the fragment is detached; the update is then
					// skipped.
					if (failActivity != null) failActivity.runOnUiThread(new Runnable() {
						public void run() {
							// The timer is stopped even when paused; only the view changes depend
							// on isResume.
							closeTimer() ;
							if(isResume){
								mTv_devices_time.setText(getResources().getText(R.string.shebeishijianfiled));
								mTv_devices_time.setVisibility(View.VISIBLE);
								mTimr_pb.setVisibility(View.GONE);
								mTv_devicetime_hint.setVisibility(View.VISIBLE);
								isGetDeviceTimeSuccess = false ;
								isNotRefreshTime  = true ;
							}
						}
					});
					
					
					break;
				case 256://操作成功

					Activity activity = getActivity();
					if(activity != null){
						activity.runOnUiThread(new Runnable() {
							public void run() {
								if(isResume){
									isGetDeviceTimeSuccess = true ;
									
									mTv_devices_time.setVisibility(View.VISIBLE);
									mTimr_pb.setVisibility(View.GONE);
									mTv_devicetime_hint.setVisibility(View.VISIBLE);
									mTv_devices_time.setText(dateTime.getStrTime());
									// Set before openTimer, which needs it together with
									// isGetDeviceTimeSuccess and an open time section.
									isNotRefreshTime = true ;
									//开启定时器
									openTimer();
								}
								
								
								
							}
						});
					}
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * 关闭所有下拉菜单
	 */
	private void closeMenu() {
		// Each open section is closed by passing its true flag to showMenu, which collapses that
		// pair, and the flag is then cleared. Sections that are already closed are left alone.
		if (isShowLuXiang) {
			showMenu(0,isShowLuXiang) ;
			isShowLuXiang = !isShowLuXiang ;
		}
		
		if (isShowUserPwd) {
			showMenu(2, isShowUserPwd);
			isShowUserPwd = !isShowUserPwd ;
		}
		
		if (isShowTimeSetting) {
			showMenu(4, isShowTimeSetting);
			isShowTimeSetting = !isShowTimeSetting ;
		}
		
		if (isShowAlarmMenu) {
			showMenu(6, isShowAlarmMenu);
			isShowAlarmMenu = isShowAlarmMenu ? false : true ;
			
		}
	}

	
	
	/**
	 * 保存报警设置返回值
	 * @param info
	 */
	private void processingDeviceAlarmSetting(AlarmAndPromptInfo info) {
		// Called from SAVEALARM_FINISH. For 256 and -257 it shows a message for 1.5 s, then
		// restores the headers and reopens the alarm section. Any other result leaves the screen
		// through backPressed with an empty tag.
		switch (info.getnResult()) {
		case 256://设置成功
			mPbmsg.setText(getResources().getText(R.string.savealarmsettingsucceed));
			handler.postDelayed(new Runnable() {
				public void run() {
					if(isResume){
						setViewGoneVisible(true) ;
						// SAVEALARM_START's closeMenu left this flag false, so passing it expands
						// the alarm section and collapses the others, and the flip marks it open
						// again.
						showMenu(6, isShowAlarmMenu) ;
						isShowAlarmMenu = isShowAlarmMenu ? false : true ;
					}
					
				}
			}, 1500);
			
			
			break;
		case -257://网络连接失败
			LogUtils.sf("网络连接失败");
			mPbmsg.setText(getResources().getText(R.string.savealarmsettingnetworkfailed));
			this.isUserDataSucceed = false;
			// 延迟网络失败提示语，再回退报警设置菜单
			handler.postDelayed(new Runnable() {
				public void run() {
					if(isResume){
						setViewGoneVisible(true) ;
						showMenu(6, isShowAlarmMenu) ;
						isShowAlarmMenu = isShowAlarmMenu ? false : true ;
					}
				}
			}, 1500);
			break;
		default:
			LogUtils.sf("用户名密码问题");
			mPbmsg.setText(getResources().getText(R.string.savealarmsettinguserpwdfailed));
			handler.postDelayed(new Runnable() {
				public void run() {
					if(isResume){
						((VideoActivity)getActivity()).backPressed("");
					}
				}
			}, 1500);
			
			break;
		}
	}

	/**
	 * Starts true and is set by each getDeviceTime result that reaches its view update; openTimer
	 * requires it.
	 */
	private boolean isGetDeviceTimeSuccess = true ;
	/**
	 * 修改设备时间返回值
	 * @param info
	 */
	private void processingDeviceTimeSetting(DateTimeInfo info) {
		LogUtils.sf("info   ==  "+info.getnResult()+","+info.getStrTime());
		// Called from SAVETIME_FINISH. The four credential results fall through to one message and
		// then leave via backPressed. -257 reopens the time section after 1.5 s; 256 reopens it
		// and reads the clock again.
		switch (info.getnResult()) {
		case -259://验证错误
			LogUtils.sf("验证错误");
		case -260://用户名不存在
			LogUtils.sf("用户名不存在");
		case -261://密码错误
			LogUtils.sf("密码错误");
		case -273://用户名为空
			LogUtils.sf("用户名为空");
			mPbmsg.setText(getResources().getText(R.string.yonghumingmimaerrortimefiled));
			handler.postDelayed(new Runnable() {
				public void run() {
					if(isResume){
						((VideoActivity)getActivity()).backPressed("");
					}
				}
			}, 1500);
			break;
		case -257:
			LogUtils.sf("网络连接失败");
			mPbmsg.setText(getResources().getString(R.string.networkfailedsavetimesetting));
			handler.postDelayed(new Runnable() {
				
				public void run() {
					if(isResume){
						// 回退时间设置菜单
						setViewGoneVisible(true) ;
						// SAVETIME_START's closeMenu cleared the flag, so this expands the time
						// section again.
						showMenu(4, isShowTimeSetting) ;
						isShowTimeSetting = isShowTimeSetting ? false : true ;
					}
					
				}
			}, 1500) ;
			break;
		case 256:
			mPbmsg.setText(getResources().getText(R.string.succeedsavetimesetting));
			handler.postDelayed(new Runnable() {
				
				public void run() {
					if(isResume){
						// 回退时间设置菜单
						setViewGoneVisible(true) ;
						showMenu(4, isShowTimeSetting) ;
						isShowTimeSetting = isShowTimeSetting ? false : true ;
						// Reading again also restarts the ticking timer, because openTimer runs
						// from getDeviceTime's success path.
						getDeviceTime() ;
					}
				}
			}, 1500) ;
			break;

		default:
			break;

		}
	}

	/**
	 * 修改录像参数返回值
	 * @param info
	 */
	private void processingRecord(RecordInfo info) {
		// Called from SAVEDEVICE_FINISH. The credential results fall through to one message and
		// leave via backPressed; -257 and 256 reopen the recording section after 1.5 s.
		switch (info.getnResult()) {
		case -259://验证错误
			LogUtils.sf("验证错误");
		case -260://用户名不存在
			LogUtils.sf("用户名不存在");
		case -261://密码错误
			LogUtils.sf("密码错误");
		case -273://用户名为空
			LogUtils.sf("用户名为空");
			mPbmsg.setText(getResources().getText(R.string.yonghumingmimaerror));
			handler.postDelayed(new Runnable() {
				public void run() {
					if(isResume){
						((VideoActivity)getActivity()).backPressed("");
					}
				}
			}, 1500);
			break;
		case -257:
			LogUtils.sf("网络连接失败");
			mPbmsg.setText(getResources().getString(R.string.wangluowentibaocunshibai));
			handler.postDelayed(new Runnable() {
				
				public void run() {
					if(isResume){
						setViewGoneVisible(true) ;
						showMenu(0, isShowLuXiang) ;
						isShowLuXiang = isShowLuXiang ? false : true ;
					}
					
				}
			}, 1500) ;
			break;
		case 256:
			mPbmsg.setText(getResources().getString(R.string.shebeicanshubaocunchenggong));
			// The saved values become the new baseline, so pressing save again without changes
			// shows the unchanged toast instead of calling the device.
			arguments.put("framesize", isFragmentSize) ;
			arguments.put("isbAutoRecord", isbAutoRecord+"") ;
			arguments.put("isbAlarmRecord", isbAlarmRecord+"") ;
			arguments.put("isAudioEnable", isAudioEnable+"") ;
			handler.postDelayed(new Runnable() {
				
				public void run() {
					if(isResume){
						// 回退录像参数设置菜单
						setViewGoneVisible(true) ;
						showMenu(0, isShowLuXiang) ;
						isShowLuXiang = isShowLuXiang ? false : true ;
					}
				}
			}, 1500) ;
			break;

		default:
			break;

		}
	}

	/**
	 * 跟新点的动画
	 */
	private void updatePoint(final String pbmsgtext) {
		// Raised before the task is queued, so a result that comes before the task starts still
		// ends the loop.
		connecting = true ;
		// The loop runs until a FINISH message or onPause clears connecting, or until the fragment
		// pauses.
		ThreadPoolFactory.getNormalPool().execute(new Runnable() {
			
			public void run() {
				int i = 0 ;
				while(connecting && isResume){
					i++ ;
					// j cycles 2, 3, 4, 5, 6, 1 as i goes from 1 to 6, so the suffix passed to
					// StringUtils.getPoints repeats every six steps.
					final int j = i%6+1;
					if(!isResume){
						connecting = false ;
						break ;
					}
					// The inner check drops updates that reach the main thread after a FINISH
					// message has cleared connecting.
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							if (connecting) {
								mPbmsg.setText(pbmsgtext+StringUtils.getPoints(j));
							}
						}
					});
					
					
					// 600 ms per step, so one full cycle of six steps takes 3.6 s.
					SystemClock.sleep(600);
				}
			}
		});
	}

	/**
	 * Called from SAVEPASSWORD_FINISH with the message, whose Bundle carries the new credentials.
	 * The credential results fall through and leave via backPressed. -257 reopens the account
	 * section. 256 reopens it, stores the device locally, adopts the new credentials, reconnects
	 * the camera and notifies the socket service.
	 */
	private void processingAccountResult(AccountInfo info, final Message msg) {
		int result = info.getnResult() ;
		LogUtils.sf("processingAccountResult  result="+result);
		switch (result) {
		case -259://验证错误
			LogUtils.sf("验证错误");
		case -260://用户名不存在
			LogUtils.sf("用户名不存在");
		case -273://用户名为空
			LogUtils.sf("用户名为空");
		case -261://密码错误
			LogUtils.sf("密码错误");
			mPbmsg.setText(getResources().getText(R.string.yonghucanshubaocunshibai));
			handler.postDelayed(new Runnable() {
				public void run() {
					if(isResume){
						((VideoActivity)getActivity()).backPressed("");
					}
				}
			}, 1500);
			break;
		case -257:
			LogUtils.sf("网络连接失败");
			mPbmsg.setText(getResources().getText(R.string.wangluowentibaocunshibai));
			this.isUserDataSucceed = false;
			// 延迟网络失败提示语，再回退界面
			handler.postDelayed(new Runnable() {
				public void run() {
					if(isResume){
						setViewGoneVisible(true) ;
						showMenu(2, isShowUserPwd) ;
						isShowUserPwd = isShowUserPwd ? false : true ;
					}
				}
			}, 1500);
			break;
		case 256:
			this.isUserDataSucceed = true;
			mPbmsg.setText(getResources().getString(R.string.shebeicanshubaocunchenggong));
			// Read now rather than in the delayed runnable, so the stored name is the one on
			// screen when the result arrived.
			final String beizhu = et_beizhuming.getText().toString().trim() ; 
			// 延迟用户名密码设置成功提示语，再回退界面
			handler.postDelayed(new Runnable() {
				public void run() {
					if(isResume){
						setViewGoneVisible(true) ;
						showMenu(2, isShowUserPwd) ;
						isShowUserPwd = isShowUserPwd ? false : true ;
					}
				}
			}, 1500);
			
			// The local record is written from the fields, which match what was sent to the device
			// unless they were edited during the save.
			DBVideoDAO.updateVideoDevice(getActivity(), new VideoDTO(arguments.get("devid"),beizhu,et_username.getText().toString().trim(),et_password.getText().toString().trim(),arguments.get("macid"),arguments.get("strip")));
			Bundle bb = msg.getData() ;
			// From here on, device calls use the new user and password.
			arguments.put("user", bb.getString("user")) ;
			arguments.put("password", bb.getString("password")) ;
			//保存摄像机重新连接 
			int connectResult = XlwDevice.getInstance().DeviceConnect(arguments.get("macid").replace(":", ""));
			LogUtils.e("SettingVideoFragment", "保存摄像机："+arguments.get("macid").replace(":", "")+"---------"+connectResult);
			if(connectResult == 1){
	       	 	Intent intent = new Intent();
	   			intent.setAction("com.fenlanix.smarthouse.service.SocketConnection");
	   			// setPackage limits the broadcast to receivers in this app; the extras carry the
	   			// credentials just adopted into arguments.
	   			intent.setPackage(getActivity().getPackageName());
	   			intent.putExtra("COMMAND", 5004);
	   			intent.putExtra("id", arguments.get("devid"));
	   			intent.putExtra("ip", arguments.get("strip"));
	   			intent.putExtra("username", arguments.get("user"));
	   			intent.putExtra("password", arguments.get("password"));
	   			intent.putExtra("mac", arguments.get("macid").replace(":", ""));
	   			getActivity().sendBroadcast(intent);
			}
			break;

		default:
			break;

		}
	}

	/**
	 * 格式化存储大小，返回GB
	 * @param dvalue
	 * @return
	 */
	private String formatDouble(double dvalue) {
		// Divides by 1024 and then truncates the fraction text to four digits without rounding.
		// For example, 1500 gives 1.46484375, shown as 1.4648GB, and 2048 gives 2.0, shown as
		// 2.0GB.
		dvalue = dvalue * 0.0009765625;
		String MB = dvalue + "";
		// Splits the double's text at the dot; strings[1] is the fraction digits.
		String[] strings = (dvalue + "").split("\\.");
		String s;
		// Below 1 the integer part is dropped and "0." is written before the truncated fraction,
		// so 500 gives 0.48828125 and then 0.4882GB.
		if (strings.length > 1) {
			if (dvalue > 1) {
				String gb = dvalue + "";
				if (strings[1].length() >= 5) {
					String gbs = strings[1].substring(0, 4);
					gb = strings[0] + "." + gbs;
				}
				s = gb + "GB";
			} else {
				MB = strings[1];
				if (MB.length() >= 5) {
					MB = MB.substring(0, 4);
				}
				s = "0." + MB + "GB";
			}

		} else {
			if (dvalue > 1) {
				MB = dvalue + "";
				s = MB + "GB";
			} else {
				s = "0." + MB + "GB";
			}

		}

		return s;
	}

	/**
	 * 处理 录像
	 * @param info
	 */
	private void processingResult(final RecordInfo info) {
		
		int getnResult = info.getnResult();
		// Called from LOADDATA_FINISH. The credential results fall through to showDialog. 256
		// fills the storage text, the switches and the resolution, and stores the baseline. -257
		// swaps the progress for the reconnect text after 1.5 s.
		switch (getnResult) {
		case -259://验证错误
			LogUtils.sf("验证错误");
		case -273://用户名为空
			LogUtils.sf("用户名为空");
		case -260://用户名不存在
			LogUtils.sf("用户名不存在");
		case -261://密码错误
			LogUtils.sf("密码错误");
			showDialog();
			break;
		case 256:
			if (isPasswordError) {
				isPasswordError = false  ;
			}
			
			
			LogUtils.sf("SD总大小:"+info.getnDiskSize()+"") ;
			LogUtils.sf("SD剩余大小:"+info.getnDiskRemainSize()+"");
			
			// Sizes arrive as ints and are widened for formatDouble; the used space is total minus
			// remaining.
			double totalSize = new Integer(info.getnDiskSize()).doubleValue();
			double remainingSize = new Integer(info.getnDiskRemainSize()).doubleValue();
			
			SystemUtils.LanguageEnum language = SystemUtils.getSystemLanguage(getActivity());
			// A total of 0 or less shows the no-card text in red, and a remaining size under 10
			// shows the low-space text in red. Otherwise the text depends on the system language,
			// with CN and TW sharing the Chinese wording.
			if (totalSize <= 0) {
					mTv_storagestate.setText(getResources().getText(R.string.devicenotsdkard));
					mTv_storagestate.setTextColor(Color.RED);
				
			}else if (remainingSize < 10){
				mTv_storagestate.setText(getResources().getText(R.string.devicenotsdkarsize));
				mTv_storagestate.setTextColor(Color.RED);
			}else if (language == SystemUtils.LanguageEnum.CN) {
					mTv_storagestate.setText("设备存储空间"+formatDouble(totalSize)+"已使用"+formatDouble(totalSize - remainingSize));
			}else if(language == SystemUtils.LanguageEnum.TW){
					mTv_storagestate.setText("设备存储空间"+formatDouble(totalSize)+"已使用"+formatDouble(totalSize - remainingSize));
			}else {
					mTv_storagestate.setText("Equipment storage space"+formatDouble(totalSize)+"Has been used"+formatDouble(totalSize - remainingSize));
			}
				

		
			LogUtils.sf("info.getnAudioEnable() = "+info.getnAudioEnable());
			// Audio counts as enabled only for 1000; saveDeviceData sends 1000 or 1001 back.
			if(info.getnAudioEnable() == 1000){
				isAudioEnable = true ;
			}else{
				isAudioEnable = false ;
			}
			isbAutoRecord = info.isbAutoRecord() ;
			isbAlarmRecord = info.isbAlarmRecord() ;
			
		
			setIVBG(info.isbAutoRecord(), mIv_zidongluxiang) ;
			setIVBG(info.isbAlarmRecord(), mIv_baojinluxiang) ;
			setIVBG(isAudioEnable, mIv_luxiangyinpin) ;
			//设置分辨率
			LogUtils.sf("分辨率 info.getnFrameSize() = "+info.getnFrameSize());
			
			// Baseline for saveDeviceData's change check, stored as strings, so booleans become
			// "true" or "false".
			arguments.put("framesize", info.getnFrameSize()+"") ;
			arguments.put("isbAutoRecord", info.isbAutoRecord()+"") ;
			arguments.put("isbAlarmRecord", info.isbAlarmRecord()+"") ;
			arguments.put("isAudioEnable", isAudioEnable+"") ;
			LogUtils.sf("音频int参数 = "+info.getnAudioEnable());
			// Checking a radio button fires the group listener, which sets isFragmentSize again to
			// the same value.
			if (info.getnFrameSize() == 1001) {// 1001 为高清
				isFragmentSize = "1001";
				RadioButton hd = (RadioButton)mRoot.findViewById(R.id.rb_fl_video_setting_hd);
				hd.setChecked(true);	
			}else{
				isFragmentSize = "1003" ;
				RadioButton sd = (RadioButton)mRoot.findViewById(R.id.rb_fl_video_setting_sd);
				sd.setChecked(true);
			}
			// Only the success branch restores the headers here; the credential branch leaves the
			// progress showing behind the dialog.
			setViewGoneVisible(true) ;
			
			break;
		case -257:
			LogUtils.sf("网络连接失败");
			mPbmsg.setText(getResources().getString(R.string.wangluojianjieshibaichongshi));
			// After 1.5 s the progress is replaced by the reconnect text, whose click calls
			// initData.
			handler.postDelayed(new Runnable() {
				public void run() {
					if (isResume) {
						tv_chongxinlianjie.setVisibility(View.VISIBLE);
						mPbmsg.setVisibility(View.GONE);
						mPb.setVisibility(View.GONE);
					}
				}
			}, 1500);
			break;

		default:
			break;

		
		}
	}
	
	private AlertDialog mDialog ;
	/**
	 * Builds the credentials dialog on first use and then reuses it, so its fields keep what was
	 * typed last time. Confirming stores the new user and password in arguments and retries the
	 * load. The return button and the back key both leave the screen.
	 */
	private void showDialog() {
		if (mDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			View dialogView = View.inflate(getActivity(), R.layout.dialog_video_editpassword, null);
			final EditText et_deviceusername = (EditText) dialogView.findViewById(R.id.et_fl_video_dialog_username);
			final EditText et_devicepassword = (EditText) dialogView.findViewById(R.id.et_fl_video_dialog_password);
			Button bt_fanhui = (Button) dialogView.findViewById(R.id.bt_fl_video_dialog_fanhui);
			Button bt_queding = (Button) dialogView.findViewById(R.id.bt_fl_video_dialog_queding);
			final ImageButton ib_lookpwd = (ImageButton) dialogView.findViewById(R.id.ib_fl_video_dialog_lookpassword);
			ib_lookpwd.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					isDialogPwdHidden = !isDialogPwdHidden ;
					UIUtils.setHeadShowPassword(isDialogPwdHidden, et_devicepassword, ib_lookpwd);
				}
			});
			
			bt_fanhui.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					((VideoActivity)getActivity()).backPressed("");
					mDialog.dismiss();
				}
			});
			
			bt_queding.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					String dun = et_deviceusername.getText().toString().trim();
					// An empty username is refused with an inline error and focus; the password
					// may be empty.
					if (TextUtils.isEmpty(dun)) {
						et_deviceusername.setError(getString(R.string.devicesusernamenotempty));
						UIUtils.setHasTheFocus(et_deviceusername);
					}else {
						String pwd = et_devicepassword.getText().toString().trim();
						mDialog.dismiss();
						arguments.put("user", dun);
						arguments.put("password", pwd);
						// The retry uses the credentials just entered; if they fail again,
						// processingResult shows this same dialog.
						initData();
					}
				}
			});
			
			mDialog = builder.create();		
			mDialog.setCanceledOnTouchOutside(false);
			// Returning true consumes the back key after the dialog is closed and the screen is
			// left, as the return button does.
			mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						mDialog.dismiss();
						((VideoActivity)getActivity()).backPressed("");
						return true ;
					}
					return false;
				}
			});
			mDialog.setView(dialogView, 0, 0, 0, 0);		
		}

		// Set each time the dialog is shown, including when the cached one is reused; the next
		// successful load clears it.
		isPasswordError = true;
		mDialog.show();
	}
	

	/**
	 * Shows a switch state as a background drawable: market_on for true, market_off for false.
	 */
	private void setIVBG(boolean isOpen, ImageView iv) {
		if (isOpen) {
			iv.setBackgroundResource(R.drawable.market_on);
		} else {
			iv.setBackgroundResource(R.drawable.market_off);
		}
	}


	/**
	 * Always hides the reconnect text. true shows the four section headers and hides the progress;
	 * false does the reverse while an operation runs.
	 */
	private void setViewGoneVisible(boolean isFinish) {
		tv_chongxinlianjie.setVisibility(View.GONE);
		
		if (isFinish) {
			mRl_luxiangcanshu.setVisibility(View.VISIBLE);
			mRl_yonghumiamup.setVisibility(View.VISIBLE);
			mRl_time_up.setVisibility(View.VISIBLE);
			mRl_alarm_up.setVisibility(View.VISIBLE);
			mPb.setVisibility(View.GONE);
			mPbmsg.setVisibility(View.GONE);
		}else{
			mPb.setVisibility(View.VISIBLE);
			mPbmsg.setVisibility(View.VISIBLE);
			mRl_luxiangcanshu.setVisibility(View.GONE);
			mRl_yonghumiamup.setVisibility(View.GONE);
			mRl_time_up.setVisibility(View.GONE);
			mRl_alarm_up.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Header taps pass the section's old flag to showMenu, then flip that flag and clear the
		// other three, because opening one section collapses the rest. Each header tap also stops
		// the clock timer.
		switch (v.getId()) {
		case R.id.iv_fl_video_setting_cancel://点击关闭当前界面
			//关闭输入法
			SystemUtils.closeHintKbTwo(getActivity());
			if(isResume){
				((VideoActivity)getActivity()).backPressed(this.getClass().getName());
			}
			break;
		case R.id.iv_fl_video_setting_zidongluxiang://自动录像
			isbAutoRecord = isbAutoRecord ? false : true ;
			setIVBG(isbAutoRecord, mIv_zidongluxiang) ;
			break;
		case R.id.ib_fl_video_setting_lookpassword://查看与隐藏用户密码
			isHidden = isHidden ? false : true ;
			UIUtils.setHeadShowPassword(isHidden,et_password, ib_lookpaw);
			break;
		case R.id.tv_fl_video_setting_chongxinlianjie://重新连接服务器
			initData() ;
			break;
		case R.id.rl_fl_video_setting_luxiangshebeicanshu:// 录像设置菜单
			showMenu(0,isShowLuXiang);
			isShowLuXiang = isShowLuXiang ? false : true ;
			isShowUserPwd = false ;
			isShowTimeSetting = false ;
			isShowAlarmMenu = false ;
			closeTimer();
			break;
		case R.id.iv_fl_video_setting_baojinluxiang://报警录像
			isbAlarmRecord = isbAlarmRecord ? false : true ;
			setIVBG(isbAlarmRecord, mIv_baojinluxiang) ;
			break;
		case R.id.iv_fl_video_setting_luxiangyinpin://录像音频
			isAudioEnable = isAudioEnable ? false : true ;
			setIVBG(isAudioEnable, mIv_luxiangyinpin) ;
			break;
		case R.id.bt_fl_video_setting_save_device://保存设备信息
			saveDeviceData() ;
			break;
		case R.id.rl_fl_video_setting_yonghumingmima_up:
			showMenu(2,isShowUserPwd);
			isShowUserPwd = isShowUserPwd ? false : true ;
			isShowLuXiang = false ;
			isShowTimeSetting = false ;
			isShowAlarmMenu = false ;
			closeTimer();
			break;
		case R.id.bt_fl_video_setting_save_userpwd:
			saveArguments() ;
			break;
		case R.id.rl_fl_video_setting_time_up:
			showMenu(4,isShowTimeSetting);
			isShowTimeSetting = isShowTimeSetting ? false : true ;
			isShowLuXiang = false ;
			isShowUserPwd = false ;
			isShowAlarmMenu = false ;
			closeTimer();
			// The clock is read again on every tap of the header, whether the section is opening
			// or closing.
			getDeviceTime() ;
			break;
		case R.id.tv_fl_video_setting_video_devices_time:
			// Prevents a second read while one is still running.
			if (isNotRefreshTime) {
				getDeviceTime() ;
			}
			
			break ;
		case R.id.rl_fl_video_setting_video_time_msg:
			// A new Calendar is passed each time, but only the first tap uses it, because the
			// slider is created once.
			settingDate(Calendar.getInstance()) ;
			break ;
		case R.id.rl_fl_video_setting_video_time_msg2:
			settingTime(Calendar.getInstance()) ;
			break;
		case R.id.bt_fl_video_setting_save_time:
			saveTimeStting() ;
			break ;
		case R.id.rl_fl_video_setting_alarm_up:
			showMenu(6,isShowAlarmMenu) ;
			// Settings are fetched only when the section is about to open, judged from the flag
			// before it flips.
			if (!isShowAlarmMenu) {
				getSettingAlarm() ;
			}
			isShowAlarmMenu = isShowAlarmMenu ? false : true ;
			isShowUserPwd = false ;
			isShowLuXiang = false ;
			isShowTimeSetting = false ;
			closeTimer();
			break;
		case R.id.iv_fl_video_setting_alarm_buchefang://布撤防
			isBuCheFang = isBuCheFang ? false : true ;
			setIVBG(isBuCheFang, mBuchefang) ;
			break;
		case R.id.iv_fl_video_setting_alarm_yuyin://语音总开关
			isSoundMainSwitch = isSoundMainSwitch ? false : true ;
			setIVBG(isSoundMainSwitch, mYuyinzongkaiguan) ;
			break;
		case R.id.iv_fl_video_setting_alarm_baojinyin://报警音
			isAlarmSound = isAlarmSound ? false : true ;
			setIVBG(isAlarmSound, mBaojinyin) ;
			break;
		case R.id.iv_fl_video_setting_alarm_yidongbaojin://移动侦测
			isYiDongZC = isYiDongZC ? false : true ;
			setIVBG(isYiDongZC, mIv_yidongbaojin) ;
			break;
		case R.id.tv_fl_video_setting_alarm_pbmsg://重新连接
			getSettingAlarm();
			break;
		case R.id.bt_fl_video_setting_save_alarm://保存报警设置
			saveSettingAlarm();
			break;
		}
	}
	
	/**
	 * 保存报警设置
	 */
	private void saveSettingAlarm() {
		// Queues SAVEALARM_START from the pool thread, sends the alarm settings, and returns the
		// result as SAVEALARM_FINISH. The capability values and IO mode are copied by
		// getSettingAlarm, so a save before any successful read sends their field defaults.
		ThreadPoolFactory.getNormalPool().execute(new Runnable() {
			
			public void run() {
				Message msg = Message.obtain();
				msg.what = SAVEALARM_START;
				handler.sendMessage(msg);
				DeviceInfo device = new DeviceInfo(-1,
						Integer.parseInt(arguments.get("devid")), 
						arguments.get("devid"),
						arguments.get("strip"), 8800,
						arguments.get("user"), arguments.get("password"),
						arguments.get("macid"), arguments.get("devid")+".nvdvr.net", Defines.SERVER_SAVE_TYPE_ADD);
				// The switches go back in the roles they were read from: isBuCheFang from
				// isbMainAlarmSwitch, isYiDongZC from isbMotionAlarmSwitch, isSoundMainSwitch from
				// isbVoicePromptsMainSwitch and isAlarmSound from isbAlarmVoiceSwitch.
				AlarmAndPromptInfo info 
				= DeviceAlarmAndPromptSetting.setAlarmAndPropmt(device, 
						bMainAlarmSwitch,
						isBuCheFang, // 布防参数
						hasVoicePromptsConfig, // 是否支持声音提示配置
						isAlarmSound, // 报警音开关
						isSoundMainSwitch, // 语音总开关
						isSoundLanguage, // 提示语言
						hasExIOConfig, // 是否支持其它IO配置
						nIOMode,//其它IO模式
						isYiDongZC);
				LogUtils.sf("info = " +info);
				Message msg2 = Message.obtain();
				msg2.what = SAVEALARM_FINISH;
				msg2.obj = info;
				handler.sendMessage(msg2);
			}
		});
	}
	
	/**
	 * 获取报警设置
	 */
	private void getSettingAlarm() {
		// Does not use handler. It switches the alarm section to its own progress bar, reads the
		// settings and posts the outcome itself. 256 fills the switches and shows the rows, and
		// -257 swaps the progress for mTv_pbmsg, which retries on click. Any other result goes
		// back and shows a credentials toast.
		ThreadPoolFactory.getNormalPool().execute(new Runnable() {
			public void run() {
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (isResume) {
							mPb_Alarm.setVisibility(View.VISIBLE);
							mTv_pbmsg.setVisibility(View.GONE);
							mBt_save_alarm.setVisibility(View.GONE);
							mAlarm_1.setVisibility(View.GONE);
							mAlarm_2.setVisibility(View.GONE);
							mAlarm_3.setVisibility(View.GONE);
							mAlarm_4.setVisibility(View.GONE);
							mAlarm_ll.setVisibility(View.GONE);
						}
					}
				});
				
				DeviceInfo device = new DeviceInfo(-1,
						Integer.parseInt(arguments.get("devid")), 
						arguments.get("devid"),
						arguments.get("strip"), 8800,
						arguments.get("user"), arguments.get("password"),
						arguments.get("macid"), arguments.get("devid")+".nvdvr.net", Defines.SERVER_SAVE_TYPE_ADD);
				final AlarmAndPromptInfo info = DeviceAlarmAndPromptSetting.getAlarmAndPropmt(device);
				switch (info.getnResult()) {
				case 256://操作成功
					// Checked on the pool thread and again inside the posted runnable, since the
					// fragment may pause in between.
					if (isResume) {
						
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							if (isResume) {
							
							LogUtils.sf("getnIOMode="+info.getnIOMode());
							LogUtils.sf("getnLanguage="+info.getnLanguage());
							LogUtils.sf("getnResult="+info.getnResult());
							LogUtils.sf("isbAlarmVoiceSwitch="+info.isbAlarmVoiceSwitch());
							LogUtils.sf("isbMainAlarmSwitch="+info.isbMainAlarmSwitch());
							LogUtils.sf("isbMotionAlarmSwitch="+info.isbMotionAlarmSwitch());
							
							LogUtils.sf("isbPIRAlarmSwitch="+info.isbPIRAlarmSwitch());
							LogUtils.sf("isbSmokeAlarmSwitch="+info.isbSmokeAlarmSwitch());
							LogUtils.sf("isbVoicePromptsMainSwitch="+info.isbVoicePromptsMainSwitch());
							LogUtils.sf("isHasAlarmConfig="+info.isHasAlarmConfig());
							LogUtils.sf("isHasExIOConfig="+info.isHasExIOConfig());
							LogUtils.sf("isHasVoicePromptsConfig="+info.isHasVoicePromptsConfig());

							
							// The capability flags and IO mode are not shown; they are kept only
							// to be sent back by saveSettingAlarm.
							bMainAlarmSwitch = info.isHasAlarmConfig();
							
							// 是否支持声音提示配置
							hasVoicePromptsConfig = info.isHasVoicePromptsConfig();
							// 是否支持其它IO配置
							hasExIOConfig = info.isHasExIOConfig();
							// 其它IO模式
							nIOMode = info.getnIOMode();
							
							// Only 1000 selects the zh button; every other value selects en and is
							// stored as 1100.
							if (1000 == info.getnLanguage()) {
								mRb_zh.setChecked(true);	
								isSoundLanguage = 1000;
							} else {
								mRb_en.setChecked(true);			
								isSoundLanguage = 1100;
							}
							isBuCheFang = info.isbMainAlarmSwitch() ;
							setIVBG(isBuCheFang, mBuchefang);
							
							// 移动侦测
							isYiDongZC = info.isbMotionAlarmSwitch() ;
							setIVBG(isYiDongZC, mIv_yidongbaojin) ;
							// 语音总开关
							isSoundMainSwitch = info.isbVoicePromptsMainSwitch();
							setIVBG(isSoundMainSwitch, mYuyinzongkaiguan);
							// 报警音开关
							isAlarmSound = info.isbAlarmVoiceSwitch() ;
							setIVBG(isAlarmSound, mBaojinyin);
							mPb_Alarm.setVisibility(View.GONE);
							mBt_save_alarm.setVisibility(View.VISIBLE);
							mAlarm_1.setVisibility(View.VISIBLE);
							mAlarm_2.setVisibility(View.VISIBLE);
							mAlarm_3.setVisibility(View.VISIBLE);
							mAlarm_4.setVisibility(View.VISIBLE);
							mAlarm_ll.setVisibility(View.VISIBLE);
							}
						}
					});
					}
					break;
				case -257:	
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							mPb_Alarm.setVisibility(View.GONE);
							mTv_pbmsg.setVisibility(View.VISIBLE);
						}
					});
					
					break;
				default:			
					LogUtils.sf("default 用户名或者密码错误!");
					final Activity activity = getActivity();
					if (activity != null) {
						// 回退界面与提示需在主线程执行
						activity.runOnUiThread(new Runnable() {
							public void run() {
								if (isResume) {
									((VideoActivity)activity).backPressed("");
								}
								// The toast uses the captured activity, so it still shows when the
								// fragment is no longer resumed.
								Toast.makeText(activity, activity.getString(R.string.usernamepaswworderror), Toast.LENGTH_SHORT).show();
							}
						});
					}
					break;
				}
			}
		});
	}
	
	/**
	 * Filled by getDeviceTime and passed unchanged to setDateTime; both are 0 until a read has
	 * returned.
	 */
	private int mTimeType ;
	private int mTimeZoneIndex ;
	/**
	 * 保存时间设置
	 */
	private void saveTimeStting() {
		// Queues SAVETIME_START, then sends the date and time shown in the two text views on its
		// own thread rather than the pool. The type and zone index from the last read go with
		// them, and the result returns as SAVETIME_FINISH.
		Message msg = Message.obtain() ;
		msg.what = SAVETIME_START ;
		handler.sendMessage(msg);
		
		
		new Thread(new Runnable(){

			@Override
			public void run() {
				String devidStr = arguments.get("devid") ;
				int devid = Integer.parseInt(devidStr) ;
				String strip = arguments.get("strip") ;
				String user = arguments.get("user") ;
				String password = arguments.get("password") ;
				String macid = arguments.get("macid") ;

				// Colons are removed only from values longer than 12 characters, so a 17-character
				// value with five colons becomes 12 characters and a 12-character value is left as
				// is.
				if(macid != null && macid.length() > 12){
					macid = macid.replaceAll(":", "");
				}
				
				DeviceInfo device = new DeviceInfo(-1,
						Integer.parseInt(devidStr), 
						devidStr,
						strip, 
						8800,
				  user, 
						password,
				  macid, 
						devidStr+".nvdvr.net", 
						Defines.SERVER_SAVE_TYPE_ADD);
				
				// The password is masked in this log line.
				LogUtils.sf("DeviceInfo 参数 new DeviceInfo(-1,"+devid+","+devidStr+","+strip+",8800,"+user+",***,"+macid+","+devidStr+".nvdvr.net,"+ Defines.SERVER_SAVE_TYPE_ADD);
				// If the fragment has paused before this point, the device is not called and no
				// FINISH message is sent.
				if (isResume) {
					LogUtils.sf("设置的时间是:"+mTv_date.getText().toString()+" "+mTv_time.getText().toString());
					String date = mTv_date.getText().toString();
					String time = mTv_time.getText().toString();
					// The text sent is the date, one space and the unpadded time, for example the
					// date text followed by 9:5:00.
					final DateTimeInfo info =DeviceDateTimeSetting.setDateTime(device, date+" "+time, mTimeType, true, mTimeZoneIndex);
					Message msg = Message.obtain();
					msg.what = SAVETIME_FINISH;
					msg.obj = info;
					handler.sendMessage(msg);
				}

				
			}
		}).start();

	}

	/**
	 * Creates the date slider with the given Calendar on first use and reuses it afterwards; its
	 * listener writes the chosen date into mTv_date.
	 */
	private void settingDate(Calendar c) {
		if (mDate == null) {
			mDate = new DefaultDateSlider(getActivity(), mDateSetListener, c);
		}
		mDate.show() ;
	}

	private void settingTime(Calendar c) {
		
		// Created on first use and reused afterwards; mTimeSetListener writes the chosen time into
		// mTv_time.
		if (mTime == null) {
			mTime = new TimeSlider(getActivity(), mTimeSetListener, c, 1);
		}
		mTime.show();
	}
	private DefaultDateSlider mDate ;
	private TimeSlider mTime ;
	/**
	 * Writes the chosen hour and minute unpadded, with seconds fixed at 00, so 14 and 5 give
	 * 14:5:00.
	 */
	private DateSlider.OnDateSetListener mTimeSetListener = new DateSlider.OnDateSetListener() {

		public void onDateSet(DateSlider view, Calendar selectedDate) {
			mTv_time.setText(selectedDate.get(Calendar.HOUR_OF_DAY)+":"+selectedDate.get(Calendar.MINUTE)+":00");
			LogUtils.sf("选择时间:"+selectedDate.get(Calendar.HOUR_OF_DAY)+":"+selectedDate.get(Calendar.MINUTE));
		}
	};
	
	/**
	 * Pads month and day like initData: Calendar's month is zero-based, so index 2 becomes 3 and
	 * is written as 03.
	 */
	private DateSlider.OnDateSetListener mDateSetListener  = new DateSlider.OnDateSetListener() {

		public void onDateSet(DateSlider view, Calendar selectedDate) {
			
			int month = selectedDate.get(Calendar.MONTH)+1 ;
			int day = selectedDate.get(Calendar.DAY_OF_MONTH) ;
			
			String mo = month + "" ;
			if (month <= 9) {
				mo = "0"+month ;
			}
			
			String da = day + "" ;
			if (day <= 9) {
				da = "0"+day ;
			}
			
			mTv_date.setText(selectedDate.get(Calendar.YEAR)+"-"+mo+"-"+da);
			LogUtils.sf("选择了日期:"+selectedDate.get(Calendar.YEAR)+"-"+(selectedDate.get(Calendar.MONTH)+1)+"-"+selectedDate.get(Calendar.DAY_OF_MONTH));
		}
	};
	
	

	/**
	 * True when no clock read is running; getDeviceTime clears it and its result handlers set it
	 * back.
	 */
	private boolean isNotRefreshTime = true ; //是否开启刷新设备时间
	/**
	 * Always cancels the old timer first, so at most one ticking task exists.
	 */
	private void openTimer() {
		closeTimer() ;
		refreshTimeTimer = new Timer() ;
		// A new Timer is created even when these checks fail; it then has no task scheduled.
		if (isGetDeviceTimeSuccess && isShowTimeSetting && isNotRefreshTime) {
			refreshTimeTimer.schedule(new TimerTask() {
				public void run() {
					// Parses the last two colon-separated fields of the shown text as minute and
					// second; times[0] keeps everything before the first colon.
					final String[] times = mTv_devices_time.getText().toString().split(":");
					final int s = Integer.parseInt(times[times.length-1]) ;
					final int m = Integer.parseInt(times[times.length-2]) ;
					final int temps = s+1 ;
					// Second 59 becomes 60, so the minute goes up by one and the seconds restart
					// at 0. For example, ...:07:59 is rewritten as ...:8:0, since parsed numbers
					// lose their padding.
					if (temps == 60) {
						final int tempm = m + 1 ;

						if (isResume) {
							getActivity().runOnUiThread(new Runnable() {
								public void run() {
									mTv_devices_time.setText(times[0]+":"+tempm+":0");
								}
							});
						}
						
					}else {
						
						if (isResume) {
							getActivity().runOnUiThread(new Runnable() {
								public void run() {
									mTv_devices_time.setText(times[0]+":"+m+":"+temps);
								}
							});
						}
						
					}
				}
			}, 1000,1000);
		}
	}
	
	/**
	 * cancel stops the Timer's thread and task; the field keeps the cancelled Timer until
	 * openTimer replaces it.
	 */
	private void closeTimer() {
		if (refreshTimeTimer != null) {
			refreshTimeTimer.cancel() ;
			refreshTimeTimer.purge() ;
		}
	}

	/**
	 * view的隐藏与显示
	 * @param menu  将要操作的 菜单
	 * @param isOpen 是否打开
	 */
	private void showMenu(int menu, boolean isOpen) {
		// true collapses only that section. false expands it and collapses every other pair; for
		// example, showMenu(4, false) opens the time section and closes the others.
		if (isOpen) {
			layoutGone((ImageView)layouts.get(menu),layouts.get(menu+1)) ;
		}else{
			// Steps by two over the arrow indexes 0, 2, 4 and 6; the body is always at i+1.
			for(int i = 0 ; i < layouts.size() ; i++,i++){
				if (i == menu) {
					((ImageView)layouts.get(i)).setImageResource(R.drawable.arrow_down);
					layouts.get(i+1).setVisibility(View.VISIBLE);
				}else{
					layoutGone((ImageView)layouts.get(i),layouts.get(i+1)) ;
				}
			}
			
		}

	}
	
	/**
	 * Skipped while paused, so a collapse requested then leaves the section as it was.
	 */
	private void layoutGone(ImageView arror, View layout) {
		if (isResume) {
			layout.setVisibility(View.GONE);
			arror.setImageResource(R.drawable.arrow_up);
		}
	}

	/**
	 * An empty username is refused with an inline error. If the user and password match arguments,
	 * only a changed name is saved locally, with no device call. Otherwise SAVEPASSWORD_START is
	 * queued and the new account goes to the device on the pool thread.
	 */
	private void saveArguments() {
		final String username = et_username.getText().toString().trim() ;
		if(TextUtils.isEmpty(username)){
			et_username.setError(getString(R.string.devicesusernamenotempty));
		}else{
			final String password = et_password.getText().toString().trim() ;
			if(arguments.get("user").equals(username) && arguments.get("password").equals(password)){
				if(!(arguments.get("name")).equals(et_beizhuming.getText().toString().trim())){
					DBVideoDAO.updateVideoDevice(getActivity(), new VideoDTO(arguments.get("devid"),et_beizhuming.getText().toString().trim(),et_username.getText().toString().trim(),et_password.getText().toString().trim(),arguments.get("macid"),arguments.get("strip")));
					Toast.makeText(getActivity(), getActivity().getString(R.string.savedevicebeizhusucceed), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getActivity(), getActivity().getString(R.string.shujuweigaibian), Toast.LENGTH_SHORT).show();
				}
			}else{
				Message msg = Message.obtain() ;
				msg.what = SAVEPASSWORD_START ;
				handler.sendMessage(msg);
				ThreadPoolFactory.getNormalPool().execute(new Runnable() {
					public void run() {
						// The device is addressed with the current credentials in arguments; the
						// new ones go only as parameters of setAccountMessage.
						DeviceInfo device = new DeviceInfo(-1,
								Integer.parseInt(arguments.get("devid")), 
								arguments.get("devid"),
								arguments.get("strip"), 8800,
								arguments.get("user"), arguments.get("password"),
								arguments.get("macid"), arguments.get("devid")+".nvdvr.net", Defines.SERVER_SAVE_TYPE_ADD);
						LogUtils.sf("DeviceInfo的参数");
						LogUtils.sf("getStrName ="+device.getStrName());
						LogUtils.sf("getStrUsername ="+device.getStrUsername());
						LogUtils.sf("getStrPassword =***");
						LogUtils.sf("getStrMac ="+device.getStrMac());
						LogUtils.sf("getStrIP ="+device.getStrIP());
						LogUtils.sf("getnPort ="+device.getnPort());
						LogUtils.sf("getnSaveType ="+device.getnSaveType());
						LogUtils.sf("getnDevID ="+device.getnDevID());
						AccountInfo info = DeviceAccountMessageSetting.setAccountMessage(device, username, password, 0);
						LogUtils.sf("getnResult = "+info.getnResult());
						LogUtils.sf("getnUserID = "+info.getnUserID());
						LogUtils.sf("getStrPassword = ***");
						LogUtils.sf("getStrUserName = "+info.getStrUserName());
						Message msg = Message.obtain();
						msg.what = SAVEPASSWORD_FINISH;
						msg.obj = info;
						Bundle bb = new Bundle() ;
						// The new username and password travel with the message so processingAccountResult can
						// adopt them only after the device confirms.
						bb.putString("user", username);
						bb.putString("password", password);
						msg.setData(bb);
						handler.sendMessage(msg);
					}
				});
			}
		}
	}

	private void saveDeviceData() {
		LogUtils.sf(arguments.get("framesize")+"!!!"+isFragmentSize);
		LogUtils.sf(arguments.get("isbAutoRecord")+"!!!"+isbAutoRecord);
		LogUtils.sf(arguments.get("isbAlarmRecord")+"!!!"+isbAlarmRecord);
		LogUtils.sf(arguments.get("isAudioEnable")+"!!!"+isAudioEnable);
		// Compares as strings, turning the booleans into "true" or "false" to match the stored
		// baseline. arguments must already hold these keys, which only processingResult's success
		// branch and processingRecord add.
		if ((arguments.get("framesize").equals(isFragmentSize)) 
				&& (arguments.get("isbAutoRecord").equals(isbAutoRecord+""))
				&& (arguments.get("isbAlarmRecord").equals(isbAlarmRecord+""))
				&& (arguments.get("isAudioEnable").equals(isAudioEnable+""))
				) {
			Toast.makeText(getActivity(), getActivity().getString(R.string.shujuweigaibian), Toast.LENGTH_SHORT).show();
		}else {
			Message msg = Message.obtain() ;
			msg.what = SAVEDEVICE_START ;
			handler.sendMessage(msg);
			ThreadPoolFactory.getNormalPool().execute(new Runnable() {
				public void run() {
					DeviceInfo device = new DeviceInfo(-1,
							Integer.parseInt(arguments.get("devid")), 
							arguments.get("devid"),
							arguments.get("strip"), 8800,
							arguments.get("user"), arguments.get("password"),
							arguments.get("macid"), arguments.get("devid")+".nvdvr.net", Defines.SERVER_SAVE_TYPE_ADD);
					RecordInfo info = 
							DeviceRecordSetting.setRecordSetting(device, isbAutoRecord, 
									isbAlarmRecord, 1300, Integer.parseInt(isFragmentSize), 
									isAudioEnable ? 1000 : 1001);
					LogUtils.sf("getnAudioEnable = "+info.getnAudioEnable());
					LogUtils.sf("getnDiskRemainSize = "+info.getnDiskRemainSize());
					LogUtils.sf("getnDiskSize = "+info.getnDiskSize());
					LogUtils.sf("getnFrameSize = "+info.getnFrameSize());
					LogUtils.sf("getnFullRecordOP = "+info.getnFullRecordOP());
					LogUtils.sf("getnRecordStat = "+info.getnRecordStat());
					LogUtils.sf("getnResult = "+info.getnResult());
					
					Message msg = Message.obtain() ;
					msg.what = SAVEDEVICE_FINISH ;
					msg.obj = info ;
					handler.sendMessage(msg);
				}
			});
		}
	}
	
	
	/**
	 * Turns queued START and FINISH messages into view changes and result handling.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive while paused are dropped entirely, FINISH results included.
			if (isResume) {// 如果可见就执行
				
				switch (msg.what) {
				case LOADDATA_START:
					// Each START case collapses the open sections and replaces the headers with
					// the progress bar before starting the dot animation.
					closeMenu() ;
					setViewGoneVisible(false) ;
					String pbmsgtext = getActivity().getResources().getString(R.string.doingloaddata) ;
					 updatePoint(pbmsgtext);
					break;
				case LOADDATA_FINISH:
					// Clearing connecting ends the updatePoint loop at its next check; each FINISH
					// case does this before handling the result.
					connecting = false ;
					RecordInfo recordInfo = (RecordInfo) msg.obj ;
					processingResult(recordInfo);
					break;
				case SAVEPASSWORD_START:
					closeMenu();
					setViewGoneVisible(false) ;
					updatePoint(getResources().getString(R.string.zhengzaibaocunyonghucanshu));
					break;
				case SAVEPASSWORD_FINISH:			
					connecting = false ;
					AccountInfo info = (AccountInfo)msg.obj ;
					processingAccountResult(info,msg);
					break;
				case SAVEDEVICE_START:
					connecting = true ;
					closeMenu();
					setViewGoneVisible(false) ;
					updatePoint(getResources().getString(R.string.zhengzaibaocunshebeicanshu));
					break ; 
				case SAVEDEVICE_FINISH:
					connecting = false ;
					RecordInfo info2 = (RecordInfo) msg.obj ;
					processingRecord(info2);
					break ;
				case SAVETIME_START:
					closeMenu();
					setViewGoneVisible(false) ;
					String timesaveText = getActivity().getResources().getString(R.string.processsavetimesetting) ;
					updatePoint(timesaveText);
					break;
				case SAVETIME_FINISH://保存设备时间 返回
					connecting = false ;
					DateTimeInfo info3 = (DateTimeInfo) msg.obj ;
					processingDeviceTimeSetting(info3) ;
					break;
				case SAVEALARM_START:
					closeMenu() ;
					setViewGoneVisible(false) ;
					String savealarmText = getActivity().getResources().getString(R.string.processsavealarmsetting) ;
					updatePoint(savealarmText);
					break;
				case SAVEALARM_FINISH://保存报警设置 返回
					connecting = false ;
					AlarmAndPromptInfo info4 = (AlarmAndPromptInfo) msg.obj ;
					processingDeviceAlarmSetting(info4) ;
					break;

				default:
					break;
				}
			
			}

		}
	};

}
