/*
 * Plays a live camera stream from a login result, drives pan/tilt from buttons and swipe gestures,
 * and switches between a portrait layout and a full-screen landscape layout with its own popup
 * controls. The flow runs in lifecycle order: views and the NVMediaPlayer are built, a
 * DeviceLoginThread logs in, and the handler receives the result and calls startPlay. While the
 * fragment is resumed, held direction buttons set shared flags that a PTZTimerThread polls. The
 * generation counter ptzTimerThreadID and the connecting flag are what stop those worker loops. In
 * preset mode, bottom buttons save or recall one of four camera positions chosen by the category
 * id, and report the choice by broadcast.
 */
package com.galvonex.smarthouse.ljq.video.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.macrovideo.sdk.custom.DeviceInfo;
import com.macrovideo.sdk.defines.Defines;
import com.macrovideo.sdk.media.LibContext;
import com.macrovideo.sdk.media.LoginHandle;
import com.macrovideo.sdk.media.LoginHelper;
import com.macrovideo.sdk.media.NVMediaPlayer;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBVideoDAO;
import com.galvonex.smarthouse.ljq.activity.VideoActivity;
import com.galvonex.smarthouse.ljq.base.BaseVideoFragment;
import com.galvonex.smarthouse.ljq.factory.ThreadPoolFactory;
import com.galvonex.smarthouse.ljq.utils.FileUtils;
import com.galvonex.smarthouse.ljq.utils.LogUtils;
import com.galvonex.smarthouse.ljq.utils.StringUtils;
import com.galvonex.smarthouse.ljq.view.TextViewDialog;

import java.io.IOException;

/**
 * 播放视频页面
 */
public class VideoPlayFragment extends BaseVideoFragment implements View.OnClickListener, View.OnTouchListener {
	private View mRoot;//根view
	/**
	 * Cleared in onPause and set in onResume; the handler and the delayed UI runnables check it so
	 * that results reaching a paused page are dropped.
	 */
	private boolean isResume = true;
	private RelativeLayout mTl_title;
	private TextView mTitle;
	private ImageView mCancel;
	private RelativeLayout mPlay_layout;//播放的容器
	private ProgressBar mProgressbar;//进度条
	private TextView mPbmsg;//进度条的文本信息
	private LinearLayout mControl_layout;//控制容器
	private ImageButton mIb_left;//左
	private ImageButton mIb_right;//右
	private ImageButton mIb_up;//上
	private ImageButton mIb_down;//下
	private ImageButton mIb_zhuanpai;//抓拍
	private ImageButton mIb_inversion;//翻转屏幕
	private ImageButton mIb_duijiang;//对讲
	private ImageButton mIb_monitor;//监听按钮
	private ImageButton mIb_qingxidu;//清晰度
	private GestureDetector mGestureDetector;

	private NVMediaPlayer mvMediaPlayer = null;
	private PopupWindow mPop;//清晰度弹框
	private View mPopupview;
	private ScaleAnimation mSa;

	/**
	 * Starts true and is replaced by the device's flag on login; it picks between a camera-side
	 * orientation command and a local mirror toggle for the flip button.
	 */
	private boolean m_bReversePRI = true;

	/**
	 * Controls whether a successful login shows the portrait control bar; it also decides whether
	 * a single tap opens the full-screen popup.
	 */
	private boolean mIsScreenState = true;// 屏幕方向状态 true=竖屏 false=横屏
	/**
	 * System auto-rotate value read in onResume before this page changes it, so onPause can write
	 * the earlier value back.
	 */
	private int mIsScreenAutoRotation;

	/**
	 * 1 is set by the portrait layout and 2 by the landscape layout; both pass it to the player.
	 * onResume also reloads it from the configuration.
	 */
	private int nScreenOrientation = 1;// 屏幕旋转状态

	private ScaleGestureDetector mScaleGestureDetector;//手势缩放

	int mScreenWidth = 0;
	int mScreenHeight = 0;
	private float fScaleSize = 1.0f;// 缩放大小
	/**
	 * Time of the last pinch step; onTouch waits 500 ms after it before it feeds gestures to the
	 * fling detector.
	 */
	private long lScaleTime = 0;//缩放时间

	private boolean mIsPlaying = false;

	/**
	 * Thresholds in pixels and pixels per second that a fling must exceed on its main axis before
	 * it turns into a pan/tilt move.
	 */
	private int FLING_MIN_DISTANCE = 10;// 移动最小距离
	private int FLING_MIN_VELOCITY = 80;// 移动最小速度

	/**
	 * Recomputed in initView as a third of the screen width, so a fling's step count grows by one
	 * for each third of the width it covers.
	 */
	private int FLING_MAX_DISTANCE = FLING_MIN_DISTANCE;// 移动最大距离

	/**
	 * Written on the UI thread by onTouch and read by PTZTimerThread every 50 to 200 ms; a flag
	 * set here keeps the camera moving until it is cleared.
	 */
	private boolean bIsLeftPressed = false;// 向左转动按下
	private boolean bIsRightPressed = false;// 向右转动按下
	private boolean bIsUpPressed = false;// 向上转动按下
	private boolean bIsDownPressed = false;// 向下转动按下

	// 全屏下View控件
	private View mFullScreenPopupview;
	private PopupWindow mFullScreenPop;//全屏的弹框
	private ScaleAnimation mFullScreenSa;//弹框动画
	private ImageButton mPwDuijiang;//对讲
	private ImageButton mPwMonitor;//监听

	/**
	 * Login result from the device; null until the handler gets a success message. startPlay, the
	 * preset calls and hasPTZXPRI all read it.
	 */
	private LoginHandle _deviceParam = null;

	private String mDevid;//设备devid
	private DeviceInfo mDevice;
	private String mAddress;//广播使用的地址

	/**
	 * Loaded from and saved to the "sound" key in systemConfig.xml; startPlay, onResume and
	 * onPause use it to decide whether audio plays.
	 */
	private boolean mPlaySound = true;//声音

	/**
	 * Local mirror state that startPlay reapplies, so a flip made before a stream-type restart is
	 * kept.
	 */
	private boolean mIsReverse = false;

	/**
	 * 0 or 1, set by the quality popup; startPlay passes it to StartPlay.
	 */
	private int mStreamType = 0;//清晰度

	/**
	 * Stays true until a login success; onPause saves a snapshot only once it is false.
	 */
	private boolean isPlayFailed = true;//播放是否失败

	/**
	 * Read from the arguments; when true the bottom controls are replaced by the preset buttons
	 * and auto-rotation is turned off while the page is shown.
	 */
	private boolean isPresetting = false;//是否是预置位
	private Button mBt_save_pre_location;//保存预置位置
	private ProgressBar mPb_view_pre_location_progressbar;

	private FileUtils fileUtils;//文件操作
	/**
	 * Expected range 18 to 21, which maps to preset slots 0 to 3 in the save and view handlers.
	 */
	private int mCateID = 0;
	private TextViewDialog mClearLocationDialog = null;
	/**
	 * Created lazily on the first press of the portrait talk button and added over the video area.
	 */
	private TextView mTv_start_say;//对讲时文本框

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated without a parent; the container is not used here.
		mRoot = inflater.inflate(R.layout.ft_video_play, null);
		return mRoot;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The order matters: initView creates mvMediaPlayer and mIb_monitor, which initData and
		// readSystemParam then use. The popups must exist before initEvent wires their buttons.
		initView();
		initPopupWindow();
		initFullScreenPopupWindow();
		initData();//初始化数据
		initEvent();//初始化事件
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		// 获取系统设置是否可以旋转
		mIsScreenAutoRotation = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
		LogUtils.sf("屏幕可以旋转么=" + mIsScreenAutoRotation);

		// Preset mode forces auto-rotate off, and normal mode forces it on. The original value
		// stays in mIsScreenAutoRotation for onPause.
		if (isPresetting) {
			if (mIsScreenAutoRotation == 1) {
				Settings.System.putInt(getActivity().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
			}
		} else {
			if (mIsScreenAutoRotation == 0) {
				Settings.System.putInt(getActivity().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
			}
		}
		isResume = true;//恢复resume
		// Each resume logs in again; the player is resumed first so that the login result can
		// start rendering into it.
		mvMediaPlayer.onResume();
		if (mPlaySound) {
			mvMediaPlayer.playAudio();
		}
		loginDevice();
		// Refreshed here because the device may have rotated while the page was away.
		nScreenOrientation = getResources().getConfiguration().orientation;
		((VideoActivity) getActivity()).setIsVideoFragment(false);
		super.onResume();
	}

	@Override
	public void onPause() {
		// Auto-rotation is set back to the value it had when the page resumed.
		if (mIsScreenAutoRotation == 0 || isPresetting) {
			Settings.System.putInt(getActivity().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, mIsScreenAutoRotation);
		}
		// After a stream has played, the current frame is saved as a timestamped JPEG and its path
		// is recorded as this device's image. A path of three characters or fewer is not stored.
		if (!isPlayFailed) {
			Bitmap bitmap = mvMediaPlayer.Screenshot();
			try {
				String imguri = fileUtils.savaBitmap(StringUtils.getTime() + ".jpg", mDevid, bitmap);
				if (imguri.length() > 3) {
					DBVideoDAO.updateDevicesImgUri(getActivity(), mDevid, imguri);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		mvMediaPlayer.onPause();
		if (mPlaySound) {
			mvMediaPlayer.pauseAudio();
		}
		// Ends the "connecting" dot animation loop in updateUIPoint. The counter bump makes any
		// running PTZTimerThread exit on its next check.
		connecting = false;//回收
		ptzTimerThreadID++;
		isResume = false;//暂停resume
		((VideoActivity) getActivity()).setIsVideoFragment(true);
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Stops the library's work and releases its context before the render view is disabled;
		// then the views and detectors are released.
		LibContext.stopAll();//停止所有
		LibContext.ClearContext();//清理上下文
		if (mvMediaPlayer != null) {
			mvMediaPlayer.DisableRender();
		}
		mvMediaPlayer = null;

		mPopupview = null;
		mPop = null;
		mSa = null;

		mFullScreenPopupview = null;
		mFullScreenPop = null;
		mFullScreenSa = null;

		mPwMonitor = null;
		mPwDuijiang = null;

		mGestureDetector = null;
		mScaleGestureDetector = null;

		System.gc();
		super.onDestroy();
	}

	/*
		初始化条目
	 */
	private void initView() {
		//竖屏下view
		mTl_title = (RelativeLayout) mRoot.findViewById(R.id.rl_fl_title_layout);
		mTitle = (TextView) mRoot.findViewById(R.id.tv_fl_video_play_title);
		mCancel = (ImageView) mRoot.findViewById(R.id.ib_fl_video_play_cancel);
		mPlay_layout = (RelativeLayout) mRoot.findViewById(R.id.rl_fl_video_play_layout);
		mProgressbar = (ProgressBar) mRoot.findViewById(R.id.pb_fl_video_play_progressbar);
		mPbmsg = (TextView) mRoot.findViewById(R.id.tv_fl_video_play_progressbar_msg);
		mControl_layout = (LinearLayout) mRoot.findViewById(R.id.ll_fl_video_play_control_layout);
		mIb_left = (ImageButton) mRoot.findViewById(R.id.ib_fl_video_play_left);
		mIb_right = (ImageButton) mRoot.findViewById(R.id.ib_fl_video_play_right);
		mIb_up = (ImageButton) mRoot.findViewById(R.id.ib_fl_video_play_up);
		mIb_down = (ImageButton) mRoot.findViewById(R.id.ib_fl_video_play_down);
		mIb_zhuanpai = (ImageButton) mRoot.findViewById(R.id.ib_fl_video_play_zhuapai);
		mIb_inversion = (ImageButton) mRoot.findViewById(R.id.ib_fl_video_play_inversion);
		mIb_duijiang = (ImageButton) mRoot.findViewById(R.id.ib_fl_video_play_duijiang);
		mIb_monitor = (ImageButton) mRoot.findViewById(R.id.ib_fl_video_play_monitor);
		mIb_qingxidu = (ImageButton) mRoot.findViewById(R.id.ib_fl_video_play_qingxidu);

		//横屏设置屏幕宽高
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mScreenWidth = dm.widthPixels; // 取屏幕宽度
		mScreenHeight = dm.heightPixels; // 取屏幕高度
		// Example: a 1080 px wide screen gives 360 px, so a 900 px fling yields a step of 2.
		FLING_MAX_DISTANCE = mScreenWidth / 3;

		// The player is created with the current orientation (1 at first) and added to the video
		// container; from then on the container's layout params control its size.
		mvMediaPlayer = new NVMediaPlayer(getActivity(), nScreenOrientation, 0);
		//设置渲染模式
		mvMediaPlayer.setRenderMode(0);
		mPlay_layout.addView(mvMediaPlayer);
		// Starts the dot animation now, before login begins in onResume.
		updateUIPoint();
		fileUtils = new FileUtils(getActivity());
	}

	/*
		初始化数据
	 */
	private void initData() {
		// The player must hold this fragment's handler before the login thread starts, because the
		// login result is posted to it.
		SetGLViewPlayerMessageHandler();//播放器绑定Handler
		LibContext.SetContext(mvMediaPlayer, null, null, null);
		// 初始化参数
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			mDevid = bundle.getString("devid");
			String strip = bundle.getString("strip");
			String name = bundle.getString("name");
			String user = bundle.getString("user");
			String pwd = bundle.getString("pwd");
			String macid = bundle.getString("macid");
			bundle.getString("imguri");//设备壁纸

			bundle.getInt("contrast");
			bundle.getInt("brightness");

			// The arguments must carry a numeric "devid", because it is parsed as an int for
			// DeviceInfo; without arguments, mDevice remains null.
			isPresetting = bundle.getBoolean("presetting");//是否是预置位
			mCateID = bundle.getInt("cateID", 0);//预置位类别
			mAddress = bundle.getString("address");

			// Preset mode hides the normal bottom controls and shows save, view and
			// delete-location controls; normal mode hides the preset bar and delete icon.
			if (isPresetting) {
				name = bundle.getString("devicename");
				LinearLayout ll_bottom_control = (LinearLayout) mRoot.findViewById(R.id.ll_ft_video_play_bottom_control);
				ll_bottom_control.setVisibility(View.GONE);

				//保存预置位、查看预置位
				mBt_save_pre_location = (Button) mRoot.findViewById(R.id.bt_ft_video_play_save_pre_location);
				Button bt_view_pre_location = (Button) mRoot.findViewById(R.id.bt_ft_video_play_view_pre_location);
				mPb_view_pre_location_progressbar = (ProgressBar) mRoot.findViewById(R.id.pb_ft_video_play_save_pre_location_progressbar);
				mPb_view_pre_location_progressbar.setVisibility(View.GONE);
				mBt_save_pre_location.setOnClickListener(this);
				bt_view_pre_location.setOnClickListener(this);

				//清除预置位置处理
				ImageView iv_delete = (ImageView) mRoot.findViewById(R.id.iv_fl_video_play_delete_location);
				iv_delete.setOnClickListener(this);
			} else {
				LinearLayout ll_bottom_presetting = (LinearLayout) mRoot.findViewById(R.id.ll_ft_video_play_bottom_presetting);
				ll_bottom_presetting.setVisibility(View.GONE);
				ImageView iv_delete = (ImageView) mRoot.findViewById(R.id.iv_fl_video_play_delete_location);
				iv_delete.setVisibility(View.GONE);
			}

			mTitle.setText(name);//设置名称

			LogUtils.sf("Fragment==参数,devid==" + mDevid + ",name==" + name + ",user=" + user + ",strip=" + strip + ",mac=" + macid + ",isPresetting="
					+ isPresetting
					+ ",mCateID=" + mCateID);
			mDevice = new DeviceInfo(-1, Integer.parseInt(mDevid), mDevid, strip, 8800, user, pwd,
					macid, mDevid + ".nvdvr.net", Defines.SERVER_SAVE_TYPE_ADD);
		}
		// This must follow initView, since it sets the monitor button icon from the saved sound
		// setting.
		readSystemParam();//读取之前的设置
		// 初始化手势监听
		mGestureDetector = new GestureDetector(getActivity(), new PTZGestureListener(getActivity()));
		// 初始化缩放
		mScaleGestureDetector = new ScaleGestureDetector(getActivity(), new ScaleGestureListener());
		// Lays out for portrait unless the screen is wider than tall, in which case it switches to
		// landscape.
		ShowPortrailView();
	}

	/*
		初始化事件
	 */
	private void initEvent() {
		// Touches on the video area are routed to onTouch. The direction and talk buttons use
		// touch listeners because they act on press and release, while the other buttons act on
		// click.
		contentAddEvent();
		mCancel.setOnClickListener(this);
		mIb_left.setOnTouchListener(this);
		mIb_right.setOnTouchListener(this);
		mIb_up.setOnTouchListener(this);
		mIb_down.setOnTouchListener(this);

		mIb_zhuanpai.setOnClickListener(this);
		mIb_inversion.setOnClickListener(this);
		mIb_duijiang.setOnTouchListener(this);
		mIb_monitor.setOnClickListener(this);

		mIb_qingxidu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Portrait buttons and their full-screen popup twins share one handler, and case labels
		// pair the matching ids.
		switch (v.getId()) {
			case R.id.ib_fl_video_play_cancel:
				if (getActivity() != null) {
					((VideoActivity) getActivity()).backPressed(getClass().getName());
				}
				break;
			case R.id.iv_fl_video_play_delete_location:
				// The confirm dialog is built once and reused; confirming sends the command with
				// value -1 to clear the stored location.
				if (mClearLocationDialog == null) {
					mClearLocationDialog = new TextViewDialog(getActivity(), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setAction("com.fenlanix.smarthouse.service.SocketConnection");
							intent.putExtra("COMMAND", 5089);
							intent.putExtra("address", mAddress);
							intent.putExtra("value", -1);
							getActivity().sendBroadcast(intent);

							mClearLocationDialog.dismiss();
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mClearLocationDialog.dismiss();
						}
					}, getString(R.string.clear_location), getString(R.string.clear_location_hint), getString(R.string.okbtn), getString(R.string.cancelbtn));
				}
				mClearLocationDialog.showAtLocation(v, Gravity.CENTER, 0, 0);
				break;
			case R.id.bt_ft_video_play_save_pre_location://保存预置位
				mPb_view_pre_location_progressbar.setVisibility(View.VISIBLE);
				mBt_save_pre_location.setVisibility(View.GONE);
				// The save runs on a new thread. The camera call's result is only logged, the
				// broadcast is sent whatever the outcome, and the button comes back through the
				// handler if the page is still resumed.
				new Thread(new Runnable() {
					@Override
					public void run() {
						int result = 0;
						int value = -1;
						// Example: category 19 stores preset 1 and broadcasts value 1. A category
						// outside 18 to 21 stores nothing and broadcasts -1, the same value as the
						// clear action.
						switch (mCateID) {
							case 18:
								result = mvMediaPlayer.SetPTZXLocationID(0, _deviceParam);
								value = 0;
								break;
							case 19:
								result = mvMediaPlayer.SetPTZXLocationID(1, _deviceParam);
								value = 1;
								break;
							case 20:
								result = mvMediaPlayer.SetPTZXLocationID(2, _deviceParam);
								value = 2;
								break;
							case 21:
								result = mvMediaPlayer.SetPTZXLocationID(3, _deviceParam);
								value = 3;
								break;
						}
						LogUtils.sf("保存预置位设置 result=" + result);
						if (getActivity() != null) {
							Intent intent = new Intent();
							intent.setAction("com.fenlanix.smarthouse.service.SocketConnection");
							intent.putExtra("COMMAND", 5089);
							intent.putExtra("address", mAddress);
							intent.putExtra("value", value);
							getActivity().sendBroadcast(intent);

							if (isResume && handler != null) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										if (isResume && mPb_view_pre_location_progressbar != null && mBt_save_pre_location != null) {
											Toast.makeText(getActivity(), getString(R.string.add_success), Toast.LENGTH_SHORT).show();
											mPb_view_pre_location_progressbar.setVisibility(View.GONE);
											mBt_save_pre_location.setVisibility(View.VISIBLE);
										}
									}
								});
							}
						}
					}
				}).start();
				break;
			case R.id.bt_ft_video_play_view_pre_location://查看预置位
				// Recalls the preset that matches the category, on the UI thread, and only logs
				// the outcome.
				boolean result = false;
				switch (mCateID) {
					case 18:
						result = mvMediaPlayer.CallPTZXLocationID(0, _deviceParam);
						break;
					case 19:
						result = mvMediaPlayer.CallPTZXLocationID(1, _deviceParam);
						break;
					case 20:
						result = mvMediaPlayer.CallPTZXLocationID(2, _deviceParam);
						break;
					case 21:
						result = mvMediaPlayer.CallPTZXLocationID(3, _deviceParam);
						break;
				}
				LogUtils.sf("查看预置位 result=" + result);
				break;
			case R.id.ib_fl_video_play_zhuapai:
			case R.id.ib_fl_pw_video_play_zhuapai:
				Bitmap bitmap = mvMediaPlayer.Screenshot();
				try {
					// 保存图片
					fileUtils.savaBitmap(StringUtils.getTime() + ".jpg", mDevid, bitmap);
					Toast.makeText(getActivity(), getString(R.string.savescreenshotimagepath), Toast.LENGTH_SHORT).show();
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), getString(R.string.savescreenshotshibai), Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.ib_fl_video_play_inversion:
			case R.id.ib_fl_pw_video_play_inversion:
				// When the device reports its own flip support, a camera orientation command is
				// sent. Otherwise the picture is mirrored locally and mIsReverse remembers it for
				// the next startPlay.
				if (m_bReversePRI) {
					mvMediaPlayer.SetCamImageOrientation(1000);
				} else {
					mIsReverse = !mIsReverse;
					mvMediaPlayer.setReverse(mIsReverse);
				}

				break;
			case R.id.ib_fl_video_play_monitor:
				// Each monitor button toggles the shared sound flag and updates its own icon; the
				// other layout's icon is refreshed on rotation by readSystemParam or
				// fullScreenPlay.
				mPlaySound = !mPlaySound;
				if (mPlaySound) {
					mIb_monitor.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_monitor_open_video_selector));
					mvMediaPlayer.playAudio();
				} else {
					mIb_monitor.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_monitor_close_video_selector));
					mvMediaPlayer.pauseAudio();
				}
				writeSystemParam();
				break;
			case R.id.ib_fl_pw_video_play_monitor:
				mPlaySound = !mPlaySound;
				if (mPlaySound) {
					mPwMonitor.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_monitor_open_video_selector));
					mvMediaPlayer.playAudio();
				} else {
					mPwMonitor.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_monitor_close_video_selector));
					mvMediaPlayer.pauseAudio();
				}
				writeSystemParam();
				break;
			case R.id.ib_fl_video_play_qingxidu:
				showMenuPopupWindow(mIb_qingxidu, 0, 0);
				break;
			case R.id.ib_fl_pw_video_play_back:
				closeFullScreenPopupWindow();
				if (getActivity() != null) {
					((VideoActivity) getActivity()).backPressed(getClass().getName());
				}
				break;
			case R.id.ib_fl_pw_video_play_qingxidu:
				// The popup's position is fixed inside showMenuPopupWindow, so both quality
				// buttons open it in the same place.
				showMenuPopupWindow(mPlay_layout, -300, -100);
				break;
			default:
				break;
		}
	}

	/**
	 * 写本地系统参数
	 *
	 * @return
	 */
	public boolean writeSystemParam() {

		// The same file and key are read back by readSystemParam; commit writes synchronously
		// before returning, and the method returns true in every case.
		SharedPreferences ap = getActivity().getSharedPreferences("systemConfig.xml", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editer = ap.edit();

		// 写入数据
		editer.putBoolean("sound", mPlaySound); // 是否播放声音

		editer.commit();
		return true;

	}

	/**
	 * 读本地系统参数
	 */
	private void readSystemParam() {
		// Missing values default to sound on.
		SharedPreferences pa = getActivity().getSharedPreferences("systemConfig.xml", Activity.MODE_PRIVATE);

		// 读取参数
		mPlaySound = pa.getBoolean("sound", true); // 是否播放声音
		if (mPlaySound) {
			mIb_monitor.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_monitor_open_video_selector));
		} else {
			mIb_monitor.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_monitor_close_video_selector));
		}

	}

	/**
	 * 开播--
	 */
	private void startPlay() {
		// No-op until a login has supplied _deviceParam. Stream type, sound and mirror state are
		// reapplied so that a restart keeps the user's choices.
		if (_deviceParam != null && mvMediaPlayer != null) {
			mvMediaPlayer.EnableRender();
			mvMediaPlayer.StartPlay(0, 0, mStreamType, mPlaySound, _deviceParam);
			mvMediaPlayer.setReverse(mIsReverse);
			if (mPlaySound) {
				mvMediaPlayer.playAudio();
			} else {
				mvMediaPlayer.pauseAudio();
			}
			// The poller receives the current generation id; a later stopPlay or onPause bumps the
			// id and so ends this thread.
			if (_deviceParam.isbPTZ()) {
				new PTZTimerThread(ptzTimerThreadID).start();
			}
			mIsPlaying = true;
		}

	}

	private void stopPlay() {
		// Bumping the generation first stops the PTZ poller. The zoom is reset to 1:1 before
		// playback stops.
		ptzTimerThreadID++;
		mIsPlaying = false;
		if (mvMediaPlayer != null) {
			mvMediaPlayer.scale(1, 1);
			mvMediaPlayer.StopPlay();
		}
	}

	/**
	 * Get Handler from other thread
	 */
	public void SetGLViewPlayerMessageHandler() {

		// Hands the handler to the player; the player is expected to post login and status
		// messages to it.
		if (mvMediaPlayer != null) {
			mvMediaPlayer.GetHandler(this.handler);
		}

	}

	/**
	 * 登录设备
	 */
	private void loginDevice() {
		// A new login thread is started on every resume.
		new DeviceLoginThread(mDevice).start();
	}

	/**
	 * Value of msg.arg1 that marks a login result; other messages fall through the switch with no
	 * effect.
	 */
	static final int HANDLE_MSG_CODE_LOGIN_RESULT = 16;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			// Messages that arrive while paused are dropped, including a late login result.
			if (!isResume) {
				return;
			}
			switch (msg.arg1) {
				case HANDLE_MSG_CODE_LOGIN_RESULT:// 登录结果
					connecting = false;//回收
					// Codes -261, -259 and -257 go back after 1.5 s if the page is still resumed.
					// -259 has no break, so it also runs the -260 branch. -262 and unknown codes
					// only show a message.
					switch (msg.arg2) {
						case -261:// 密码错误
							LogUtils.sf("ResultCode.RESULT_CODE_FAIL_PWD_ERROR");
							mPbmsg.setText(getActivity().getResources().getText(R.string.lianjieshibaimima));
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (isResume) {
										((VideoActivity) getActivity()).backPressed(getClass().getName());
									}
								}
							}, 1500);
							break;
						case -259:
							LogUtils.sf("ResultCode.RESULT_CODE_FAIL_VERIFY_FAILED");
						case -260:// 用户不存在
							LogUtils.sf("ResultCode.RESULT_CODE_FAIL_USER_NOEXIST");
							LogUtils.sf("ResultCode.RESULT_CODE_FAIL_PWD_ERROR");
							mPbmsg.setText(getActivity().getResources().getText(R.string.lianjieshibaimima));
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (isResume) {
										((VideoActivity) getActivity()).backPressed(getClass().getName());
									}
								}
							}, 1500);
							break;
						case -262: // 老版本
							LogUtils.sf("ResultCode.RESULT_CODE_FAIL_OLD_VERSON");
							mPbmsg.setText(getActivity().getResources().getText(R.string.lianjieshibai));
							break;
						case -257:// 服务器连接失败
							LogUtils.sf("ResultCode.RESULT_CODE_FAIL_SERVER_CONNECT_FAIL");
							mPbmsg.setText(getActivity().getResources().getText(R.string.lianjieshibaiqingjiancha));
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (isResume) {
										((VideoActivity) getActivity()).backPressed(getClass().getName());
									}
								}
							}, 1500);
							break;
						// Success hides the progress text, shows the video area, shows the control
						// bar in portrait, and takes the LoginHandle from the "device_param"
						// parcel before it starts playback.
						case 256:// 登录成功
							isPlayFailed = false;//播放成功
							if (mIsScreenState) {
								mControl_layout.setVisibility(View.VISIBLE);// 控制条
							}
							mPbmsg.setText(getActivity().getResources().getText(R.string.lianjiechenggong));//进入播放流程
							mProgressbar.setVisibility(View.GONE);
							mPbmsg.setVisibility(View.GONE);
							mPlay_layout.setVisibility(View.VISIBLE);
							Bundle bundle = msg.getData();
							_deviceParam = (LoginHandle) bundle.getParcelable("device_param");
							m_bReversePRI = _deviceParam.isbReversePRI();
							if (_deviceParam != null) {
								startPlay();
							}
							break;
						default:
							LogUtils.sf("default");
							mPbmsg.setText(getActivity().getResources().getText(R.string.lianjieshibai));
							break;
					}
			}
		}
	};

	/**
	 * Runs the blocking login off the UI thread and turns its outcome into a single handler
	 * message. A null result is reported as -257; a result code of 256 carries the LoginHandle in
	 * its bundle.
	 */
	class DeviceLoginThread extends Thread {
		DeviceInfo info = null;

		public DeviceLoginThread(DeviceInfo info) {
			this.info = info;
		}

		@Override
		public void run() {
			LoginHandle deviceParam = null;
			// The demo branch passes an explicit server and port; every other save type uses the
			// single-argument lookup.
			if (info.getnSaveType() == Defines.SERVER_SAVE_TYPE_DEMO) {
				_deviceParam = LoginHelper.getDeviceParam(info, info.getStrMRServer(), info.getnMRPort());
			} else {
				deviceParam = LoginHelper.getDeviceParam(info);
			}
			if (deviceParam != null && deviceParam.getnResult() == 256) {
				android.os.Message msg = handler.obtainMessage();
				msg.arg1 = HANDLE_MSG_CODE_LOGIN_RESULT;// 连接结果
				msg.arg2 = deviceParam.getnResult();
				Bundle bundle = new Bundle();
				bundle.putParcelable("device_param", deviceParam);
				msg.setData(bundle);
				handler.sendMessage(msg);
			} else if (deviceParam == null) {// 与服务器连接失败
				android.os.Message msg = handler.obtainMessage();
				msg.arg1 = HANDLE_MSG_CODE_LOGIN_RESULT;// 连接结果
				msg.arg2 = -257;
				handler.sendMessage(msg);
			} else {
				android.os.Message msg = handler.obtainMessage();
				msg.arg1 = HANDLE_MSG_CODE_LOGIN_RESULT;// 连接结果
				msg.arg2 = deviceParam.getnResult();
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Holds a pan/tilt motor command while a direction button stays down. It stops when its id no
	 * longer equals ptzTimerThreadID.
	 */
	class PTZTimerThread extends Thread {

		int mThreadID = 0;

		public PTZTimerThread(int nThreadID) {
			mThreadID = nThreadID;
		}

		@Override
		public void run() {
			// The shared counter is read on each pass, so incrementing it from the UI thread ends
			// this loop within one sleep.
			while (mThreadID == ptzTimerThreadID) {

				// The flags are copied first so that one pass acts on a consistent set even while
				// touches change them.
				boolean bLeft = bIsLeftPressed;
				boolean bRight = bIsRightPressed;
				boolean bUp = bIsUpPressed;
				boolean bDown = bIsDownPressed;

				// Opposite directions cancel: holding left and right together sends no horizontal
				// motion.
				if (bLeft && bRight) {
					bLeft = false;
					bRight = false;
				}

				if (bUp && bDown) {
					bUp = false;
					bDown = false;
				}

				// While moving, a command is resent every 200 ms; when idle the loop polls every
				// 50 ms.
				if (bLeft || bRight || bUp || bDown) {
					mvMediaPlayer.SendPTZAction(bLeft, bRight, bUp, bDown, 0);
					try {
						sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					try {
						sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 全屏或者退出全屏
	 *
	 * @param enable
	 */
	private void fullscreen(boolean enable) {
		// The FLAG_FULLSCREEN bit is set or cleared in the window attributes, and the no-limits
		// layout flag is added or cleared with it.
		if (enable) {
			WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getActivity().getWindow().setAttributes(lp);
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
			lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getActivity().getWindow().setAttributes(lp);
			getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	private void ShowLandscapeView() {
		LogUtils.sf("横屏显示!!!!!!!!!!!!!!");
		// Hides the title and controls, and sizes the video area to the full height with the width
		// capped at 16:9. Example: 2340x1080 gives 1080*1.7777777 = 1919.99, so the width is 1919;
		// 1280x800 gives 1422 > 1280, so it stays 1280.
		synchronized (this) {
			// 横屏全屏处理
			int nScreenWidth;
			int nScreenHeight;
			fullscreen(true);
			mIsScreenState = false;
			mTl_title.setVisibility(View.GONE);
			mControl_layout.setVisibility(View.GONE);
			nScreenWidth = mScreenWidth;// 宽度为屏宽
			nScreenHeight = mScreenHeight;// 高度为屏高

			double dWidth = nScreenHeight * 1.7777777;
			if (dWidth < nScreenWidth) {
				nScreenWidth = (int) dWidth;
			}
			if (mPlay_layout != null) {// 设置视频画面全屏高度
				RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(nScreenWidth, nScreenHeight);
				rlp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
				mPlay_layout.setLayoutParams(rlp);// 重置视频画面父控件高度和宽度
				mPlay_layout.setPadding(0, 0, 0, 0);
			}
			// The player is told about landscape so it can adjust its rendering.
			nScreenOrientation = 2;
			mvMediaPlayer.onOreintationChange(nScreenOrientation);// 更新播放器上下文
		}

	}

	private void ShowPortrailView() {
		synchronized (this) {
			// Landscape dimensions are sent to ShowLandscapeView, so a layout pass on a wide
			// screen ends in full-screen mode.
			if (mScreenWidth > mScreenHeight) {
				ShowLandscapeView();
				return;
			} else {
				LogUtils.sf("竖屏显示!!!!!!!!!!!!");
				fullscreen(false);
				mIsScreenState = true;
				// 竖屏全屏处理
				int nScreenWidth;
				int nScreenHeight;

				int padding_in_dp = 45;  // 45dp
				final float scale = getResources().getDisplayMetrics().density;
				// Example: 45 dp at density 3.0 gives 45*3+0.5 = 135.5, which truncates to 135 px
				// of top padding.
				int padding_in_px = (int) (padding_in_dp * scale + 0.5f);  // 45dp 的像素值

				nScreenWidth = mScreenWidth;// 宽度为屏宽
				// Example: a 1080 px wide screen gives a 1026 px tall video area aligned to the
				// top.
				nScreenHeight = (int) (nScreenWidth * 0.95); // 高度为屏宽*0.95
				LogUtils.sf("mScreenWidth=" + mScreenWidth + ",nHeight=" + nScreenHeight);
				if (mPlay_layout != null) {// 设置视频画面全屏高度
					RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(nScreenWidth, nScreenHeight);
					rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
					mPlay_layout.setLayoutParams(rlp);// 重置视频画面父控件高度和宽度
					mPlay_layout.setPadding(0, padding_in_px, 0, 0);// 设置边距
				}
				nScreenOrientation = 1;
				mvMediaPlayer.onOreintationChange(nScreenOrientation);// 更新播放器上下文
			}
		}
	}

	/**
	 * Returns true to consume touches on the video area and talk buttons. Direction buttons return
	 * false so their normal press handling still runs, unless the device has no PTZ; then the
	 * early return consumes the touch.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent motionEvent) {
		boolean result = true;
		if (v == mPlay_layout) {// 播放画面
			mScaleGestureDetector.onTouchEvent(motionEvent);
			// The pinch detector sees every event. The fling detector is skipped for 500 ms after
			// the last pinch step, so lifting two fingers does not also pan the camera.
			if ((System.currentTimeMillis() - lScaleTime) > 500) {
				mGestureDetector.onTouchEvent(motionEvent);
			}
		} else if (v == mPwDuijiang) {// 横屏对讲按钮
			switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:// down
					mPwDuijiang.setBackgroundResource(R.drawable.play_talkback_2);
					mvMediaPlayer.StartSpeak();
					break;
				case MotionEvent.ACTION_UP:
					mPwDuijiang.setBackgroundResource(R.drawable.play_talkback_1);
					mvMediaPlayer.StopSpeak();
					break;
				case MotionEvent.ACTION_CANCEL:// 取消事件发生了
					mPwDuijiang.setBackgroundResource(R.drawable.play_talkback_1);
					mvMediaPlayer.StopSpeak();
					break;
			}
		} else if (v == mIb_duijiang) {// 竖屏对讲按钮
			LogUtils.sf("对讲.................");
			// The label is added to the RelativeLayout video area, which is why its layout params
			// can be cast to RelativeLayout params below.
			if (mTv_start_say == null) {
				mTv_start_say = new TextView(getActivity());
				mTv_start_say.setTextColor(Color.BLACK);
				mTv_start_say.setTextSize(18);
				mTv_start_say.setTextColor(Color.RED);
				mTv_start_say.setBackgroundColor(Color.TRANSPARENT);
				mTv_start_say.setText(getString(R.string.ninkeyikaishijianghuale));
				mTv_start_say.setGravity(Gravity.CENTER);
				mPlay_layout.addView(mTv_start_say);

				//设置文本框位置
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTv_start_say.getLayoutParams();
				// The label spans the width and is centered over the video.
				params.width = RelativeLayout.LayoutParams.MATCH_PARENT;//设置宽度
				params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;//设置高度
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				mTv_start_say.setLayoutParams(params);
			}

			switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:// down
					mIb_duijiang.setBackgroundResource(R.drawable.play_talkback_2);
					mvMediaPlayer.StartSpeak();
					mTv_start_say.setVisibility(View.VISIBLE);
					break;
				case MotionEvent.ACTION_UP:
					mTv_start_say.setVisibility(View.GONE);
					mIb_duijiang.setBackgroundResource(R.drawable.play_talkback_1);
					mvMediaPlayer.StopSpeak();
					break;
				case MotionEvent.ACTION_CANCEL:// 取消事件发生了
					mTv_start_say.setVisibility(View.GONE);
					mIb_duijiang.setBackgroundResource(R.drawable.play_talkback_1);
					mvMediaPlayer.StopSpeak();
					break;
			}
		} else {
			// 方向键处理后不消费事件
			if (v == mIb_right) {// 右
				// hasPTZXPRI needs _deviceParam from a successful login. The right button sets the
				// left flag and the left button sets the right flag; down and up swap in the same
				// way, and PTZTimerThread sends the flags as they are.
				if (!hasPTZXPRI()) {
					return result;
				}
				switch (motionEvent.getAction()) {
					case MotionEvent.ACTION_DOWN:// down
						bIsLeftPressed = true;
						break;
					case MotionEvent.ACTION_UP:
						bIsLeftPressed = false;
						break;
					case MotionEvent.ACTION_CANCEL:// 取消事件发生了
						bIsLeftPressed = false;
						break;
				}
			} else if (v == mIb_left) {// 左
				if (!hasPTZXPRI()) {
					return result;
				}
				switch (motionEvent.getAction()) {
					case MotionEvent.ACTION_DOWN:// down
						bIsRightPressed = true;
						break;
					case MotionEvent.ACTION_UP:
						bIsRightPressed = false;
						break;
					case MotionEvent.ACTION_CANCEL:// 取消事件发生了
						bIsRightPressed = false;
						break;
				}
			} else if (v == mIb_down) {// 下
				if (!hasPTZXPRI()) {
					return result;
				}
				switch (motionEvent.getAction()) {
					case MotionEvent.ACTION_DOWN:// down
						bIsUpPressed = true;
						break;
					case MotionEvent.ACTION_UP:
						bIsUpPressed = false;
						break;
					case MotionEvent.ACTION_CANCEL:// 取消事件发生了
						bIsUpPressed = false;
						break;
				}
			} else if (v == mIb_up) {// 上
				if (!hasPTZXPRI()) {
					return result;
				}
				switch (motionEvent.getAction()) {
					case MotionEvent.ACTION_DOWN:// down
						bIsDownPressed = true;
						break;
					case MotionEvent.ACTION_UP:
						bIsDownPressed = false;
						break;
					case MotionEvent.ACTION_CANCEL:// 取消事件发生了
						bIsDownPressed = false;
						break;
				}
			}
			// Direction buttons that reach here do not consume the event.
			result = false;
		}
		return result;
	}

	/**
	 * Reports the device's PTZ support; when there is none, it also disables all four direction
	 * buttons so later presses are ignored.
	 */
	public boolean hasPTZXPRI() {
		boolean bPTZPRI = _deviceParam.isbPTZ();
		if (!_deviceParam.isbPTZ()) {
			mIb_down.setEnabled(false);
			mIb_left.setEnabled(false);
			mIb_right.setEnabled(false);
			mIb_up.setEnabled(false);
		}
		return bPTZPRI;
	}

	/**
	 * Turns a fling on the video area into one stepped pan/tilt command; single taps in landscape
	 * open the full-screen control popup.
	 */
	class PTZGestureListener extends GestureDetector.SimpleOnGestureListener {
		public static final int MOVE_TO_LEFT = 0;
		public static final int MOVE_TO_RIGHT = 1;
		public static final int MOVE_TO_UP = 2;
		public static final int MOVE_TO_DOWN = 3;

		private int nStep = 0;

		boolean bTouchLeft = false;
		boolean bTouchRight = false;
		boolean bTouchUp = false;
		boolean bTouchDown = false;

		double nVelocityX = 0;
		double nMoveDistanceX = 0;
		double nVelocityY = 0;
		double nMoveDistanceY = 0;

		float x1 = 0;
		float y1 = 0;
		float x2 = 0;
		float y2 = 0;

		PTZGestureListener(Context context) {
		}

		/**
		 * A tap opens the popup only in landscape; portrait has its own controls on screen.
		 */
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (!mIsScreenState) {
				showFullScreenPopupWindow(mPlay_layout, -300, -330);
			}
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Flings are ignored while any direction button is held, so button moves and swipe
			// moves do not mix.
			if (bIsLeftPressed || bIsRightPressed || bIsUpPressed || bIsDownPressed) {
				return true;
			}
			bTouchLeft = false;
			bTouchRight = false;
			bTouchUp = false;
			bTouchDown = false;
			nVelocityX = Math.abs(velocityX);
			nMoveDistanceX = Math.abs(e1.getX() - e2.getX());
			nVelocityY = Math.abs(velocityY);
			nMoveDistanceY = Math.abs(e1.getY() - e2.getY());

			// The slower axis's velocity is zeroed, so only the faster axis decides the move.
			if (nVelocityY >= nVelocityX) {
				nVelocityX = 0;
			} else {
				nVelocityY = 0;
			}

			if (nVelocityY < nVelocityX) {
				nStep = 0;
				// Example with FLING_MAX_DISTANCE 360: 5 px gives step 0, 200 px gives 1, and 900
				// px gives 900/360 = 2. The step is capped at 5 below.
				if (nMoveDistanceX > FLING_MIN_DISTANCE) {
					nStep = 1;
					if (nMoveDistanceX > FLING_MAX_DISTANCE) {
						nStep = (int) (nMoveDistanceX / FLING_MAX_DISTANCE);
					}
				}
				// A direction is set only when both the speed and distance thresholds are passed;
				// a swipe from x=500 to x=100 sets left.
				if (nVelocityX > FLING_MIN_VELOCITY && nMoveDistanceX > FLING_MIN_DISTANCE) {
					if (e1.getX() > e2.getX()) {// 向左移动
						bTouchLeft = true;
					} else {
						bTouchRight = true;
					}
				}
			} else if (nVelocityY > nVelocityX) {
				nStep = 0;
				if (nMoveDistanceY > FLING_MIN_DISTANCE) {
					nStep = 1;
					if (nMoveDistanceY > FLING_MAX_DISTANCE) {
						nStep = (int) (nMoveDistanceY / FLING_MAX_DISTANCE);
					}
				}

				if (nVelocityY > FLING_MIN_VELOCITY && nMoveDistanceY > FLING_MIN_DISTANCE) {
					if (e1.getY() > e2.getY()) {// 向上移动
						bTouchUp = true;
					} else {
						bTouchDown = true;
					}
				}
			} else {
				if (nMoveDistanceY >= nMoveDistanceX) {
					if (nVelocityY > FLING_MIN_VELOCITY && nMoveDistanceY > FLING_MIN_DISTANCE) {
						if (e1.getY() > e2.getY()) {
							bTouchDown = true;
						} else {
							bTouchUp = true;
						}
					}
				} else {
					if (nVelocityX > FLING_MIN_VELOCITY && nMoveDistanceX > FLING_MIN_DISTANCE) {
						if (e1.getX() > e2.getX()) {// 向左移动
							bTouchLeft = true;
						} else {
							bTouchRight = true;
						}
					}
				}
			}

			if (nStep > 5) {
				nStep = 5;
			}
			// The command is sent even when no direction passed the thresholds, in which case all
			// four flags are false.
			mvMediaPlayer.SendPTZAction(bTouchLeft, bTouchRight, bTouchUp, bTouchDown, nStep);

			return false;
		}
	}

	/**
	 * Adjusts the player's scale in small steps for each pinch callback and records the time so
	 * onTouch can hold back flings.
	 */
	class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			System.out.println("Scale: " + detector.getScaleFactor() + ", " + detector.getCurrentSpan());
			// A factor above 1 lowers fScaleSize by 0.005 down to a floor of 0.2, and a factor
			// below 1 raises it by 0.025 up to a ceiling of 1. Example: ten outward steps from 1.0
			// give 0.95. At a clamp, the value is corrected but not sent to the player.
			if (detector.getScaleFactor() > 1) {
				fScaleSize -= 0.005f;
				if (fScaleSize < 0.2) {
					fScaleSize = 0.2f;
				} else {
					mvMediaPlayer.scale(fScaleSize, fScaleSize);
				}

			} else if (detector.getScaleFactor() < 1) {
				fScaleSize += 0.025f;
				if (fScaleSize > 1) {
					fScaleSize = 1f;
				} else {
					mvMediaPlayer.scale(fScaleSize, fScaleSize);
				}

			}
			lScaleTime = System.currentTimeMillis();
			return false;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
		}
	}

	/**
	 * 线程更新UI点-连接中，请稍等...
	 */
	private void updateUIPoint() {
		// Raised before the task is queued: a login result that comes before the task starts
		// then still ends the loop.
		connecting = true;
		// The loop runs on a pool thread and updates the label through runOnUiThread. It ends when
		// connecting goes false.
		ThreadPoolFactory.getNormalPool().execute(new Runnable() {
			@Override
			public void run() {
				int dotCount = 0;
				while (connecting) {
					dotCount++;
					// dotCount runs 1,2,3,4,5,0, so finalDotCount cycles 2,3,4,5,6,1, one step
					// every 600 ms.
					dotCount %= 6;
					final int finalDotCount = dotCount + 1;
					Activity activity = getActivity();
					if (activity != null) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// connecting is checked again: a tick queued just before the login
								// result must not overwrite the result text.
								if (isResume && connecting) {
									mPbmsg.setText(getActivity().getResources().getString(R.string.zhengzialianjieshiping) + StringUtils.getPoints(finalDotCount));
								}
							}
						});
					}
					SystemClock.sleep(600);
				}
			}
		});
	}

	/**
	 * Generation id for PTZTimerThread; a thread runs only while its stored id equals this value,
	 * so incrementing it retires the current thread.
	 */
	private int ptzTimerThreadID = 0;

	/**
	 * 初始化清晰度PopupWindow
	 */
	private void initPopupWindow() {
		// Built once: choosing the HD radio selects stream type 1 and any other choice selects 0.
		// The popup closes before the stream changes.
		mPopupview = View.inflate(getActivity(), R.layout.pw_video_slected_hd_menu, null);
		RadioGroup rg = (RadioGroup) mPopupview.findViewById(R.id.rg_fl_video_pw_hd_menu);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				closePopupWindow();
				if (checkedId == R.id.rb_fl_video_pw_hd) {
					onStreamTypeChange(1);
				} else {
					onStreamTypeChange(0);
				}
			}
		});

		// Focusable, with a transparent background drawable.
		mPop = new PopupWindow(mPopupview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPop.setBackgroundDrawable(new ColorDrawable(0));
		// The popup grows from zero to full size around its bottom-right corner in 300 ms.
		mSa = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f);
		mSa.setDuration(300);
	}

	private void showMenuPopupWindow(View parrent, int x, int y) {
		closePopupWindow();
		// The popup is placed at the bottom-right of the anchor's window, 100 px up; any popup
		// already open is closed first.
		mPop.showAtLocation(parrent, Gravity.BOTTOM | Gravity.RIGHT, 0, 100);
		mPopupview.startAnimation(mSa);
	}

	private void closePopupWindow() {
		LogUtils.sf("closePopupWindow");
		if (mPop != null && mPop.isShowing()) {
			mPop.dismiss();
		}
	}

	/**
	 * 码流发生改变
	 *
	 * @param nType
	 */
	private void onStreamTypeChange(int nType) {
		// A repeat of the current type does nothing. A change while playing stops, waits 200 ms on
		// the calling thread, and restarts with the new type.
		if (mStreamType != nType) {
			mStreamType = nType;
			LogUtils.sf("改变码流=" + mIsPlaying);
			if (mIsPlaying) {
				stopPlay();
				SystemClock.sleep(200);
				startPlay();
			}
		}

	}

	/**
	 * 内容区域 增加事件处理
	 */
	private void contentAddEvent() {
		// Touch routing for the video area goes through onTouch, which runs the pinch and fling
		// detectors.
		if (mControl_layout != null) {
			mPlay_layout.setLongClickable(true);
			mPlay_layout.setOnTouchListener(this);
		}
	}

	/**
	 * The full-screen popup's buttons share onClick and onTouch with the portrait buttons, and
	 * their ids pick the matching case.
	 */
	private void initFullScreenPopupWindow() {
		mFullScreenPopupview = View.inflate(getActivity(), R.layout.pw_video_quanping_menu, null);
		mFullScreenPop = new PopupWindow(mFullScreenPopupview, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		ImageButton back = (ImageButton) mFullScreenPopupview.findViewById(R.id.ib_fl_pw_video_play_back);
		ImageButton zhuapai = (ImageButton) mFullScreenPopupview.findViewById(R.id.ib_fl_pw_video_play_zhuapai);
		ImageButton inversion = (ImageButton) mFullScreenPopupview
				.findViewById(R.id.ib_fl_pw_video_play_inversion);
		mPwDuijiang = (ImageButton) mFullScreenPopupview.findViewById(R.id.ib_fl_pw_video_play_duijiang);
		mPwMonitor = (ImageButton) mFullScreenPopupview.findViewById(R.id.ib_fl_pw_video_play_monitor);
		ImageButton qingxidu = (ImageButton) mFullScreenPopupview.findViewById(R.id.ib_fl_pw_video_play_qingxidu);

		back.setOnClickListener(this);
		zhuapai.setOnClickListener(this);
		inversion.setOnClickListener(this);

		mPwDuijiang.setOnTouchListener(this);
		mPwMonitor.setOnClickListener(this);
		qingxidu.setOnClickListener(this);

		mFullScreenPop.setBackgroundDrawable(new ColorDrawable(0));

		// The animation keeps the width and grows the height from the bottom over 200 ms.
		mFullScreenSa = new ScaleAnimation(1f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1f);
		mFullScreenSa.setDuration(200);

	}

	/**
	 * The popup is anchored at the bottom center of the root view; any open copy is dismissed
	 * first.
	 */
	private void showFullScreenPopupWindow(View parrent, int x, int y) {
		closeFullScreenPopupWindow();
		mFullScreenPop.showAtLocation(mRoot, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		mFullScreenPopupview.startAnimation(mFullScreenSa);
	}

	private void closeFullScreenPopupWindow() {
		LogUtils.sf("closePopupWindow");
		if (mFullScreenPop != null && mFullScreenPop.isShowing()) {
			mFullScreenPop.dismiss();
		}
	}

	/**
	 * Both popups are closed and the screen size is re-read before the new layout is applied, so
	 * the layout uses the rotated width and height.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		closePopupWindow();
		closeFullScreenPopupWindow();
		LogUtils.sf("onConfigurationChanged Fragment发现了屏幕发生变化!");
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mScreenWidth = dm.widthPixels; // 取屏幕宽度
		mScreenHeight = dm.heightPixels; // 取屏幕高度
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			fullScreenPlay();
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			mTl_title.setVisibility(View.VISIBLE);
			mControl_layout.setVisibility(View.VISIBLE);
			ShowPortrailView();
			// The portrait monitor icon is re-synced because the sound may have been toggled from
			// the full-screen popup.
			readSystemParam();
		}
	}

	/**
	 * After the landscape layout is applied, the popup's monitor icon is set to match the current
	 * sound flag.
	 */
	private void fullScreenPlay() {
		ShowLandscapeView();
		if (mPlaySound) {
			mPwMonitor.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_monitor_open_video_selector));
		} else {
			mPwMonitor.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_monitor_close_video_selector));
		}
	}
}
