/*
 * Shows the live camera feed of one device over the P2P connection, with controls for snapshots,
 * recording, talk-back, mute, picture flip and stream quality. onCreate reads the device id and
 * password from the intent, registers mReceiver and asks P2PHandler to check the password.
 * mReceiver then handles the check result (placing the call through callOnClick), the accept
 * broadcast (storing the picture type and starting audio and playback) and the ready broadcast,
 * which sets normalMonitoring. Most controls do nothing until normalMonitoring is true. setView
 * switches between a portrait layout with a 16:9 player and a landscape full-screen layout whose
 * bars slide in and out through toggleTopAndBottom, while leaving through onDestroyx or onStop
 * sets save and takes a last snapshot.
 */
package com.galvonex.smarthouse.ljq.video.fragment.jiwei;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hwangjr.rxbus.RxBus;
import com.p2p.core.BaseMonitorActivity;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PView;
import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBVideoDAO;
import com.britera.news.monitor.VideoEvent;
import com.britera.news.monitor.ViewDialog;
import com.britera.news.monitor.ViewpageActivity;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.galvonex.smarthouse.ljq.utils.AppManager;
import com.galvonex.smarthouse.ljq.utils.DensityUtils;
import com.galvonex.smarthouse.ljq.utils.DialogUtil;
import com.galvonex.smarthouse.ljq.utils.LogUtils;
import com.galvonex.smarthouse.ljq.utils.StringUtils;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;

import java.io.File;
import java.util.Date;

import org.feezu.liuli.timeselector.Utils.TextUtil;

import rx.functions.Action1;

public class VideoPlayActivity extends BaseMonitorActivity implements View.OnClickListener {
    /**
     * Path of the latest snapshot, set only when the snapshot path is set up successfully with
     * save true; onCaptureScreenResult shows it as a thumbnail.
     */
    private String filename;//拍照图片文件名
    private String videopath;//录像文件路径
    /**
     * Tracks whether the player is in full-screen mode; toggleTopAndBottom ignores taps while it
     * is false, and returning to portrait calls halfScreen only when it is true.
     */
    private boolean isFullScreen;
    private View view_item;
    /**
     * Becomes true only on the P2P_READY broadcast and is never reset here; jinying, jianqie,
     * fang, luxiang, the full-screen button, the full-screen quality label and the full-screen
     * talk button check it first.
     */
    private boolean normalMonitoring;//正常监控标志位
    private OrientationEventListener mOrientationEventListener;
    private boolean mIsLand = false;//true代表是横屏
    private ImageView iv_scale;
    private TextView tv_fl_video_play_title;
    private FrameLayout rlP2pview;
    private View rl_fl_title_layout;//标题栏
    private View ll_fl_video_play_control_layout;//底部控制栏
    private View topView,bottomView;//全屏时的顶部和底部控制栏
    private LinearLayout layoutElse;
    private Button btnRecord;
    private String pathName = "";
    private ScaleAnimation mSa;
    private ImageView tv_voice_f;//监听底部的静音
    private TextView tv_state;
    private TextView tv_state_f;
    private ImageView iv_cut_f,iv_back_f,iv_talk_f;
    private View view_talking;
    private EditText et_id, et_pwd;
    private PopupWindow mPop;
    private View mPopupview;
    private int screenWidth, screenHeigh, popupHeight;
    /**
     * Set once the screen is being left; afterwards capture results show no toast or thumbnail,
     * and onStop takes no second final snapshot.
     */
    private boolean save;
    private ImageView iv_duixiang;
    private ImageView iv_luxiang_a;
    private ImageView iv_luxiang;
    private ImageView iv_voice;
    private ImageView top_back,iv_anim,iv_showimg;
    private TextView txAcount;
    private TextView mTv_start_say;
    /**
     * imgRecycleAnimation runs while a talk button is held, and recordAnimation runs while luxiang
     * is recording.
     */
    private AnimationDrawable imgRecycleAnimation,recordAnimation;
    private String name;//当前监控设备的名称
    private View view_xxx,view_tv_state_f;
    /**
     * Broadcast actions handled by mReceiver; regFilter registers all four.
     */
    public static String P2P_ACCEPT = "com.smart.yijiasmarthouse.P2P_ACCEPT";
    public static String P2P_READY = "com.smart.yijiasmarthouse.P2P_READY";
    public static String P2P_REJECT = "com.smart.yijiasmarthouse.P2P_REJECT";
    public static String P2P_CHECKPASSWORD = "com.smart.yijiasmarthouse.P2P_CHECKPASSWORD";
    private ProgressBar pb_loading;//加载P2P通道loading图
    /**
     * Recording toggle read by luxiang; it is true while P2PHandler records to videopath.
     */
    private boolean luxiang;//标志位，判断是否是录像
    /**
     * Device id and password from the intent. CallPwd is replaced when the user enters a new
     * password after a failed check, and it goes through EntryPassword before each P2PHandler
     * call.
     */
    private String callID, CallPwd;
    private Runnable runnable;
    private int reverseValue;
    private int recordFlag = 0;

    //启动当前Activity,deviceId是设备id
    public static void startActivity(Context context, String name, String deviceId, String devicePwd) {
        // The name becomes the title, and initUI shows the id instead when the name is empty; the
        // id and password feed the password check and the call.
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("devicePwd", devicePwd);
        intent.putExtra("name", name);//当前监控设备的名称
        context.startActivity(intent);
    }

    /**
     * Order matters: the views and the popup must exist before their listeners can fire, and
     * mReceiver is registered before checkPassword so the result broadcast has a receiver.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        AppManager.getAppManager().pushActivity(this);
        // Starts in portrait; setView switches to landscape for full screen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        callID = getIntent().getStringExtra("deviceId");
        CallPwd = getIntent().getStringExtra("devicePwd");
        initUI();
        initPopupWindow();
        checkCamerPermission();
        getScreenWithHeigh();
        regFilter();
        // The outcome arrives as a P2P_CHECKPASSWORD broadcast whose result code mReceiver acts
        // on.
        P2PHandler.getInstance().checkPassword(callID, P2PHandler.getInstance().EntryPassword(CallPwd));
    }


    /**
     * Flip value sent by fang; it starts at 1, so the first tap sends 0 and each later tap
     * alternates.
     */
    private int fang = 1;

    /**
     * Makes both full-screen bars visible and schedules toggleTopAndBottom after 5000 ms, which
     * slides them away if they are still shown.
     */
    private void showTopAndBottom() {
        topView.setVisibility(View.VISIBLE);
        bottomView.setVisibility(View.VISIBLE);
        isShow = true;
        runnable = new Runnable() {
            @Override
            public void run() {
                toggleTopAndBottom();
            }
        };
        topView.postDelayed(runnable, 5000);
    }

    /**
     * true builds the landscape full-screen layout and false the portrait one. Both paths set the
     * requested orientation, the window fullscreen flag and the layout params of rlP2pview and
     * pView together, so the player fills its new container.
     */
    private void setView(boolean is) {
        if (is) {
            view_xxx.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            rl_fl_title_layout.setVisibility(View.GONE);
            fullscreen(true);
            view_item.setVisibility(View.GONE);
            setHalfScreen(false);
            // P2PView.type and scale come from the P2P_ACCEPT broadcast; only type 1 with scale 0
            // keeps the picture in halfScreen mode, and every other case calls fullScreen.
            if (P2PView.type == 1) {
                if (P2PView.scale == 0) {
                    isFullScreen = false;
                    pView.halfScreen();
                } else {
                    isFullScreen = true;
                    pView.fullScreen();
                }
            } else {
                isFullScreen = true;
                pView.fullScreen();
            }

            LinearLayout.LayoutParams parames = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            rlP2pview.setLayoutParams(parames);

            FrameLayout.LayoutParams parames2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            pView.setLayoutParams(parames2);


            showTopAndBottom();
            // isFullScreen is forced true after the branch above, so a later return to portrait
            // always calls halfScreen, and toggleTopAndBottom responds to taps even when the
            // picture kept halfScreen.
            isFullScreen = true;
        } else {
            view_xxx.setVisibility(View.VISIBLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            rl_fl_title_layout.setVisibility(View.VISIBLE);
            fullscreen(false);
            setHalfScreen(true);
            if (isFullScreen) {
                isFullScreen = false;

                pView.halfScreen();
            }
            view_item.setVisibility(View.VISIBLE);
            // screenWidth was measured in portrait during onCreate; the player height is 9/16 of
            // it with integer division, so a 1080 px wide screen gives 1080*9/16 = 607 px.
            int Heigh = screenWidth * 9 / 16;
            FrameLayout.LayoutParams parames = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            parames.height = Heigh;
            parames.gravity = Gravity.CENTER;
            pView.setLayoutParams(parames);
            LinearLayout.LayoutParams parames2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            rlP2pview.setLayoutParams(parames2);
        }


    }

    /**
     * Binds every view and listener and assigns pView, which setView and mReceiver rely on, so it
     * has to run before either of them is used.
     */
    private void initUI() {
        iv_luxiang_a = (ImageView) findViewById(R.id.iv_luxiang_a);
        iv_luxiang = (ImageView) findViewById(R.id.iv_luxiang);
        view_xxx = findViewById(R.id.view_xxx);
        view_tv_state_f = findViewById(R.id.view_tv_state_f);
        tv_voice_f = (ImageView) findViewById(R.id.tv_voice_f);
        tv_voice_f.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMuteState();
            }
        });
        tv_state = (TextView) findViewById(R.id.tv_state);
        tv_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenuPopupWindow(tv_state, 0, 0);
            }
        });
        tv_state_f = (TextView) findViewById(R.id.tv_state_f);
        view_tv_state_f.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full-screen quality label opens the menu only once monitoring is live,
                // unlike the portrait label above.
                if (normalMonitoring) {
                    showMenuPopupWindow(tv_state_f, 0, 0);
                }
            }
        });
        iv_cut_f = (ImageView) findViewById(R.id.iv_cut_f);
        iv_cut_f.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing true also records this snapshot as the device image when the path setup
                // succeeds.
                checkSDPermision(true);
                playRing();
            }
        });
        iv_back_f = (ImageView) findViewById(R.id.iv_back_f);
        iv_back_f.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves through onDestroyx, which takes a final snapshot before returning to
                // ViewpageActivity.
                onDestroyx();
            }
        });
        iv_talk_f = (ImageView) findViewById(R.id.iv_talk_f);
        iv_talk_f.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Press-to-talk: ACTION_DOWN returns true so the view keeps receiving the gesture,
                // unmutes through setMute(false) and shows the talking animation; UP or CANCEL
                // mutes again and hides it. Before monitoring is live, every touch is consumed
                // with no effect.
                if (normalMonitoring) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            view_talking.setVisibility(View.VISIBLE);
                            imgRecycleAnimation.start();
                            iv_talk_f.setImageResource(R.drawable.ic_send_audio_p_x);
                            setMute(false);
                            return true;
                        case MotionEvent.ACTION_UP:
                            view_talking.setVisibility(View.GONE);
                            imgRecycleAnimation.stop();
                            iv_talk_f.setImageResource(R.drawable.ic_send_audio_x);
                            setMute(true);
                            return true;
                        case MotionEvent.ACTION_CANCEL:
                            view_talking.setVisibility(View.GONE);
                            imgRecycleAnimation.stop();
                            iv_talk_f.setImageResource(R.drawable.ic_send_audio_x);
                            setMute(true);
                            break;
                    }
                    return false;
                }
                return true;
            }
        });
        topView = findViewById(R.id.view_top);
        bottomView = findViewById(R.id.view_bottom);
        top_back = (ImageView) findViewById(R.id.top_back);
        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bars are hidden here because the portrait branch of setView does not touch
                // topView or bottomView.
                topView.setVisibility(View.GONE);
                bottomView.setVisibility(View.GONE);
                setView(false);
            }
        });
        view_item = findViewById(R.id.view_item);
        iv_scale = (ImageView) findViewById(R.id.iv_scale);
        iv_scale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (normalMonitoring)
                    setView(true);
            }
        });
        name = getIntent().getStringExtra("name");
        pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
        rl_fl_title_layout = findViewById(R.id.rl_fl_title_layout);
        tv_fl_video_play_title = (TextView) findViewById(R.id.tv_fl_video_play_title);
        if (TextUtil.isEmpty(name)) {
            tv_fl_video_play_title.setText(callID);
        } else
            tv_fl_video_play_title.setText(name);
        ll_fl_video_play_control_layout = findViewById(R.id.ll_fl_video_play_control_layout);
        iv_duixiang = (ImageView) findViewById(R.id.iv_duixiang);
        iv_voice = (ImageView) findViewById(R.id.iv_voice);
        iv_anim = (ImageView) findViewById(R.id.iv_anim);
        iv_showimg = (ImageView) findViewById(R.id.iv_showimg);
        view_talking = findViewById(R.id.view_talking);
        // Each animation drawable is taken from the view's background right after the background
        // is set, so starting and stopping it animates that view.
        iv_anim.setBackgroundResource(R.drawable.bg_duixiang);
        imgRecycleAnimation = (AnimationDrawable) iv_anim.getBackground();
        iv_luxiang_a.setBackgroundResource(R.drawable.bg_lu);
        recordAnimation = (AnimationDrawable) iv_luxiang_a.getBackground();
        // Same press-to-talk handling as the full-screen talk button, but without the
        // normalMonitoring check and with the portrait icons.
        iv_duixiang.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view_talking.setVisibility(View.VISIBLE);
                        imgRecycleAnimation.start();
                        iv_duixiang.setImageResource(R.drawable.portrait_speak_p);
                        setMute(false);
                        return true;
                    case MotionEvent.ACTION_UP:
                        view_talking.setVisibility(View.GONE);
                        imgRecycleAnimation.stop();
                        iv_duixiang.setImageResource(R.drawable.portrait_speak);
                        setMute(true);
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        view_talking.setVisibility(View.GONE);
                        imgRecycleAnimation.stop();
                        iv_duixiang.setImageResource(R.drawable.portrait_speak);
                        setMute(true);
                }
                return false;
            }
        });
        findViewById(R.id.ib_fl_video_play_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDestroyx();
            }
        });
        rlP2pview = (FrameLayout) findViewById(R.id.rl_p2pview);
        pView = (P2PView) findViewById(R.id.p2pview);
        initP2PView(7, 1);
    }

    /**
     * Requests the camera permission once at start; the result only logs or shows a toast, and
     * nothing else waits for it.
     */
    private void checkCamerPermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(Manifest.permission.CAMERA)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            Log.e("MonitoerActivity", "已授予CAMERA权限");
                        } else {
                            ToastUtil.showToast("您没有授权CAMERA权限，请在设置中打开授权");
                        }
                    }
                });
    }

    /**
     * Stores the display size in pixels; setView reads screenWidth for the portrait player height.
     */
    public void getScreenWithHeigh() {
        DisplayMetrics dm = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(dm);

        screenWidth = dm.widthPixels;

        screenHeigh = dm.heightPixels;
    }


    private void initData() {

    }

    /**
     * 当前系统状态全屏
     *
     * @param enable true 全屏，false 退出全屏
     */
    private void fullscreen(boolean enable) {
        // Sets or clears FLAG_FULLSCREEN through the window attributes, and adds or clears
        // FLAG_LAYOUT_NO_LIMITS so the landscape window may extend past the screen decorations.
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(lp);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    public void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(P2P_REJECT);
        filter.addAction(P2P_ACCEPT);
        filter.addAction(P2P_READY);
        filter.addAction(P2P_CHECKPASSWORD);
        // On Android 13 and later the receiver is registered as not exported, so broadcasts from
        // other apps do not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter);
        }
    }

    /**
     * 退出连接监听操作
     */
    public void onDestroyx() {
        // save is set first, so the final snapshot's capture result shows no thumbnail and the
        // onStop that follows the navigation neither snapshots again nor finishes this activity
        // itself.
        save = true;
        if (normalMonitoring)
            checkSDPermision(true);
        Intent cAIntent = new Intent(this, ViewpageActivity.class);
        // CLEAR_TOP with NEW_TASK brings ViewpageActivity forward, clearing activities above it
        // when it is already in the task.
        cAIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(cAIntent);
    }

    @Override
    public void onDestroy() {
        // The receiver registered once in onCreate is released here, and the P2P session is ended
        // with reject and finish on P2PHandler.
        super.onDestroy();
        AppManager.getAppManager().popActivity(this);
        unregisterReceiver(mReceiver);
        P2PHandler.getInstance().reject();
        P2PHandler.getInstance().finish();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen for any other reason, such as Home or another activity, takes the
        // final snapshot saved as the device image and closes this screen without reopening the
        // list.
        if (!save) {
            save = true;
            if (normalMonitoring)
                checkSDPermision(true);
            finish();
        }
    }

    /**
     * A single tap on the player toggles the full-screen bars; outside full screen,
     * toggleTopAndBottom ignores it.
     */
    @Override
    protected void onP2PViewSingleTap() {
        System.out.println("VideoPlayActivity.onP2PViewSingleTap");
        toggleTopAndBottom();
    }

    /**
     * Whether the full-screen bars are in their shown position; toggleTopAndBottom flips it and
     * showTopAndBottom sets it.
     */
    private boolean isShow = true;

    /**
     * Acts only in full screen. Hiding dismisses the quality popup, cancels the pending auto-hide
     * and slides the top bar up and the bottom bar down by 45 dp over 222 ms; showing slides them
     * back and posts a new auto-hide after 5000 ms.
     */
    private void toggleTopAndBottom() {
        if(isFullScreen) {
            if (isShow) {
                if (mPop != null && mPop.isShowing()) {
                    mPop.dismiss();
                }
                isShow = false;
                // Removing the pending runnable stops a stale timer from toggling the bars back in
                // right after a manual hide.
                if (runnable != null) {
                    topView.removeCallbacks(runnable);
                }

                ObjectAnimator top = new ObjectAnimator();
                top = ObjectAnimator.ofFloat(topView, "translationY", 0, -DensityUtils.dip2px(this, 45));
                ObjectAnimator bottom = new ObjectAnimator();
                bottom = ObjectAnimator.ofFloat(bottomView, "translationY", 0, DensityUtils.dip2px(this, 45));
                AnimatorSet set = new AnimatorSet();
                set.playTogether(top, bottom);
                set.setDuration(222);
                set.start();
            } else {
                isShow = true;
                ObjectAnimator top = new ObjectAnimator();
                top = ObjectAnimator.ofFloat(topView, "translationY", -DensityUtils.dip2px(this, 45), 0);
                ObjectAnimator bottom = new ObjectAnimator();
                bottom = ObjectAnimator.ofFloat(bottomView, "translationY", DensityUtils.dip2px(this, 45), 0);
                AnimatorSet set = new AnimatorSet();
                set.playTogether(top, bottom);
                set.setDuration(222);
                set.start();
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        toggleTopAndBottom();
                    }
                };
                topView.postDelayed(runnable, 5000);
            }
        }
    }

    @Override
    protected void onP2PViewFilling() {

    }

    @Override
    protected void turnCamera() {

    }

    /**
     * Ignored once save is set; otherwise a success shows filename as an animated thumbnail and a
     * failure only shows a toast.
     */
    @Override
    protected void onCaptureScreenResult(boolean bComplete, int captureScreenType) {
        if (!save) {
            if (bComplete) {
                ToastUtil.showToast(getString(R.string.savescreenshotimagepath));
                System.out.println("截图成功");
                showImg(filename);
            } else {
                ToastUtil.showToast(getString(R.string.savescreenshotshibai));
                System.out.println("截图失败");
            }
        }
    }

    @Override
    protected void onVideoPTS(long pts) {

    }

    @Override
    public int getActivityInfo_2() {
        return 0;
    }

    @Override
    protected void onGoBack() {

    }

    @Override
    protected void onGoFront() {

    }

    @Override
    protected void onExit() {

    }

    /**
     * Places the call only when both the id and the password are non-empty; the password goes
     * through EntryPassword, and the call's return value is only logged.
     */
    public void callOnClick() {
        if (!TextUtils.isEmpty(callID) && !TextUtils.isEmpty(CallPwd)) {
            String pwd = P2PHandler.getInstance().EntryPassword(CallPwd);
            boolean flag = P2PHandler.getInstance().call(CrashApplication.userId, pwd, true, 1, callID, "", "", 2, callID);
            Log.i("dxsTest", "flag:" + flag);
        }
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }


    /**
     * Toggles mute only once monitoring is live; the full-screen mute icon calls changeMuteState
     * without this check.
     */
    public void jinying(View v) {
        if (normalMonitoring)
            changeMuteState();
    }

    public void jianqie(View v) {
        if (normalMonitoring) {
            checkSDPermision(true);
            playRing();
            // Removing runnablexx stops a hide scheduled for an earlier thumbnail from cutting the
            // next one short; showImg schedules a fresh one.
            iv_showimg.removeCallbacks(runnablexx);
        }
    }

    /**
     * Time of the last back press that showed the exit hint, in milliseconds; starting at 0 makes
     * the first press always show the hint.
     */
    private long firstClickBack = 0;
    public BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Result 9999 asks for a new password, 9997 and 9996 place the call and 9998 shows a
            // send-failure toast; any other value, including the default -11, does nothing.
            if (intent.getAction().equals(P2P_CHECKPASSWORD)) {
                int result = intent.getIntExtra("result", -11);
                if (result == 9999) {
                    ToastUtil.showToast(getString(R.string.password_error));
                    DialogUtil.showPwdNoticeDialog(VideoPlayActivity.this, new DialogUtil.Callback() {
                        @Override
                        public void success(String pwd) {
                            // The new password replaces CallPwd, is saved for this device and is
                            // checked again, which restarts this flow, before an EVENT_VIDEO event
                            // is posted; cancelling closes the screen.
                            CallPwd = pwd;
                            DBVideoDAO.updateDevicesUserPassword(VideoPlayActivity.this, callID, pwd);
                            P2PHandler.getInstance().checkPassword(callID, P2PHandler.getInstance().EntryPassword(pwd));
                            RxBus.get().post("EVENT_VIDEO", new VideoEvent(888));
                        }

                        @Override
                        public void cancel() {
                            finish();
                        }
                    });
                } else if (result == 9997) {
                    callOnClick();
                } else if (result == 9998) {
                    ToastUtil.showToast("指令发送失败");
                } else if (result == 9996) {
                    callOnClick();
                }

            } else if (intent.getAction().equals(P2P_ACCEPT)) {
                int[] type = intent.getIntArrayExtra("type");
                // Broadcasts with fewer than two ints are ignored; otherwise type and scale go
                // into P2PView's static fields, which setView reads when entering full screen.
                if (type == null || type.length < 2) {
                    return;
                }
                P2PView.type = type[0];
                P2PView.scale = type[1];
                Log.e("dxsTest", "监控数据接收:" + callID);
                P2PHandler.getInstance().openAudioAndStartPlaying(1);
            } else if (intent.getAction().equals(P2P_READY)) {
                Log.e("dxsTest", "监控准备,开始监控" + callID);
                pView.sendStartBrod();
                // Enables the controls and hides the loading indicator once the stream is ready.
                normalMonitoring = true;
                pb_loading.setVisibility(View.GONE);
            } else if (intent.getAction().equals(P2P_REJECT)) {
                int reason_code = intent.getIntExtra("reason_code", -1);
                int code1 = intent.getIntExtra("exCode1", -1);// 详细错误码1
                int code2 = intent.getIntExtra("exCode2", -1);// 详细错误码2
                // The codes are only logged. Any reject closes the screen, and the resulting
                // onStop still takes the final snapshot if monitoring had been live.
                String reject = String.format("\n 监控挂断(reson:%d,code1:%d,code2:%d)", reason_code, code1, code2);
                Log.e("dxsTest", reject);
                VideoPlayActivity.this.finish();
            }
        }
    };
    /**
     * Mute state flipped by changeMuteState; it starts false whatever the actual volume is.
     */
    private boolean isMute = false;

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit: presses at 10000 and 11500 ms are 1500 ms apart and
        // leave through onDestroyx, while a press 2500 ms after the previous one only shows the
        // hint again and resets the reference time.
        long secondClickBack = System.currentTimeMillis();
        if (secondClickBack - firstClickBack > 2000) {
            ToastUtil.showToast("再按一次退出监控");
            firstClickBack = secondClickBack;
        } else {
            this.onDestroyx();
        }
    }


    /**
     * Hides the thumbnail; showImg posts it 4000 ms after the shrink starts, and jianqie removes
     * it.
     */
    Runnable runnablexx = new Runnable() {
        @Override
        public void run() {
            iv_showimg.setVisibility(View.GONE);
            iv_showimg.clearAnimation();
        }
    };

    /**
     * Shows the snapshot at full size, then after 250 ms shrinks it to 20% over 1000 ms with
     * deceleration, and hides it 4000 ms later unless it is tapped first.
     */
    private void showImg(final String filename) {
        iv_showimg.clearAnimation();
        iv_showimg.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(filename)) {
            File file = new File(filename);
            Glide.with(VideoPlayActivity.this).load(file).into(iv_showimg);
            iv_showimg.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AnimatorSet animatorSetsuofang = new AnimatorSet();
                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(iv_showimg,
                            "scaleX", 1f, 0.2f);
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(iv_showimg,
                            "scaleY", 1f, 0.2f);

                    // The pivot is at the left edge and the bottom, so the thumbnail shrinks
                    // toward its bottom-left corner; the height is read when the delayed runnable
                    // runs.
                    iv_showimg.setPivotX(0);
                    iv_showimg.setPivotY(iv_showimg.getHeight());
                    iv_showimg.invalidate();
                    animatorSetsuofang.setDuration(1000);
                    animatorSetsuofang
                            .setInterpolator(new DecelerateInterpolator());
                    animatorSetsuofang.play(scaleX).with(scaleY);
                    animatorSetsuofang.start();
                    iv_showimg.postDelayed(runnablexx, 4000);
                    iv_showimg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the thumbnail passes its path to a ViewDialog and hides the
                            // thumbnail at once.
                            ViewDialog dialog = new ViewDialog(VideoPlayActivity.this);
                            dialog.setPath(filename);
                            iv_showimg.setVisibility(View.GONE);
                            iv_showimg.clearAnimation();
                        }
                    });
                }
            }, 250);

        }

    }

    /**
     * Plays the shutter sound once, created against the activity that AppManager reports as
     * current.
     */
    private void playRing() {
        MediaPlayer shootMP;
        shootMP = MediaPlayer.create(AppManager.getAppManager().currentActivity(), com.smart.yijiasmarthouse.R.raw.photoshutter);
        shootMP.setLooping(false);
        shootMP.start();
    }

    public void fang(View v) {
        if (normalMonitoring) {
            if (fang == 0)
                fang = 1;
            else
                fang = 0;

            // Sends the new flip value together with the encoded password for this device.
            P2PHandler.getInstance().setImageReverse(callID, P2PHandler
                    .getInstance().EntryPassword(CallPwd), fang);
        }
    }

    public void luxiang(View v) {
        if (normalMonitoring) {
            luxiang = !luxiang;
            if (luxiang) {
                ToastUtil.showToast("录像开始");
                recordAnimation.start();
                iv_luxiang_a.setVisibility(View.VISIBLE);
                iv_luxiang.setImageResource(R.drawable.p_monitor_recoder_on);
                // The file goes under the screenshot path in smarthome/<userId>/<callID>/, named
                // by the current time in milliseconds with an .mp4 suffix.
                videopath = Util.getScreenShotPath() + File.separator + "smarthome/" + CrashApplication.userId + "/" + callID + "/" + new Date().getTime() + ".mp4";
                P2PHandler.getInstance().starRecoding(videopath);
            } else {
                // The stop toast shows the videopath set when this recording started.
                ToastUtil.showToast("视频片段截取成功" + videopath);
                recordAnimation.stop();
                iv_luxiang.setImageResource(R.drawable.bg_luxiang);
                iv_luxiang_a.setVisibility(View.GONE);
                P2PHandler.getInstance().stopRecoding();
            }
        }
    }

    /**
     * 更改静音状态
     */
    private void changeMuteState() {
        // isMute flips before the volume change, so the icons and STREAM_MUSIC follow the new
        // state: true sets the volume to 0 and false sets it to the stream maximum, with flags 0
        // so no volume UI appears. This changes the device's media volume, not only this player's.
        isMute = !isMute;
        AudioManager audiomanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audiomanager != null) {
            if (isMute) {
                audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                iv_voice.setImageResource(R.drawable.bg_jingyin);
                tv_voice_f.setImageResource(R.drawable.btn_playback_voice_s);
            } else {
                iv_voice.setImageResource(R.drawable.bg_shengyin);
                tv_voice_f.setImageResource(R.drawable.btn_playback_voice);
                audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC, audiomanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The save parameter shadows the field. Once storage permission is granted, the screenshot
     * path is set on P2PHandler; when that returns 0 and save is true, filename is built from the
     * same directory and a time string and stored as this device's image. captureScreen(-1) runs
     * either way, and its outcome arrives in onCaptureScreenResult.
     */
    private void checkSDPermision(final boolean save) {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            int d = P2PHandler.getInstance().setScreenShotpath(Util.getScreenShotPath(), StringUtils.getTime() + ".jpg");
                            Log.e("dxsTest", "d:" + d);
                            if (d == 0 & save) {
                                filename = Util.getScreenShotPath() + File.separator + StringUtils.getTime() + ".jpg";
                                System.out.println(filename);
                                DBVideoDAO.updateDevicesImgUri(VideoPlayActivity.this, callID, filename);
                            }
                            captureScreen(-1);
                            Log.e("MonitoerActivity", "已授予STORAGE权限");
                        } else {
                            ToastUtil.showToast("您没有授权STORAGE权限，请在设置中打开授权");
                        }
                    }
                });
    }


    private void closePopupWindow() {
        LogUtils.sf("closePopupWindow");
        if (mPop != null && mPop.isShowing()) {
            mPop.dismiss();
        }
    }

    /**
     * Closes any open popup first, then places the menu at the anchor's screen x and popupHeight
     * above its top so it sits just above the label, with mSa growing it from its bottom-right
     * corner.
     */
    private void showMenuPopupWindow(View parrent, int x, int y) {
        closePopupWindow();
        int[] location = new int[2];
        parrent.getLocationOnScreen(location);
        System.out.println(location[0] + "----------------------" + location[1] + "--------------" + popupHeight);
        mPop.showAtLocation(parrent, Gravity.NO_GRAVITY, location[0], location[1] - popupHeight);
        mPopupview.startAnimation(mSa);
    }

    /**
     * Built once in onCreate; measure(0, 0) uses unspecified specs, so popupHeight is known before
     * the first show. Picking a radio button closes the popup and maps the hd and sd buttons to
     * their modes, while any other id selects fluency.
     */
    private void initPopupWindow() {
        mPopupview = View.inflate(this, R.layout.pw_video_slected_hd_menu, null);
        RadioGroup rg = (RadioGroup) mPopupview.findViewById(R.id.rg_fl_video_pw_hd_menu);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                          @Override
                                          public void onCheckedChanged(RadioGroup group, int checkedId) {
                                              closePopupWindow();
                                              if (checkedId == R.id.rb_fl_video_pw_hd) {
                                                  onStreamTypeChange(MODEL_HD);
                                              } else if (checkedId == R.id.rb_fl_video_pw_sd) {
                                                  onStreamTypeChange(MODEL_SD);
                                              } else {
                                                  onStreamTypeChange(MODEL_FLUENCY);
                                              }
                                          }
                                      }
        );
        mPop = new PopupWindow(mPopupview, RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupview.measure(0, 0);
        popupHeight = mPopupview.getMeasuredHeight();
        mPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mSa = new ScaleAnimation(
                0, 1, 0, 1,
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 1f);
        mSa.setDuration(300);
    }

    /**
     * Stream modes kept in mStreamType, which starts at MODEL_SD, so choosing standard definition
     * first sends nothing.
     */
    private static final int MODEL_HD = 1;
    private static final int MODEL_SD = 0;
    private static final int MODEL_FLUENCY = 2;
    private int mStreamType = MODEL_SD;

    /**
     * Acts only when the type differs from the current one; each mode sends its own setVideoMode
     * value (SD 5, HD 7, fluency 6) and updates both quality labels.
     */
    private void onStreamTypeChange(int nType) {
        if (mStreamType != nType) {
            mStreamType = nType;
            if (mStreamType == MODEL_SD) {
                P2PHandler.getInstance().setVideoMode(5);
                tv_state.setText("标清");
                tv_state_f.setText("标清");
            } else if (mStreamType == MODEL_HD) {
                P2PHandler.getInstance().setVideoMode(7);
                tv_state.setText("高清");
                tv_state_f.setText("高清");
            } else {
                P2PHandler.getInstance().setVideoMode(6);
                tv_state.setText("流畅");
                tv_state_f.setText("流畅");
            }
        }
    }


}
