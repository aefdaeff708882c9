/*
 * Shows a device's live P2P camera stream in a floating overlay window that the user can drag, tap
 * to enlarge and control from a popup toolbar. onCreate builds the overlay and popup, registers
 * for the library's window-ready broadcast, places the call to the device in MainActivity.video,
 * then registers for the accept, ready and reject broadcasts. The window-ready broadcast binds
 * MediaPlayer to the P2PView on a worker thread. P2P_ACCEPT starts audio and playback, and
 * P2P_READY hides the progress bar. P2P_REJECT or the toolbar's back button stop the service, and
 * onDestroy then unregisters both receivers, ends the P2P and LibContext sessions and removes the
 * overlay. The flags isClick, isFullScreen and isShow are shared by the drag listener, click
 * handler, gesture listener and popup dismissal.
 */
package com.galvonex.smarthouse.ljq.service;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.macrovideo.sdk.custom.DeviceInfo;
import com.macrovideo.sdk.media.LibContext;
import com.macrovideo.sdk.media.LoginHandle;
import com.p2p.core.MediaPlayer;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PView;
import com.p2p.core.utils.MyUtils;
import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.dto.VideoDTO;
import com.smart.yijiasmarthouse.main.MainActivity;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.galvonex.smarthouse.ljq.utils.AppManager;
import com.galvonex.smarthouse.ljq.utils.DisplayUtils;
import com.galvonex.smarthouse.ljq.utils.StringUtils;
import com.galvonex.smarthouse.ljq.utils.TaskPool;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;
import com.galvonex.smarthouse.ljq.video.fragment.jiwei.Util;
import com.galvonex.smarthouse.ljq.view.InterceptScrollContainerView;

import java.io.IOException;

import rx.functions.Action1;

public class VideoService extends Service implements MediaPlayer.ICapture {

    /**
     * Set in initView. The broadcast receivers, the gesture callbacks and initP2PView all read it,
     * so those steps must run after initView.
     */
    public P2PView pView;
    private ProgressBar mPb_layout;
    /**
     * Set true on every ACTION_DOWN and cleared once a drag passes the 8 px threshold, so the
     * overlay's click handler only toggles size for a real tap.
     */
    private boolean isClick = false;
    private boolean isFullScreen = false;
    RelativeLayout mFloatLayout;
    private View mFullScreenPopupview;
    private ImageView mIv_fullscreen;
    private InterceptScrollContainerView mRl;
    /**
     * True while the full-screen toolbar popup is showing. It is set in onSingleTapUp and cleared
     * by poponDismissListener, which keeps a second tap from reopening it.
     */
    private boolean isShow;
    private PopupWindow mFullScreenPop;
    private ScaleAnimation mFullScreenSa;
    private GestureDetector mGestureDetector;
    private DeviceInfo mDevice;

    private String userId;
    /**
     * Action strings registered in regFilter and dispatched on in mReceiver.
     */
    public static String P2P_ACCEPT = "com.smart.yijiasmarthouse.P2P_ACCEPT";//P2P call连接成功信息
    public static String P2P_READY = "com.smart.yijiasmarthouse.P2P_READY";//监控准备信息
    public static String P2P_REJECT = "com.smart.yijiasmarthouse.P2P_REJECT";//监控断开
    private ImageButton mPwMonitor;
    /**
     * Frame rate handed to MediaPlayer.start when baseReceiver starts playback.
     */
    public static int mVideoFrameRate = 15;
    static final int HANDLE_MSG_CODE_LOGIN_RESULT = 0x10;
    private ImageButton mIb_clarity;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first: it adds the overlay window and looks up pView and the toolbar buttons
        // that later steps use.
        initView();
        // Registers for the window-ready broadcast before initUI places the call.
        baseRegFilter();
        // Makes this service the capture listener, so screenshot results come back through
        // vCaptureResult.
        MediaPlayer.getInstance().setCaptureListener(this);
        String mac = MyUtils.getLocalMacAddress(this);
        String imei = MyUtils.getIMEI(this);
        MediaPlayer.native_init_hardMessage(mac, imei);
        initUI();
        // The accept, ready and reject receivers are registered only after initUI has issued the
        // call.
        regFilter();
        initData();
        initEvent();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    WindowManager.LayoutParams wmParams;
    WindowManager mWindowManager;

    private void initView() {

        wmParams = new WindowManager.LayoutParams();
        mWindowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
        // From API 26 an app overlay must use TYPE_APPLICATION_OVERLAY; older versions fall back
        // to TYPE_TOAST.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        wmParams.format = 1;
        // Not focusable, so key input keeps going to the windows behind the overlay.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With RIGHT gravity, x is a distance from the right edge, which is why moveTouch
        // subtracts the horizontal drag. y starts 61 px below the status bar.
        wmParams.gravity = Gravity.RIGHT | Gravity.TOP;
        wmParams.x = 30;
        wmParams.y = MainActivity.statusHeight + 61;
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mFloatLayout = (RelativeLayout) LayoutInflater.from(getApplication()).inflate(R.layout.layout_video_service, null);
        mWindowManager.addView(mFloatLayout, wmParams);

        mRl = (InterceptScrollContainerView) mFloatLayout.findViewById(R.id.rl_pl);
        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        pView = (P2PView) mFloatLayout.findViewById(R.id.p2pview);
        mPb_layout = (ProgressBar) mFloatLayout.findViewById(R.id.pb_ay_download_progressbar);
        mIv_fullscreen = (ImageView) mFloatLayout.findViewById(R.id.mIv_fullscreen);
        // Must run before readSystemParam, because that method sets the background of mPwMonitor,
        // which is created here.
        initFullScreenPopupWindow();
        readSystemParam();
    }


    private void initData() {

        //初始化数据
        VideoDTO videoDTO = MainActivity.video;

    }


    /**
     * Drags the overlay by the raw screen delta between successive moves. Returning true after a
     * drag consumes the event, so the release does not also fire the click listener.
     */
    private View.OnTouchListener moveTouch = new View.OnTouchListener() {
        int downx = 0;
        int downy = 0;
        boolean isMove = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downx = (int) event.getRawX();
                    downy = (int) event.getRawY();
                    isClick = true;
                    isMove = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int offx = (int) event.getRawX();
                    int offy = (int) event.getRawY();

                    int dx = offx - downx;
                    int dy = offy - downy;
                    // Moves of 8 px or less on both axes count as jitter and leave the tap a
                    // click. For example, a finger that goes from (100,100) to (105,103) stays a
                    // click, while one that reaches (120,100) starts a drag.
                    if (Math.abs(dx) > 8 || Math.abs(dy) > 8) {
                        isMove = true;
                        isClick = false;
                        // Because x is measured from the right edge, a 20 px drag to the right
                        // turns x=30 into x=10.
                        wmParams.x-=dx;
                        wmParams.y+=dy;
                        // Moves the anchor to the current point, so each later move applies only
                        // the new increment and not the total since ACTION_DOWN.
                        downx = offx;
                        downy = offy;
                        mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                    }
                    break;
            }
            return isMove;
        }
    };

    /**
     * 设置单击和拖动监听
     */
    private void initEvent() {
        mFloatLayout.setOnTouchListener(moveTouch);
        mFloatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipped when the gesture was a drag; otherwise each tap toggles between the
                // small and the enlarged size.
                if (isClick) {
                    isFullScreen = !isFullScreen;
                    zoom();
                }

            }
        });
        mIv_fullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The exit icon always returns to the small size, whatever the current state.
                isFullScreen = false;
                zoom();
            }
        });

    }

    /**
     * Applies one size to the container, the player view, the root layout and the window params
     * together. Enlarged uses the full screen width and heightPx/2.7 + statusHeight; for example,
     * 1920/2.7 = 711.1, plus 72 gives 783 after truncation. Small uses 120x80 dp converted by
     * DisplayUtils.dip2px.
     */
    private void zoom() {
        ViewGroup.LayoutParams onclicklayoutParams = mRl.getLayoutParams();
        ViewGroup.LayoutParams surfaceParams = pView.getLayoutParams();
        ViewGroup.LayoutParams parentParams = mFloatLayout.getLayoutParams();

        if (isFullScreen) {
            onclicklayoutParams.width = MainActivity.widthPx;
            onclicklayoutParams.height = (int) (MainActivity.heightPx / 2.7 + MainActivity.statusHeight);

            parentParams.width = MainActivity.widthPx;
            parentParams.height = (int) (MainActivity.heightPx / 2.7 + MainActivity.statusHeight);

            surfaceParams.width = MainActivity.widthPx;
            surfaceParams.height = (int) (MainActivity.heightPx / 2.7 + MainActivity.statusHeight);

            wmParams.width = MainActivity.widthPx;
            wmParams.height = (int) (MainActivity.heightPx / 2.7 + MainActivity.statusHeight);
            mIv_fullscreen.setVisibility(View.VISIBLE);
        } else {
            mIv_fullscreen.setVisibility(View.GONE);
            onclicklayoutParams.width = DisplayUtils.dip2px(this, 120);
            onclicklayoutParams.height = DisplayUtils.dip2px(this, 80);

            surfaceParams.width = DisplayUtils.dip2px(this, 120);
            surfaceParams.height = DisplayUtils.dip2px(this, 80);

            parentParams.width = DisplayUtils.dip2px(this, 120);
            parentParams.height = DisplayUtils.dip2px(this, 80);

            wmParams.width = DisplayUtils.dip2px(this, 120);
            wmParams.height = DisplayUtils.dip2px(this, 80);
        }
        // Interception on the container is switched off while enlarged and back on in the small
        // state.
        if (isFullScreen) {
            mRl.setIntercept(false);
        } else {
            mRl.setIntercept(true);
        }
        mFloatLayout.setLayoutParams(parentParams);
        mRl.setLayoutParams(onclicklayoutParams);
        pView.setLayoutParams(surfaceParams);
        // Only the WindowManager call resizes the overlay window itself; the child params alone
        // would stay clipped to the old window size.
        mWindowManager.updateViewLayout(mFloatLayout, wmParams);
    }


    @Override
    public void onDestroy() {
        // Undoes what onCreate set up: both receivers registered there, the P2P call, the
        // LibContext sessions and the overlay window.
        unregisterReceiver(mReceiver);
        unregisterReceiver(baseReceiver);
        P2PHandler.getInstance().finish();
        LibContext.stopAll();
        LibContext.ClearContext();
        if (mFloatLayout != null) {
            mWindowManager.removeView(mFloatLayout);
        }
        super.onDestroy();
    }


    private void startPlay() {
    }

    @Override
    public void vCaptureResult(final int result) {
        // The capture result is posted to the main thread before the toast is shown.
        TaskPool.myPool().postTaskOnMain(new Runnable() {
            @Override
            public void run() {
                // A result of 1 shows the saved-path message; any other value shows the failure
                // message.
                if (result == 1) {
                    ToastUtil.showToast(getString(R.string.savescreenshotimagepath));
                } else {
                    ToastUtil.showToast(getString(R.string.savescreenshotshibai));
                }
            }
        });
    }

    private void initFullScreenPopupWindow() {
        mFullScreenPopupview = View.inflate(this,
                R.layout.pw_video_fullscreen_tool, null);
        // The final true makes the popup focusable, so it takes touches while it is showing.
        mFullScreenPop = new PopupWindow(mFullScreenPopupview,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mFullScreenPop.setOnDismissListener(new poponDismissListener());
        ImageButton back = (ImageButton) mFullScreenPopupview.findViewById(R.id.ib_main_pw_video_play_back);
        //关闭视频
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the service triggers onDestroy, which ends the call and removes the
                // overlay.
                stopSelf();
            }
        });
        ImageButton zhuapai = (ImageButton) mFullScreenPopupview.findViewById(R.id.ib_main_pw_video_play_zhuapai);
        zhuapai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkSDPermision();
            }
        });
        ImageButton inversion = (ImageButton) mFullScreenPopupview.findViewById(R.id.ib_main_pw_video_play_inversion);
        inversion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between 0 and 1 and sends the new value to the device, together with its
                // ID and the password passed through EntryPassword.
                if (reverseValue == 0) {
                    reverseValue = 1;
                } else {
                    reverseValue = 0;
                }
                P2PHandler.getInstance().setImageReverse(MainActivity.video.DevID, P2PHandler.getInstance().EntryPassword(MainActivity.video.Pwd), reverseValue);
            }
        });
        final ImageButton duijiang = (ImageButton) mFullScreenPopupview.findViewById(R.id.ib_main_pw_video_play_duijiang);
        // Hold-to-talk: pressing unmutes through setMute(false) and releasing mutes again, and the
        // button image follows the state.
        duijiang.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        duijiang.setBackgroundResource(R.drawable.play_talkback_2);
                        setMute(false);
                        return true;
                    case MotionEvent.ACTION_UP:
                        duijiang.setBackgroundResource(R.drawable.play_talkback_1);
                        setMute(true);
                        return true;
                    // A cancelled gesture resets the image and mutes, then falls into default and
                    // returns false.
                    case MotionEvent.ACTION_CANCEL:
                        duijiang.setBackgroundResource(R.drawable.play_talkback_1);
                        setMute(true);
                    default:
                        return false;
                }
            }
        });
        mPwMonitor = (ImageButton) mFullScreenPopupview.findViewById(R.id.ib_main_pw_video_play_monitor);
        mPwMonitor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMuteState();
            }
        });

        mIb_clarity = (ImageButton) mFullScreenPopupview.findViewById(R.id.ib_main_pw_video_play_clarity);
        mIb_clarity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap steps the stream type through 0, 1, 2 and back to 0.
                if (mStreamType == 0) {
                    onStreamTypeChange(1);
                } else if (mStreamType == 1) {
                    onStreamTypeChange(2);
                } else {
                    onStreamTypeChange(0);
                }
            }
        });

        // A PopupWindow with a background drawable can be dismissed by an outside touch or the
        // back key on older Android versions.
        mFullScreenPop.setBackgroundDrawable(new ColorDrawable(0));
        // Keeps the width and grows the height from 0 to full, pivoting on the bottom edge, so the
        // toolbar slides up over 200 ms.
        mFullScreenSa = new ScaleAnimation(1, 1, 0, 1,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        mFullScreenSa.setDuration(200);
    }

    /**
     * Stores the type and updates the clarity icon. Type 0 shows the sd icon, types 1 and 2 both
     * show hd, and each type passes its own mode value to setVideoMode.
     */
    private void onStreamTypeChange(int nType) {
        mStreamType = nType;
        if (mStreamType == 0) {
            mIb_clarity.setBackground(getResources().getDrawable(R.drawable.sd));
            P2PHandler.getInstance().setVideoMode(5);
        } else if (mStreamType == 1) {
            mIb_clarity.setBackground(getResources().getDrawable(R.drawable.hd));
            P2PHandler.getInstance().setVideoMode(7);
        } else {
            mIb_clarity.setBackground(getResources().getDrawable(R.drawable.hd));
            P2PHandler.getInstance().setVideoMode(6);
        }
    }

    private void checkSDPermision() {
        // RxPermissions needs an Activity, and a Service is not one, so the activity currently
        // tracked by AppManager is used.
        RxPermissions rxPermissions = new RxPermissions(AppManager.getAppManager().currentActivity());
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // RxPermissions emits true only when both storage permissions are granted.
                        if (aBoolean) {
                            // Sets the screenshot directory and a time-stamped .jpg name before
                            // capturing, so the capture uses this target.
                            int d = P2PHandler.getInstance().setScreenShotpath(Util.getScreenShotPath(), StringUtils.getTime() + ".jpg");
                            Log.e("dxsTest", "d:" + d);
                            captureScreen(-1);
                            Log.e("MonitoerActivity", "已授予STORAGE权限");
                        } else {
                            ToastUtil.showToast("您没有授权STORAGE权限，请在设置中打开授权");
                        }
                    }
                });
    }

    /**
     * Failures from the player are only logged here; the capture outcome comes back through
     * vCaptureResult.
     */
    public void captureScreen(int iPPoint) {
        try {
            MediaPlayer.getInstance()._CaptureScreen();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setMute(boolean bool) {
        try {
            MediaPlayer.getInstance()._SetMute(bool);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    private boolean isSpeak = false;
    private boolean isMute = false;

    /**
     * Flips isMute and sets the whole device's music stream to 0 or to its maximum, with no volume
     * UI (flags 0). The toolbar icon follows the state.
     */
    private void changeMuteState() {
        isMute = !isMute;
        AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            if (isMute) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                mPwMonitor.setBackground(getResources().getDrawable(R.drawable.bt_monitor_close_video_selector));
            } else {
                mPwMonitor.setBackground(getResources().getDrawable(R.drawable.bt_monitor_open_video_selector));
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager
                        .getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            }
        }
    }


    // 全屏状态下的弹出框
    private void showFullScreenPopupWindow(View parrent, int x, int y) {
        // Any popup that is already showing is dismissed first, so it is never shown twice.
        closeFullScreenPopupWindow();
        // Anchors the toolbar at the bottom centre of the overlay's window.
        mFullScreenPop.showAtLocation(parrent, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
        mFullScreenPopupview.startAnimation(mFullScreenSa);
    }

    private void closeFullScreenPopupWindow() {
        if (mFullScreenPop != null && mFullScreenPop.isShowing()) {
            mFullScreenPop.dismiss();
        }
    }

    private void stopPlay() {
    }

    private boolean mPlaySound = true; // 默认开启声音


    /**
     * Clears isShow whenever the popup closes by any route, so a later single tap in full screen
     * can show it again.
     */
    private class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            isShow = false;
        }
    }

    /**
     * Reads the sound setting from the systemConfig.xml preferences, defaulting to on when the key
     * is absent, and picks the matching monitor icon.
     */
    private void readSystemParam() {
        SharedPreferences preferences = getSharedPreferences("systemConfig.xml",
                Activity.MODE_PRIVATE);
        mPlaySound = preferences.getBoolean("sound", true); // 默认开启声音
        if (mPlaySound) {
            mPwMonitor.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_monitor_open_video_selector));
        } else {
            mPwMonitor.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_monitor_close_video_selector));
        }
    }

    // 保存系统配置参数
    public boolean writeSystemParam() {
        SharedPreferences sPreferences = getSharedPreferences("systemConfig.xml", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editer = sPreferences.edit();
        editer.putBoolean("sound", mPlaySound);
        editer.commit();
        return true;
    }

    /**
     * 注册广播
     */

    public void regFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(P2P_REJECT);
        intentFilter.addAction(P2P_ACCEPT);
        intentFilter.addAction(P2P_READY);
        registerReceiver(mReceiver, intentFilter);


    }

    /**
     * Dispatches on the action string.
     */
    public BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(P2P_ACCEPT)) {
                int[] type = intent.getIntArrayExtra("type");
                // The optional type array is applied only when it has at least two entries: the
                // first goes to P2PView.type and the second to P2PView.scale, both static.
                if (type != null && type.length >= 2) {
                    P2PView.type = type[0];
                    P2PView.scale = type[1];
                }
                Log.e("dxsTest", "监控数据接收:");
                P2PHandler.getInstance().openAudioAndStartPlaying(1);
            } else if (intent.getAction().equals(P2P_READY)) {
                Log.e("dxsTest", "监控准备,开始监控");
                // Once the monitor is ready, the view is told to start and the loading spinner is
                // hidden.
                pView.sendStartBrod();
                mPb_layout.setVisibility(View.GONE);
            } else if (intent.getAction().equals(P2P_REJECT)) {
                // Missing extras default to -1 and are only logged; every reject stops the
                // service.
                int reason_code = intent.getIntExtra("reason_code", -1);
                int code1 = intent.getIntExtra("exCode1", -1);
                int code2 = intent.getIntExtra("exCode2", -1);
                String reject = String.format("\n 监控挂断(reson:%d,code1:%d,code2:%d)", reason_code, code1, code2);
                Log.e("dxsTest", reject);
                stopSelf();
            }
        }
    };
    private LoginHandle _deviceParam = null;
    private int reverseValue;
    private boolean m_bReversePRI = true;
    private boolean mIsReverse = false;

    /**
     * The view is configured with device type 7 and layout 1 before the call, using the ID and
     * password in MainActivity.video and the user ID from CrashApplication.
     */
    private void initUI() {
        initP2PView(7, 1);
        String pwd = P2PHandler.getInstance().EntryPassword(MainActivity.video.Pwd);
        userId = CrashApplication.userId;
        // The device ID is passed in two argument positions.
        P2PHandler.getInstance().call(userId, pwd, true, 1, MainActivity.video.DevID, "", "", 2, MainActivity.video.DevID);
    }

    public void initP2PView(int deviceType, int layoutType) {
        initP2PView(deviceType, layoutType, new GestureListener());
    }

    /**
     * On a panorama view with shape type 4, a double tap zooms out in four-face mode and zooms in
     * otherwise. Every double tap also applies setDoubleScale at the tap point when pView exists.
     */
    public void DoubleTap(MotionEvent e) {
        if (pView != null && pView.isPanorama() && (pView.getShapeType() == 4)) {
            if (pView.getIsFourFace()) {
                pView.ZoomOutPanom(e.getX(), e.getY());
            } else {
                pView.ZoomINPanom(e.getX(), e.getY());
            }

        }
        if (pView != null) {
            pView.setDoubleScale(e.getX(), e.getY());
        }
    }

    private int FLING_MIN_DISTANCE = 10, FLING_MIN_VELOCITY = 80, FLING_MAX_DISTANCE = FLING_MIN_DISTANCE;

    private float fScaleSize = 1.0f;    // 缩放比例
    private long lScaleTime = 0;    // 缩放系数原始时间
    private int mStreamType = 0; // 默认是标清

    /**
     * Registers baseReceiver for the library's window-ready action; onDestroy unregisters it.
     */
    public void baseRegFilter() {
        IntentFilter baseFilter = new IntentFilter();
        baseFilter.addAction("com.p2p.core.P2P_WINDOW_READY_TO_START");
        registerReceiver(baseReceiver, baseFilter);
        isBaseRegFilter = true;
    }

    /**
     * Gesture callbacks attached to pView by initP2PView. They forward taps, long presses and
     * flings to MediaPlayer and drive the full-screen toolbar.
     */
    private class GestureListener extends com.p2p.core.GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            try {
                // Reports a single tap to the player as gesture 0 at the tap coordinates.
                MediaPlayer.getInstance()._OnGesture(0, 1, e.getX(), e.getY());
            } catch (IOException er) {
                er.printStackTrace();
            }
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Opens the toolbar only while enlarged and only when it is not already open, marking
            // isShow before showing it.
            if (isFullScreen && !isShow) {
                isShow = !isShow;
                showFullScreenPopupWindow(mFloatLayout, 0, 0);
            }
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            DoubleTap(e);
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Returning false leaves scroll events unhandled by this listener.
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            try {
                // Reports the long press as gesture 3, then takes a shape-4 panorama out of
                // four-face mode.
                MediaPlayer.getInstance()._OnGesture(3, 1, e.getX(), e.getY());
            } catch (IOException er) {
                er.printStackTrace();
            }

            if (pView != null && pView.isPanorama() && (pView.getShapeType() == 4)) {
                pView.setIsFourFace(false);
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The axis with the larger travel decides the direction. A horizontal swipe needs more
            // than 50 dp (id 1 rightward, 0 leftward), a vertical one more than 25 dp (id 2
            // downward, 3 upward); shorter swipes leave id at -1.
            boolean isLeftRight = false;
            if (Math.abs(e2.getX() - e1.getX()) > Math.abs(e2.getY() - e1.getY())) {
                isLeftRight = true;
            }
            int id = -1;
            if (isLeftRight) {
                float distance = e2.getX() - e1.getX();

                // Example: if 50 dp converts to 150 px, a 200 px swipe to the right gives id 1,
                // while a 100 px swipe sends no control.
                if (Math.abs(distance) > MyUtils.dip2px(VideoService.this, 50)) {
                    if (distance > 0)
                        id = 1;
                    else
                        id = 0;
                }
            } else {
                float distance = e2.getY() - e1.getY();

                if (Math.abs(distance) > MyUtils.dip2px(VideoService.this, 25)) {

                    if (distance > 0)
                        id = 2;
                    else
                        id = 3;
                }
            }

            if (id != -1) {
                MediaPlayer.getInstance().native_p2p_control(id);
            } else {
                Log.e("TAG", "id == -1");
            }

            // 全景变化
            try {
                // Velocities go to the player on every fling, whether or not a direction was sent.
                // On a 180-degree panorama, the sign of velocityX also picks auto-cruise mode 3 or
                // 2.
                MediaPlayer.getInstance()._OnGesture(2, 1, velocityX, velocityY);

                if (pView != null && pView.isPanorama180()) {
                    if (velocityX >= 0) {
                        P2PHandler.getInstance()
                                .setAutoCruise(1, 3);
                    } else {
                        P2PHandler.getInstance()
                                .setAutoCruise(1, 2);
                    }

                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Always returns true, so every fling counts as handled.
            return true;
        }
    }

    /**
     * Same values as the 50 and 25 dp thresholds written inline in onFling.
     */
    private final int MINX = 50;
    private final int MINY = 25;
    private final int USR_CMD_OPTION_PTZ_TURN_LEFT = 0;
    private final int USR_CMD_OPTION_PTZ_TURN_RIGHT = 1;
    private final int USR_CMD_OPTION_PTZ_TURN_UP = 2;
    private final int USR_CMD_OPTION_PTZ_TURN_DOWN = 3;


    private boolean isBaseRegFilter = false;


    /**
     * Handles the library's window-ready action by binding the shared MediaPlayer to pView and
     * starting it at mVideoFrameRate.
     */
    BroadcastReceiver baseReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("com.p2p.core.P2P_WINDOW_READY_TO_START")) {
                final MediaPlayer mPlayer = MediaPlayer.getInstance();
                // Native init, display binding and start run on a new thread, not on the main
                // thread that delivers the broadcast.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        MediaPlayer.nativeInit(mPlayer);
                        try {
                            mPlayer.setDisplay(pView);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        mPlayer.start(mVideoFrameRate);
                    }
                }).start();
            }
        }
    };

    /**
     * Expects pView to be set by initView. It sets the layout and device type and wraps the
     * listener in the library's GestureDetector, so pView's touches reach GestureListener.
     */
    public void initP2PView(int deviceType, int layoutType, com.p2p.core.GestureDetector.SimpleOnGestureListener gestureListener) {
        if (pView != null) {
            pView.setLayoutType(layoutType);
        }
        pView.setCallBack();

        pView.setGestureDetector(new com.p2p.core.GestureDetector(this,
                gestureListener, null, true));
        pView.setDeviceType(deviceType);
    }

}
