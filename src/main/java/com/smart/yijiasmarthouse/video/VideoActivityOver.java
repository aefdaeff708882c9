/*
 * Shows a list of IP cameras loaded from the local database, one inflated row per camera with an
 * OpenGL view, and lets the user add, edit, delete, play, full-screen and pan them. A play click
 * logs in on a worker thread. The handler then asks the network agent to add a watch, and the
 * network callback opens a player port, records the device-to-port mappings and reports success
 * back to the handler. Raw frames go from mediaRecvCB into the player by port, and decoded output
 * comes back through decDataCB, which resolves port to device ID to that row's renderer or audio
 * player. Per-row arrays, flags and view tags are all indexed by position in videoDatas, so each
 * add or delete rebuilds them together and retags the views.
 */
package com.smart.yijiasmarthouse.video;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.audio.AudioBuffer;
import com.android.audio.AudioPlayer;
import com.android.opengles.FrameBuffer;
import com.android.opengles.OpenglesRender;
import com.android.opengles.OpenglesView;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBVideoDAO;
import com.smart.yijiasmarthouse.db.dto.VideoDTO;
import com.galvonex.smarthouse.ljq.utils.LogUtils;

import ipc.android.sdk.com.Device;
import ipc.android.sdk.com.TPS_AUDIO_PARAM;
import ipc.android.sdk.com.TPS_AddWachtRsp;
import ipc.android.sdk.com.TPS_AlarmInfo;
import ipc.android.sdk.com.TPS_AudioData;
import ipc.android.sdk.com.TPS_NotifyInfo;
import ipc.android.sdk.com.TPS_PtzInfo;
import ipc.android.sdk.com.TPS_TALKRsp;
import ipc.android.sdk.com.UserRight;
import ipc.android.sdk.impl.FunclibAgent;
import ipc.android.sdk.impl.PlayCtrlAgent;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity with one video row per stored camera. Per-row state lives in parallel arrays indexed
 * like videoDatas, and per-device state lives in maps keyed by DevID.
 */
public class VideoActivityOver extends BaseDataUI {

    /**
     * Tag used for the error logs in sendMess, closeOnVideo and onDestroy.
     */
    private static final String TAG = "VideoActivity";
    /**
     * Handler code (16) that collapses a row's edit buttons; arg1 carries the row index.
     */
    private static final int HIDE_SET_ITEM = 0x10;
    /**
     * Handler code (32) whose arg1 is the row index passed to startVideo.
     */
    private static final int LOGIN_OK = 0x20;
    /**
     * Timeout messages use TIMEOUT plus the row index, so each row can have its own pending
     * timeout removed by code. For example, row 2 posts 0x102 = 258. All other codes are below
     * 256, so they never reach the timeout branch of the handler.
     */
    private static final int TIMEOUT = 0x100;             // (0x100+index)  播放超时检测
    /**
     * Loading-animation tick: arg2 is the row, and arg1 is either a growing frame counter or the
     * sentinel -1 (stream started) or -3 (login failed).
     */
    private static final int LOAD_VIDEO = 0x89;
    /**
     * Six frames cycled on the play button while a row is loading.
     */
    private static final int[] loadImgs = {R.drawable.vedio_load_a, R.drawable.vedio_load_b, R.drawable.vedio_load_c, R.drawable.vedio_load_d, R.drawable.vedio_load_e, R.drawable.vedio_load_f};
    private List<Integer> maxpaly = new ArrayList<>();

    /**
     * True while one row fills the screen. It gates the PTZ swipes, the stop-on-click, the PTZ
     * button and the restoring of tableRow2.
     */
    private boolean isFullState = false;
    private boolean isYuntai = false;
    /**
     * Set in onDestroy; a login thread that finishes after this posts no further messages.
     */
    private boolean isClose = false;

    /**
     * Width that row heights are derived from: the screen width from onCreate, then the content
     * width after each focus change.
     */
    private int SpaceWidth;
    /**
     * Content height without the title bar, used as the full-screen row height; it stays 0 until
     * the first focus change.
     */
    private int ContentHeight = 0;

    private RelativeLayout rlAdd;
    private EditText ed_edit_devID;
    private EditText ed_edit_devName;
    private EditText ed_edit_devUser;
    private EditText ed_edit_devPwd;
    private TextView tv_edit_title;
    /**
     * The order of this list defines every row index used by the arrays and view tags.
     */
    private List<VideoDTO> videoDatas = new ArrayList<>();

    /**
     * Arrays parallel to videoDatas: each slot holds the renderer and audio player created for
     * that row.
     */
    private OpenglesRender[] mGlRenderAry = null; // 播放视频
    private AudioPlayer[] mAudioPlayerAry = null;
    /**
     * Same renderers and players keyed by DevID, filled in loginVideo so SDK callbacks that only
     * know a device ID can find them.
     */
    private Map<String, OpenglesRender> mRenderMap = new HashMap<>();
    private Map<String, AudioPlayer> mAudioPlayerMap = new HashMap<>();

    /**
     * mIDOrPortMap maps DevID to player port and mPortOrIDMap maps the port, as a decimal string,
     * back to DevID. Both are filled only when an add-watch reply succeeds.
     */
    private Map<String, Integer> mIDOrPortMap = new HashMap<String, Integer>();
    private Map<String, String> mPortOrIDMap = new HashMap<String, String>();
    /**
     * DevID to row index, written at login.
     */
    private Map<String, Integer> m_streamMap = new HashMap<>();
    private PlayCtrlAgent playCtrlAgent;
    private FunclibAgent funclibAgent;

    private int[] mLoginFlags; //登陆状态 -1：未登陆  0:登陆成功  其他:登陆失败
    private int[] mVideoFlags; //视频状态 -2：未播放/超时；-1：加载中；-3：登陆失败；0：播放成功

    /**
     * View holders per row, indexed like videoDatas.
     */
    public TheHolder[] palyViews;

    @Override
    @SuppressLint({"InlinedApi", "SdCardPath"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isClose = false;
        setContentView(R.layout.act_video);

        // Creates the directory if it is absent; the result of mkdir is not checked.
        File netsdkDir = new File("/sdcard/netsdk");
        if (!netsdkDir.exists())
            netsdkDir.mkdir();

        // Rows are built before the first window focus, so the screen width is used until then.
        SpaceWidth = getResources().getDisplayMetrics().widthPixels;
        // init_view must run first, because it loads videoDatas and init_video sizes every array
        // from it.
        init_view();
        init_video();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Rect outRect = new Rect();
        getWindow().findViewById(Window.ID_ANDROID_CONTENT).getDrawingRect(outRect);
        //这里返回的outRect就是当前界面的大小，去掉了顶部标题栏的大小
        ContentHeight = outRect.height();
        SpaceWidth = outRect.width();
        super.onWindowFocusChanged(hasFocus);
    }

    @SuppressLint("SdCardPath")
    private void init_video() {
        testSDK();
        int count = videoDatas.size();
        mGlRenderAry = new OpenglesRender[count];
        mAudioPlayerAry = new AudioPlayer[count];
        mLoginFlags = new int[count];
        mVideoFlags = new int[count];
        palyViews = new TheHolder[count];

        for (int i = 0; i < count; i++) {
            mLoginFlags[i] = -1;
            mVideoFlags[i] = -2;
            addVideoView(i);
        }
    }

    @SuppressLint("InflateParams")
    private void addVideoView(int index) {

        TheHolder holder = new TheHolder();
        LinearLayout listLinear = (LinearLayout) findViewById(R.id.listLinear);
        View itemV = LayoutInflater.from(this).inflate(R.layout.video_user_layout, null);
        listLinear.addView(itemV);
        itemV.setLongClickable(true);
        // The gesture listener captures this index and the row's device ID at creation time.
        itemV.setOnTouchListener(new myGestureListener(this, index));
        // The panel's tag is an Integer while the button tags are Strings; every listener parses
        // them through toString, so both forms work.
        itemV.setTag(index);
        itemV.setOnClickListener(itemVlistener);

        holder.panlView = itemV;
        holder.openView = (OpenglesView) itemV.findViewById(R.id.openglesView1);
        holder.diof = (FrameLayout) itemV.findViewById(R.id.ivideo_frame);

        // 设置视频高度;
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder.diof.getLayoutParams();
        // Keeps a 1080:600 aspect ratio with integer division. For example, a 1080 px width gives
        // 600, and 720 px gives 720*600/1080 = 400.
        linearParams.height = SpaceWidth * 600 / 1080;
        linearParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        holder.diof.setLayoutParams(linearParams);

        FrameLayout.LayoutParams linearParams2 = (FrameLayout.LayoutParams) holder.openView.getLayoutParams();
        // The GL view is 4 px shorter than its frame, for example 396 px when the frame is 400 px.
        linearParams2.height = SpaceWidth * 600 / 1080 - 4;
        linearParams2.width = FrameLayout.LayoutParams.MATCH_PARENT;
        holder.openView.setLayoutParams(linearParams2);

        holder.tvBack = itemV.findViewById(R.id.ivideo_back_color);
        holder.tvCode = (TextView) itemV.findViewById(R.id.ivideo_tvCode);
        holder.btnPaly = (ImageButton) itemV.findViewById(R.id.btnPlay);
        holder.btnFull = (ImageButton) itemV.findViewById(R.id.btnFull);
        holder.btnSetting = (ImageButton) itemV.findViewById(R.id.video_ib_setting);
        holder.btnSetUpdate = (ImageButton) itemV.findViewById(R.id.video_ib_set_item1);
        holder.btnSetDelete = (ImageButton) itemV.findViewById(R.id.video_ib_set_item2);
        holder.btnYuntai = (ImageButton) itemV.findViewById(R.id.video_ib_set_item3);
        holder.yuntai_bg = (ImageView) itemV.findViewById(R.id.yuntai_bg);

        holder.llReturn = (LinearLayout) itemV.findViewById(R.id.ivideo_return_ll);

        holder.btnSetting.setOnClickListener(btnSetting_click);
        holder.btnSetUpdate.setOnClickListener(btn_view_update_click);
        holder.btnSetDelete.setOnClickListener(btn_view_delete_click);
        holder.btnPaly.setOnClickListener(btn_play_click);
        holder.btnFull.setOnClickListener(btn_full_click);
        holder.llReturn.setOnClickListener(btn_return_video_click);
        // Shared listeners recover the row from these tags, so the tags must be rewritten whenever
        // rows shift position.
        holder.llReturn.setTag(index + "");
        holder.btnPaly.setTag(String.valueOf(index));
        holder.btnFull.setTag(String.valueOf(index));
        holder.btnSetting.setTag(String.valueOf(index));
        holder.btnSetUpdate.setTag(String.valueOf(index));
        holder.btnSetDelete.setTag(String.valueOf(index));
        holder.btnYuntai.setTag(String.valueOf(index));

        // 设置名字
        holder.tvCode.setText(videoDatas.get(index).Name + " - " + videoDatas.get(index).DevID);

        // 播放
        OpenglesRender glRender = new OpenglesRender(holder.openView, index);
        glRender.setVideoMode(4);
        holder.openView.setRenderer(glRender);
        holder.openView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        mGlRenderAry[index] = glRender;
        mAudioPlayerAry[index] = new AudioPlayer(index);
        palyViews[index] = holder;
    }

    /**
     * Stops the row's stream, reloads the list, removes the row view, compacts every parallel
     * array past the deleted slot, retags the remaining rows and drops the device's map entries.
     */
    private void confirm_delete(int index) {
        // The device ID is read before the reload, because afterwards the index may point at a
        // different camera.
        String zid = videoDatas.get(index).DevID;
        closeOnVideo(index);

        videoDatas = DBVideoDAO.getVideoList(this);
        LinearLayout listLinear = (LinearLayout) findViewById(R.id.listLinear);
        listLinear.removeView(palyViews[index].panlView);
        // count equals the old array length when the reloaded list is one row shorter. For
        // example, with 3 rows and index 1 deleted, the list has 2 rows, count is 3, and old slots
        // 0 and 2 move to new slots 0 and 1.
        int count = videoDatas.size() + 1;
        OpenglesRender[] newGlRenderAry = new OpenglesRender[count - 1];
        AudioPlayer[] newAudioPlayerAry = new AudioPlayer[count - 1];
        int[] newLoginFlags = new int[count - 1];
        int[] newVideoFlags = new int[count - 1];
        TheHolder[] newPalyViews = new TheHolder[count - 1];

        // The deleted row's renderer is destroyed while it is still reachable through the old
        // array.
        mGlRenderAry[index].destory();

        for (int i = 0, j = 0; i < count; i++) {
            if (i != index) {
                newGlRenderAry[j] = mGlRenderAry[i];
                newAudioPlayerAry[j] = mAudioPlayerAry[i];
                newLoginFlags[j] = mLoginFlags[i];
                newVideoFlags[j] = mVideoFlags[i];
                newPalyViews[j] = palyViews[i];
                // Retagging with the new position keeps the button and panel listeners pointing at
                // the compacted arrays.
                newPalyViews[j].llReturn.setTag(String.valueOf(j));
                newPalyViews[j].btnPaly.setTag(String.valueOf(j));
                newPalyViews[j].btnFull.setTag(String.valueOf(j));
                newPalyViews[j].btnSetting.setTag(String.valueOf(j));
                newPalyViews[j].btnSetUpdate.setTag(String.valueOf(j));
                newPalyViews[j].btnSetDelete.setTag(String.valueOf(j));
                newPalyViews[j].btnYuntai.setTag(String.valueOf(j));
                newPalyViews[j].panlView.setTag(j);
                j++;
            }
        }

        mGlRenderAry = newGlRenderAry;
        mAudioPlayerAry = newAudioPlayerAry;
        mLoginFlags = newLoginFlags;
        mVideoFlags = newVideoFlags;
        palyViews = newPalyViews;

        // Entries keyed by the deleted device ID are removed from the DevID-keyed maps.
        mRenderMap.remove(zid);
        mAudioPlayerMap.remove(zid);
        m_streamMap.remove(zid);
        mIDOrPortMap.remove(zid);

    }

    /**
     * Posts a pooled Message to the main-thread handler after time ms; any exception is only
     * logged.
     */
    private void sendMess(int what, int arg1, int arg2, int time, Object obj) {
        try {
            Message message = handler.obtainMessage();
            message.what = what;
            message.arg1 = arg1;
            message.arg2 = arg2;
            message.obj = obj;
            handler.sendMessageDelayed(message, time);
        } catch (Exception e) {
            Log.e(TAG, "181 行 ：" + e.toString());
        }
    }

    /**
     * Runs on the main thread via LOGIN_OK. A login flag of -1 means the row never logged in, so
     * only a toast is shown. Otherwise it asks the network agent to add a watch, and the reply
     * arrives in msgRspCB case 8196.
     */
    public void startVideo(int index) {
        VideoDTO itemVideo = videoDatas.get(index);
        if (mLoginFlags[index] == -1) {
            sendMyToast("请先登陆" + itemVideo.DevID);
        } else {
            sendMyToast("启动视频 " + itemVideo.DevID);
            m_streamMap.get(itemVideo.DevID).intValue();
            funclibAgent.AddWatchAgent(itemVideo.DevID, 1, 0);
        }
    }

    /**
     * Runs on the worker thread started by the play click. The renderer is started and registered,
     * together with the audio player, under the DevID before logging in, so callbacks can reach
     * them as soon as data flows.
     */
    private void loginVideo(int index) {
        if (null == funclibAgent) {
            sendMyToast("请先初始化！");
        }

        VideoDTO itemVideo = videoDatas.get(index);

        mGlRenderAry[index].start();
        mRenderMap.put(itemVideo.DevID, mGlRenderAry[index]);
        mAudioPlayerMap.put(itemVideo.DevID, mAudioPlayerAry[index]);

        // The login return code is stored as the row's login state, where 0 means success; the
        // play click's thread checks it right afterwards.
        mLoginFlags[index] = funclibAgent.LoginAgent(itemVideo.User, itemVideo.Pwd, itemVideo.DevID, (short) 80); //端口80为http端口

        // Records which row this device belongs to.
        m_streamMap.put(itemVideo.DevID, index);
    }

    /**
     * Stops and frees the row's player port, then stops talk and the watch on the network side.
     * For a device that has no port entry, unboxing the null lookup throws, the catch only logs
     * it, and nothing is stopped.
     */
    private void closeOnVideo(int index) {
        try {
            if (funclibAgent != null && playCtrlAgent != null) {
                int port = mIDOrPortMap.get(videoDatas.get(index).DevID);

                String _devid = videoDatas.get(index).DevID;
                playCtrlAgent.StopAgent(port);
                playCtrlAgent.FreeProtAgent(port);
                funclibAgent.StopTalkAgent(_devid);
                int stopWatch = funclibAgent.StopWatchAgent(_devid);
                Log.e(TAG, stopWatch + "------" + index);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    @SuppressLint("ShowToast")
    private void addVideo_Refresh() {
        sendMyToast("添加成功！");
        videoDatas = DBVideoDAO.getVideoList(this);
        int count = videoDatas.size();
        int index = count - 1;
        OpenglesRender[] newGlRenderAry = new OpenglesRender[count];
        AudioPlayer[] newAudioPlayerAry = new AudioPlayer[count];
        int[] newLoginFlags = new int[count];
        int[] newVideoFlags = new int[count];
        TheHolder[] newPalyViews = new TheHolder[count];

        for (int i = 0; i < index; i++) {
            newGlRenderAry[i] = mGlRenderAry[i];
            newAudioPlayerAry[i] = mAudioPlayerAry[i];
            newLoginFlags[i] = mLoginFlags[i];
            newVideoFlags[i] = mVideoFlags[i];
            newPalyViews[i] = palyViews[i];
        }

        mGlRenderAry = newGlRenderAry;
        mAudioPlayerAry = newAudioPlayerAry;
        mLoginFlags = newLoginFlags;
        mVideoFlags = newVideoFlags;
        palyViews = newPalyViews;

        // The new row starts not logged in and not playing, like the rows from init_video.
        mLoginFlags[index] = -1;
        mVideoFlags[index] = -2;

        // Inflates the row and fills its renderer, audio player and holder slots.
        addVideoView(index);
    }

    /**
     * References to the views of one row, so handlers can reach them by index.
     */
    public class TheHolder {

        LinearLayout llReturn;
        FrameLayout diof;
        View tvBack;
        View panlView;
        OpenglesView openView;
        TextView tvCode;
        ImageButton btnPaly;
        ImageButton btnFull;
        ImageButton btnSetting;
        ImageButton btnSetUpdate;
        ImageButton btnSetDelete;
        ImageButton btnYuntai;
        ImageView yuntai_bg;

    }

    // 播放按钮：登陆并启动视频，同时最多播放两路
    private View.OnClickListener btn_play_click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Counts rows whose video state is 0 (playing) and refuses a third one. For example,
            // flags {0, 0, -2} give 2, so only the toast is shown.
            int playing = 0;
            for (int flag : mVideoFlags) {
                if (flag == 0)
                    playing++;
            }
            if (playing >= 2) {
                sendMyToast("同时只能显示两个视频");
                return;
            }

            final int index = Integer.valueOf(v.getTag().toString());
            // The row is marked as loading before anything is posted, because both the animation
            // ticks and the add-watch callback act only on rows in state -1.
            mVideoFlags[index] = -1;
            // Starts the animation at frame 1 after 200 ms.
            sendMess(LOAD_VIDEO, 1, index, 200, null);
            // Arms this row's 50-second timeout; success or login failure removes it by its code.
            sendMess(TIMEOUT + index, 0, 0, 50000, null);
            // Login runs off the main thread because LoginAgent is called synchronously and its
            // result is read right after.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    sendMyToast(" 正在登陆 " + videoDatas.get(index).DevID);
                    loginVideo(index);
                    // Nothing more is posted once onDestroy has set isClose.
                    if (!isClose) {
                        if (mLoginFlags[index] == 0) {
                            // On success, startVideo runs on the main thread 500 ms later.
                            sendMess(LOGIN_OK, index, 0, 500, null);
                        } else {
                            // The -3 sentinel ends the animation with a failure state, and the
                            // timeout is cancelled so no timeout toast follows.
                            sendMess(LOAD_VIDEO, -3, index, 200, null);
                            handler.removeMessages(TIMEOUT + index);
                        }
                    }
                }
            }).start();
        }
    };

    // 退出全屏
    View.OnClickListener btn_return_video_click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Leaves full screen: hides the return bar, shows the full-screen button, both table
            // rows and every other row, then restores the ratio height and white background.
            isFullState = false;
            int index = Integer.valueOf(v.getTag().toString());
            palyViews[index].llReturn.setVisibility(View.GONE);
            palyViews[index].btnFull.setVisibility(View.VISIBLE);
            findViewById(R.id.tableRow1).setVisibility(View.VISIBLE);
            findViewById(R.id.tableRow2).setVisibility(View.VISIBLE);

            int count = palyViews.length;
            for (int i = 0; i < count; i++) {
                if (i != index)
                    palyViews[i].panlView.setVisibility(View.VISIBLE);
            }
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) palyViews[index].diof.getLayoutParams();
            // Same 1080:600 height rule as addVideoView.
            linearParams.height = SpaceWidth * 600 / 1080;
            linearParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            palyViews[index].diof.setBackgroundColor(Color.WHITE);
            palyViews[index].diof.setLayoutParams(linearParams);
        }
    };

    // 全屏播放
    private View.OnClickListener btn_full_click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Enters full screen for this row: the table rows and all other rows are hidden, and
            // the frame takes ContentHeight on a gray background. Before the first focus change
            // ContentHeight is still 0.
            isFullState = true;
            int index = Integer.valueOf(v.getTag().toString());

            findViewById(R.id.tableRow1).setVisibility(View.GONE);
            findViewById(R.id.tableRow2).setVisibility(View.GONE);
            int count = palyViews.length;
            for (int i = 0; i < count; i++) {
                if (i != index)
                    palyViews[i].panlView.setVisibility(View.GONE);
            }
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) palyViews[index].diof.getLayoutParams();
            linearParams.height = ContentHeight;
            linearParams.width = LinearLayout.LayoutParams.MATCH_PARENT;

            palyViews[index].diof.setBackgroundColor(Color.GRAY);
            palyViews[index].diof.setLayoutParams(linearParams);
            palyViews[index].llReturn.setVisibility(View.VISIBLE);
            palyViews[index].btnFull.setVisibility(View.GONE);


        }
    };

    /**
     * 视频view点击事件：全屏时停止云台
     */
    View.OnClickListener itemVlistener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only in full screen does a click do anything: it sends a PTZ stop command with
            // speeds 5 and 5 to the row's device.
            if (isFullState) {
                int index = Integer.valueOf(view.getTag().toString().trim());
                String zid = videoDatas.get(index).DevID;

                if (funclibAgent != null) {
                    String _ptzXml = new TPS_PtzInfo("stop", 5, 5).toXMLString();
                    funclibAgent.PTZActionAgent(zid, _ptzXml);
                    sendMyToast("云台停止");
                }
            }
        }
    };

    // 显示编辑view
    private View.OnClickListener btn_view_update_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the editor prefilled with this row's camera.
            int index = Integer.valueOf(v.getTag().toString().trim());
            showEditView(index);
        }
    };

    // 删除视频
    private View.OnClickListener btn_view_delete_click = new View.OnClickListener() {

        @Override
        public void onClick(View vi) {

            // The row index is captured here; the deletion runs only after the dialog's confirm
            // button.
            final int index = Integer.valueOf(vi.getTag().toString().trim());

            final Dialog dialog = new Dialog(VideoActivityOver.this, R.style.dialog);
            dialog.setContentView(R.layout.dialog_delete);
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
            Button ortherbtnemil = dialog.findViewById(R.id.choose_ok);
            ortherbtnemil.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // If this row is full-screen, full screen is left first. The delete button's
                    // tag is the same index string, so the return handler can parse it.
                    if (palyViews[index].llReturn.getVisibility() == View.VISIBLE) {
                        btn_return_video_click.onClick(vi);
                    }
                    // The row is deleted only after the layout is restored.
                    confirm_delete(index);
                }
            });
            Button ortherbtnweb = dialog.findViewById(R.id.choose_no);
            ortherbtnweb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    };

    /**
     * Created on the activity's thread, so messages are handled on the main thread. Worker threads
     * and SDK callbacks reach the UI only through the messages posted here.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;

            switch (what) {
                // 隐藏编辑栏
                case HIDE_SET_ITEM:
                    int arg1 = msg.arg1;
                    // Rows may have been deleted between posting and delivery, so out-of-range
                    // indices are ignored.
                    if (palyViews.length - 1 >= arg1) {
                        palyViews[arg1].btnSetUpdate.setVisibility(View.GONE);
                        palyViews[arg1].btnSetDelete.setVisibility(View.GONE);
                        palyViews[arg1].btnYuntai.setVisibility(View.GONE);
                    }
                    break;
                case LOGIN_OK:
                    startVideo(msg.arg1);
                    break;
                case LOAD_VIDEO:
                    // The modulo keeps the frame counter within the six images, and Java keeps the
                    // sign, so the sentinels pass through unchanged: 7 % 6 = 1, -1 % 6 = -1, -3 %
                    // 6 = -3.
                    arg1 = msg.arg1 % loadImgs.length;
                    int index = msg.arg2;
                    // Ignores rows removed since the tick was posted.
                    if (mVideoFlags.length - 1 < index) {
                        return;
                    }
                    // Only rows still loading are handled; success, failure or timeout ends the
                    // animation at its next tick.
                    if (mVideoFlags[index] != -1) {
                        return;
                    }
                    // Login failure: the play image is restored and the row is marked -3.
                    if (arg1 == -3) {
                        palyViews[index].btnPaly.setBackgroundResource(R.drawable.video_play_btn);
                        mVideoFlags[index] = -3;
                        sendMyToast("登陆失败 " + videoDatas.get(index).DevID);
                        return;

                    }
                    // Stream started: the timeout is cancelled and the row becomes 0. The play
                    // button and background are hidden only while the full-screen button is still
                    // hidden.
                    if (arg1 == -1) {
                        handler.removeMessages(TIMEOUT + index);
                        mVideoFlags[index] = 0;
                        if (palyViews[index].btnFull.getVisibility() == View.GONE) {
                            palyViews[index].btnPaly.setBackgroundResource(R.drawable.video_play_btn);
                            palyViews[index].btnFull.setVisibility(View.VISIBLE);
                            palyViews[index].tvBack.setVisibility(View.GONE);
                            palyViews[index].btnPaly.setVisibility(View.GONE);
                        }
                        return;

                    } else {
                        // Shows the current frame and schedules the next one 200 ms later with the
                        // counter plus one.
                        palyViews[index].btnPaly.setBackgroundResource(loadImgs[arg1]);
                        sendMess(LOAD_VIDEO, msg.arg1 + 1, index, 200, null);
                    }
                    break;
                default:
                    break;
            }

            //超时显示
            if (msg.what >= TIMEOUT) {
                // Row index recovered from the code, for example 258 - 256 = 2.
                int index = msg.what - TIMEOUT;
                // Ignores rows removed since the timeout was posted.
                if (mVideoFlags.length - 1 < index)
                    return;
                // The row goes to -2 whatever its state, so a still-running animation stops at its
                // next tick.
                mVideoFlags[index] = -2;
                // The toast and play image reset happen only while the play button is still
                // visible.
                if (palyViews[index].btnPaly.getVisibility() == View.VISIBLE) {
                    palyViews[index].btnPaly.setBackgroundResource(R.drawable.video_play_btn);
                    sendMyToast("视频播放超时 " + videoDatas.get(index).DevID);
                }
            }
        }
    };

    View.OnClickListener close_edit_click = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {

            // Hides the soft keyboard; if there is no focused view, the exception is swallowed.
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
            }


            rlAdd.setVisibility(View.GONE);
            findViewById(R.id.btn_add_bakc).setVisibility(View.GONE);
            // In full screen, tableRow2 stays hidden.
            if (!isFullState) {
                findViewById(R.id.tableRow2).setVisibility(View.VISIBLE);
            }
        }
    };

    // 确定添加或更新
    private View.OnClickListener btn_add_confirm = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // showEditView puts "-1" on this button for an add, or the row index for an update.
            int index = Integer.valueOf(v.getTag().toString());


            // Database id of the edited camera as a string, or null for an add. It is passed to
            // the duplicate check and decides between update and add.
            String ID = null;
            if (index != -1) {
                ID = videoDatas.get(index).ID + "";
            }
            // 获取输入框值
            String zid = ed_edit_devID.getText().toString().trim();
            String name = ed_edit_devName.getText().toString().trim();
            String use = ed_edit_devUser.getText().toString().trim();
            String pwd = ed_edit_devPwd.getText().toString().trim();

            // Saves only when every field is filled and the duplicate check passes.
            if (ckeckEdit(ID, name, zid, use, pwd)) {
                VideoDTO addVideo = new VideoDTO();

                // Setting the id makes the DAO save the existing record instead of creating one.
                if (ID != null) {
                    addVideo.ID = Integer.valueOf(ID);
                }
                addVideo.Name = name;
                addVideo.DevID = zid;
                addVideo.User = use;
                addVideo.Pwd = pwd;
                // On a successful save the editor closes and the rows refresh; otherwise a failure
                // toast is shown.
                if (DBVideoDAO.saveVideo(VideoActivityOver.this, addVideo)) {
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    } catch (Exception e) {
                    }
                    if (!isFullState) {
                        findViewById(R.id.tableRow2).setVisibility(View.VISIBLE);
                    }
                    rlAdd.setVisibility(View.GONE);
                    findViewById(R.id.btn_add_bakc).setVisibility(View.GONE);


                    // An update refreshes the row in place; an add appends a new row at the end.
                    if (ID != null)
                        updateVideo_Refresh(index);
                    else
                        addVideo_Refresh();

                } else {
                    sendMyToast("添加失败");
                }

            }

        }
    };

    // 添加
    private View.OnClickListener btn_add = new View.OnClickListener() {
        // -1 opens the editor empty in add mode.
        @Override
        public void onClick(View v) {
            showEditView(-1);
        }
    };

    // 设置按钮点击事件 更新和删除
    View.OnClickListener btnSetting_click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Toggles the row's edit buttons. When opening, the PTZ button is included only in
            // full screen, and a HIDE_SET_ITEM message collapses all three after 1.7 s.
            int index = Integer.valueOf(v.getTag().toString().trim());
            if (palyViews[index].btnSetUpdate.getVisibility() == View.GONE) {
                palyViews[index].btnSetUpdate.setVisibility(View.VISIBLE);
                palyViews[index].btnSetDelete.setVisibility(View.VISIBLE);

                if (isFullState)
                    palyViews[index].btnYuntai.setVisibility(View.VISIBLE);
                sendMess(HIDE_SET_ITEM, index, 0, 1700, null);

            } else {
                palyViews[index].btnSetUpdate.setVisibility(View.GONE);
                palyViews[index].btnSetDelete.setVisibility(View.GONE);
                palyViews[index].btnYuntai.setVisibility(View.GONE);
                palyViews[index].btnYuntai.setVisibility(View.GONE);
            }
        }
    };

    // 显示编辑栏
    private void showEditView(int videoID) {


        // Shows the editor, stores the target index on the confirm button and hides tableRow2. -1
        // clears every field; any other value fills them from that row.
        rlAdd.setVisibility(View.VISIBLE);
        findViewById(R.id.btn_add_bakc).setVisibility(View.VISIBLE);
        findViewById(R.id.video_btn_add_video).setTag(videoID + "");
        findViewById(R.id.tableRow2).setVisibility(View.GONE);

        if (videoID == -1) {
            tv_edit_title.setText(R.string.add_video);
            tv_edit_title.setTag(videoID + "");
            ed_edit_devID.setText("");
            ed_edit_devUser.setText("");
            ed_edit_devPwd.setText("");
            ed_edit_devName.setText("");


        } else {
            tv_edit_title.setText(R.string.Update_video);
            tv_edit_title.setTag(videoID + "");

            VideoDTO select = videoDatas.get(videoID);
            ed_edit_devID.setText(select.DevID);
            ed_edit_devUser.setText(select.User);
            ed_edit_devPwd.setText(select.Pwd);
            ed_edit_devName.setText(select.Name);
        }
    }

    /**
     * Checks name, device ID, user and password in that order, then asks the DAO whether the
     * device ID is acceptable for this record id. The first failure shows its toast, and true is
     * returned only when all checks pass.
     */
    private boolean ckeckEdit(String ID, String name, String zid, String use, String pwd) {
        boolean z = false;
        if (name.equals("")) {
            sendMyToast("请输入设备名称！");
        } else if (zid.equals("")) {
            sendMyToast("请输入设备编号！");
        } else if (use.equals("")) {
            sendMyToast("请输入用户名！");
        } else if (pwd.equals("")) {
            sendMyToast("请输入密码！");
        } else if (!DBVideoDAO.checkExit(this, zid, ID)) {
            // Reached when checkExit returns false for this device ID and record id.
            sendMyToast("设备名称已经存在！");
        } else

            z = true;
        return z;
    }

    /**
     * Loads the camera list and binds the back button, the add button, the editor fields, the
     * editor close button and the confirm button.
     */
    private void init_view() {
        videoDatas = DBVideoDAO.getVideoList(this);
        rlAdd = (RelativeLayout) findViewById(R.id.rl_add_layout);
        findViewById(R.id.imageView_scene_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                VideoActivityOver.this.finish();
            }
        });
        findViewById(R.id.button_video_add).setOnClickListener(btn_add);
        ed_edit_devID = findViewById(R.id.video_add_zid);
        ed_edit_devUser = findViewById(R.id.video_add_user);
        ed_edit_devPwd = findViewById(R.id.video_add_pwd);
        ed_edit_devName = findViewById(R.id.video_add_name);
        tv_edit_title = findViewById(R.id.video_add_tv_title);
        findViewById(R.id.video_add_ib_close).setOnClickListener(close_edit_click);
        findViewById(R.id.video_btn_add_video).setOnClickListener(btn_add_confirm);
    }

    /**
     * Assumes the edited camera keeps the same index after the reload. It always updates the row
     * label, and tears down playback only when the device ID changed while the row was logged in.
     */
    private void updateVideo_Refresh(int index) {
        sendMyToast("修改成功！");


        // The old device ID must be read before reloading, to detect a change.
        String oldDevID = videoDatas.get(index).DevID;
        videoDatas = DBVideoDAO.getVideoList(this);
        String newDevID = videoDatas.get(index).DevID;
        palyViews[index].tvCode.setText(videoDatas.get(index).Name + " - " + videoDatas.get(index).DevID);


        if (!oldDevID.equals(newDevID) && mLoginFlags[index] == 0) {

            closeOnVideo(index);

            // Resets the row to not logged in, stops both audio directions and destroys the
            // renderer.
            mLoginFlags[index] = -1;
            mVideoFlags[index] = -1;
            mAudioPlayerAry[index].stopInAudio();
            mAudioPlayerAry[index].stopOutAudio();
            mGlRenderAry[index].destory();
            // If the row was showing video (full-screen button visible), the play button and
            // background are brought back.
            if (palyViews[index].btnFull.getVisibility() == View.VISIBLE) {
                palyViews[index].btnPaly.setBackgroundResource(R.drawable.video_play_btn);
                palyViews[index].btnPaly.setVisibility(View.VISIBLE);
                palyViews[index].tvBack.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * Translates swipes into PTZ commands for the device captured at construction; outside full
     * screen every swipe just returns the base result.
     */
    private class myGestureListener extends GestureListener {
        int index = -1;
        String zid;

        public myGestureListener(Context context, int index) {
            super(context);
            this.index = index;
            zid = videoDatas.get(index).DevID;
        }

        @Override
        public boolean left() {
            // Not full screen: no camera command is sent.
            if (!isFullState)
                return super.left();
            {

                Log.e("test", "向左滑");
                if (funclibAgent != null) {
                    // Sends a PTZ "left" command with speeds 5 and 5 when the network agent
                    // exists.
                    String _ptzXml = new TPS_PtzInfo("left", 5, 5).toXMLString();
                    funclibAgent.PTZActionAgent(zid, _ptzXml);
                    sendMyToast("云台向左");
                }

            }
            return super.left();
        }

        @Override
        public boolean right() {
            if (!isFullState)
                return super.right();
            {

                Log.e("test", "向右滑");
                if (funclibAgent != null) {
                    String _ptzXml = new TPS_PtzInfo("right", 5, 5).toXMLString();
                    funclibAgent.PTZActionAgent(zid, _ptzXml);
                    sendMyToast("云台向右");
                }
            }
            return super.right();
        }

        @Override
        public boolean up() {
            if (!isFullState)
                return super.up();
            {

                Log.e("test", "向上滑");
                if (funclibAgent != null) {
                    String _ptzXml = new TPS_PtzInfo("up", 5, 5).toXMLString();
                    funclibAgent.PTZActionAgent(zid, _ptzXml);
                    sendMyToast("云台向上" + zid);
                }
            }
            return super.up();
        }

        @Override
        public boolean down() {
            if (!isFullState)
                return super.down();
            {
                Log.e("test", "向下滑");
                if (funclibAgent != null) {
                    String _ptzXml = new TPS_PtzInfo("down", 5, 5).toXMLString();
                    funclibAgent.PTZActionAgent(zid, _ptzXml);
                    sendMyToast("云台向下");
                }
            }
            return super.down();
        }
    }


    /**
     * Wraps decoded audio bytes and queues them on the player registered for that device; data for
     * unknown devices is dropped.
     */
    public void audioCallback(String devID, byte[] data, int len) {
        final AudioBuffer audioBuf = new AudioBuffer(data, len);
        final AudioPlayer audioPlayer = mAudioPlayerMap.get(devID);
        if (audioPlayer != null) {
            audioPlayer.addToBuf(audioBuf);
        }
    }

    //=========================获取视频源数据并播放(实时播放)================================
    public void testSDK() {
        // Runs at most once while the agents exist; onDestroy sets them back to null.
        if (playCtrlAgent != null)
            return;
        android.util.Log.i("MSG", "testDemo is begin...");

        //播放库
        playCtrlAgent = PlayCtrlAgent.getInstance();
        LogUtils.sf("VideoAavtivity,PlayCtrlAgent=" + playCtrlAgent);
        //设置回调,将获取的视频源数据解码
        playCtrlAgent.setIPlayCtrlAgentCB(new PlayCtrlAgent.IPlayCtrlAgentCB() {
            @Override
            public int decDataCB(int nPort, byte[] pDecData, int nSize, int nWidth, int nHeight, int nTimestamp, int nType, int nFrameRate, int nIsVideo, byte[] pUser) {
                // Outputs of 40 bytes or fewer are only logged. Video needs positive dimensions
                // and goes port to DevID to renderer; nIsVideo 0 goes to audioCallback.
                if (nSize > 40) {
                    //视频回调就将byte数组转换成FrameBuffer,设置到对应port的view进行显示
                    // 否则按音频的回调进行播放
                    if (nIsVideo == 1 && nWidth > 0 && nHeight > 0) {
                        // The decoded array is assigned to the buffer by reference, not copied,
                        // before updateView.
                        FrameBuffer buf = new FrameBuffer(nWidth, nHeight);
                        OpenglesRender _glRender = mRenderMap.get(mPortOrIDMap.get("" + nPort));
                        if (_glRender != null) {
                            Log.v("MSG", "_glRender is not null...suc");
                            buf.fData = pDecData;
                            _glRender.updateView(buf);
                        } else {
                            android.util.Log.e("MSG", "_glRender is null...fail");
                        }

                    } else if (nIsVideo == 0) {
                        audioCallback(mPortOrIDMap.get("" + nPort), pDecData, nSize);
                    }
                    android.util.Log.i("MSG", "decDataCB-->data is success:nSize=" + nSize);
                } else {
                    android.util.Log.i("MSG", "decDataCB-->data is fail");
                }
                // The callback returns 0 on every path.
                return 0;
            }
        });

        //初始化网络
        funclibAgent = FunclibAgent.getInstance();
        funclibAgent.initAgent();

        //接收回调数据
        funclibAgent.setIFunclibAgentCB(new FunclibAgent.IFunclibAgentCB() {
            @Override
            public int cmdRspCB(int nMsgType, String devId, String xml) {
                // Command replies are ignored.
                return 0;
            }

            @SuppressWarnings({"unchecked", "unused"})
            @Override
            public int msgRspCB(int nMsgType, byte[] pData, int nDataLen) {
                List<Device> lst = null;
                switch (nMsgType) {
                    case 8193:   //登陆返回
                        // The login reply is parsed only when it is exactly 48 bytes. The bytes
                        // are copied into a native-order buffer and rewound so parsing starts at
                        // offset 0.
                        if (pData != null && nDataLen == 48) {
                            ByteBuffer _objVideoParamBuffer = ByteBuffer.allocate(nDataLen);
                            _objVideoParamBuffer.order(ByteOrder.nativeOrder());
                            _objVideoParamBuffer.put(pData, 0, nDataLen);
                            _objVideoParamBuffer.rewind();
                            UserRight ts = (UserRight) UserRight.createObjectByByteBuffer(_objVideoParamBuffer);
                            android.util.Log.i("MSG", "msgRspCB-->login is success," + "UserRight" + ts.toString());
                            sendMyToast(R.string.login_suc);
                        }
                        break;

                    case 8194:   //登陆失败
                        android.util.Log.w("MSG", "msgRspCB-->login is failed");
                        break;

                    //=============================添加播放实时视频===================================
                    // TPS_AddWachtRsp 是添加视频时返回的信息，包括视频参数和音频参数
                    case 8196:  //添加播放返回消息
                        // The add-watch reply is parsed only at exactly 444 bytes, using the same
                        // native-order copy and rewind.
                        if (pData != null && nDataLen == 444) {
                            ByteBuffer _objVideoParamBuffer = ByteBuffer.allocate(nDataLen);
                            _objVideoParamBuffer.order(ByteOrder.nativeOrder());
                            _objVideoParamBuffer.put(pData, 0, nDataLen);
                            _objVideoParamBuffer.rewind();
                            TPS_AddWachtRsp ts = (TPS_AddWachtRsp) TPS_AddWachtRsp.createObjectByByteBuffer(_objVideoParamBuffer);

                            // A result of 0 means the watch was added.
                            int result = ts.getnResult();
                            if (ts != null && result == 0) {
                                final String _devID = new String(ts.getSzDevId()).trim();
                                android.util.Log.w("MSG", "msgRspCB-->addWatch is success," + ts.toString());
                                // A fresh port receives the video stream parameters and, if
                                // present, the audio parameters before PlayAgent starts it.
                                int port = playCtrlAgent.GetProtAgent();
                                // 视频参数: 放到播放库
                                byte[] videoParm = ts.getVideoParam().objectToByteBuffer(ByteOrder.nativeOrder()).array();
                                playCtrlAgent.OpenStreamAgent(port, videoParm, videoParm.length, 0, 25);
                                // 音频参数: 放到播放库
                                if (ts.hasAudio()) {
                                    byte[] audioParm = ts.getAudioParam().objectToByteBuffer(ByteOrder.nativeOrder()).array();
                                    playCtrlAgent.OpenStreamAgent(port, audioParm, audioParm.length, 1, 20);

                                    // The audio player registered in loginVideo is configured with
                                    // the stream's sample rate, channel count and bit width.
                                    AudioPlayer audioPlayer = mAudioPlayerMap.get(_devID);
                                    if (audioPlayer != null) {
                                        AudioPlayer.MyAudioParameter audioParameter = new AudioPlayer.MyAudioParameter(
                                                ts.getAudioParam().getSamplerate(),
                                                ts.getAudioParam().getChannels(), ts.getAudioParam().getSamplebitswitdh()
                                        );
                                        audioPlayer.initAudioParameter(audioParameter);
                                        android.util.Log.i("Audio", "Audio is init....");
                                    } else
                                        android.util.Log.w("Audio", "Audio isn't init....");
                                }

                                // 启动视频
                                playCtrlAgent.PlayAgent(port, 0);
                                // Posts the stream-started sentinel for each row with this device
                                // ID that is still loading; other rows are left alone.
                                new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        int size = videoDatas.size();
                                        for (int i = 0; i < size; i++) {
                                            if (videoDatas.get(i).DevID.equals(_devID)) {
                                                if (mVideoFlags[i] == -1) {
                                                    sendMess(LOAD_VIDEO, -1, i, 100, null);
                                                }
                                            }
                                        }
                                    }
                                }).start();

                                // Until these mappings are stored, mediaRecvCB cannot find a port
                                // for this device and decDataCB cannot map the port back.
                                mIDOrPortMap.put(_devID, port);
                                mPortOrIDMap.put("" + port, _devID);
                            }
                        }
                        break;

                    case 8195: //多数设备
                        lst = (List<Device>) (new Device()).fromXML(pData, "DeviceList");
                        if (lst != null && lst.size() > 0) {

                        }
                        break;

                    // 报警信息
                    case 8202:
                        // Alarm payloads are decoded and shown as a toast.
                        onMsgAlarm(pData, nDataLen);
                        break;

                    //错误提示，包括P2P错误
                    case 8204:
                        sendMyToast("TPS_MSG_P2P_INIT_FAILED");
                        break;
                    case 8236:
                        sendMyToast("TPS_MSG_P2P_OFFLINE");
                        break;
                    case 8237:
                        sendMyToast("TPS_MSG_P2P_NVR_OFFLINE");
                        break;
                    case 8238:
                        sendMyToast("TPS_MSG_P2P_NVR_CH_OFFLINE");
                        break;
                    case 8239:
                        sendMyToast("TPS_MSG_P2P_NVR_CH_ONLINE");
                        break;
                    case 8205:
                        android.util.Log.w("MSG", "TPS_MSG_P2P_SELF_ID.");
                        break;


                    //=======================对讲==================================
                    case 8199:
                        // Talk-open reply, parsed at exactly 112 bytes. A recording callback on
                        // the first audio player sends each recorded chunk to the device as
                        // TPS_AudioData. Talk starts only when the result is 0 and the encoder
                        // name equals "G711", ignoring case.
                        if (pData != null && nDataLen == 112) {
                            ByteBuffer _byteBuffer = ByteBuffer.allocate(nDataLen);
                            _byteBuffer.order(ByteOrder.nativeOrder());
                            _byteBuffer.put(pData, 0, nDataLen);
                            _byteBuffer.rewind();
                            TPS_TALKRsp rsp = (TPS_TALKRsp) TPS_TALKRsp.createObjectByByteBuffer(_byteBuffer);
                            Log.i("MSG", "msgRspCallBack-->TPS_TALKRsp@" + rsp.toString());

                            final String _devID = new String(rsp.getSzDevId()).trim();

                            mAudioPlayerAry[0].addRecordCallback(new AudioPlayer.MyRecordCallback() {
                                @Override
                                public void recvRecordData(byte[] data, int length, int reserver) {
                                    TPS_AudioData audioData = new TPS_AudioData(length, data, reserver);
                                    if (funclibAgent != null)
                                        funclibAgent.InputAudioDataAgent(_devID, audioData.objectToByteBuffer(ByteOrder.nativeOrder()).array());
                                }
                            });
                            TPS_AUDIO_PARAM audioParm = rsp.getAudioParam();
                            if (audioParm != null) {
                                if (rsp.getnResult() == 0) {
                                    if (("G711".compareToIgnoreCase(new String(audioParm.getAudio_encoder()).trim())) == 0) {
                                        mAudioPlayerMap.get(_devID).startTalk();
                                    } else
                                        sendMyToast("打开对讲失败-不支持的音频编码格式(非G711格式)");
                                } else {
                                    sendMyToast("打开对讲失败");
                                }
                            }
                        }
                        break;
                    case 8200:
                        // Talk-close reply, parsed at 548 bytes. On success the recording callback
                        // is removed and output audio restarts.
                        if (pData != null && nDataLen == 548) {
                            ByteBuffer _byteBuffer = ByteBuffer.allocate(nDataLen);
                            _byteBuffer.order(ByteOrder.nativeOrder());
                            _byteBuffer.put(pData, 0, nDataLen);
                            _byteBuffer.rewind();
                            TPS_NotifyInfo rsp = (TPS_NotifyInfo) TPS_NotifyInfo.createObjectByByteBuffer(_byteBuffer);
                            Log.i("MSG", "msgRspCallBack-->TPS_MSG_RSP_TALK_CLOSE@" + rsp.toString());
                            if (rsp.getnResult() == 0) {
                                mAudioPlayerAry[0].removeRecordCallback();
                                mAudioPlayerAry[0].startOutAudio();
                                sendMyToast("关闭对讲成功");
                            } else {
                                sendMyToast("关闭对讲失败");
                            }
                        }
                        Log.i("talk", "TPS_MSG_RSP_TALK_CLOSE-->" + nDataLen);
                    case 8207:
                        // Recording-stop notice: it is parsed and logged only.
                        if (pData != null && nDataLen == 548) {
                            ByteBuffer _byteBuffer = ByteBuffer.allocate(nDataLen);
                            _byteBuffer.order(ByteOrder.nativeOrder());
                            _byteBuffer.put(pData, 0, nDataLen);
                            _byteBuffer.rewind();
                            TPS_NotifyInfo ni = (TPS_NotifyInfo) TPS_NotifyInfo.createObjectByByteBuffer(_byteBuffer);
                            Log.i("MSG", "msgRspCallBack-->TPS_MSG_REC_STOP#TPS_NotifyInfo@" + ni.toString());
                            String _devID = new String(ni.getSzDevId()).trim();
                            if (_devID != null && ni.getnResult() == 0) {
                                Log.i("MSG", _devID + "已停止录像");
                            }
                        }
                        break;
                    default:
                        break;
                }
                return 0;
            }

            // Parses the whole payload as an alarm record and toasts its trimmed device ID and
            // description.
            private void onMsgAlarm(byte[] pData, int nDataLen) {
                TPS_AlarmInfo ai = null;
                if (pData != null) {
                    ByteBuffer _byteBuffer = ByteBuffer.allocate(nDataLen);
                    _byteBuffer.order(ByteOrder.nativeOrder());
                    _byteBuffer.put(pData, 0, nDataLen);
                    _byteBuffer.rewind();
                    ai = (TPS_AlarmInfo) TPS_AlarmInfo.createObjectByByteBuffer(_byteBuffer);
                    String devID = new String(ai.getSzDevId()).trim();
                    String desc = new String(ai.getSzDesc()).trim();

                    sendMyToast("接收到报警消息，设备ID＝" + devID + "，描述＝" + desc);
                }
            }

            @Override
            public int mediaRecvCB(byte[] pDevId, int nMediaType, byte[] pFrameData, int nDataLen, int isKey, double timestamp) {

                // Type 0 is video and type 1 is audio; other types are ignored.
                if (nMediaType == 0) {  //视频
                    if (playCtrlAgent != null && nDataLen > 0) {
                        String _devID = new String(pDevId).trim();

                        //播放库未接收数据时等待后重试
                        while (true) {
                            try {
                                // Retries every 150 ms on the calling thread until the player
                                // accepts the frame (return 0); any exception ends the retries.
                                int ret = playCtrlAgent.InputVideoDataAgent(mIDOrPortMap.get(_devID), pFrameData, nDataLen, isKey, (int) timestamp);
                                Log.i("VideoActivity", "video,InputVideoDataAgent,return " + ret);
                                if (ret == 0) break;
                                Thread.sleep(150);
                            } catch (Exception e) {
                                e.printStackTrace();
                                break;
                            }
                        }

                    } else {
                        android.util.Log.w("MSG", "mediaRecvCB-->recvdata video is failed.");
                    }

                } else if (nMediaType == 1) {   //音频
                    if (playCtrlAgent != null && nDataLen > 0) {
                        android.util.Log.w("MSG", "mediaRecvCB-->recvdata audio is success,nDataLen=" + nDataLen);
                        String _devID = new String(pDevId).trim();
                        // Audio is dropped until the device has a port.
                        Integer port = mIDOrPortMap.get(_devID);
                        if (port != null)
                            playCtrlAgent.InputAudioDataAgent(port, pFrameData, nDataLen, (int) timestamp);
                    } else {
                        android.util.Log.w("MSG", "mediaRecvCB-->recvdata audio is failed.");
                    }
                }
                return 0;
            }
        });
        Log.i("MSG", "testDemo is end...");
    }

    @Override
    protected void onDestroy() {
        // Teardown order: flag closing, cancel pending messages, stop every row, detach callbacks,
        // clear maps, free agents, then reset flags and destroy renderers.
        super.onDestroy();
        isClose = true;
        // Pending messages are removed so none are handled after destruction.
        handler.removeMessages(HIDE_SET_ITEM);
        handler.removeMessages(LOGIN_OK);
        handler.removeMessages(LOAD_VIDEO);
        // Each row's timeout is removed, its stream closed and both audio directions stopped.
        int count = videoDatas.size();
        for (int i = 0; i < count; i++) {
            handler.removeMessages(i + TIMEOUT);
            closeOnVideo(i);
            if (mAudioPlayerAry[i] != null) {
                mAudioPlayerAry[i].stopInAudio();
                mAudioPlayerAry[i].stopOutAudio();
            }
        }
        android.util.Log.e(TAG, "-----logout");

        // Callbacks are detached before the maps are cleared and the agents freed.
        funclibAgent.setIFunclibAgentCB(null);
        playCtrlAgent.setIPlayCtrlAgentCB(null);

        android.util.Log.e(TAG, "-----logout1");

        mRenderMap.clear();
        mAudioPlayerMap.clear();
        m_streamMap.clear();
        mIDOrPortMap.clear();
        mPortOrIDMap.clear();

        funclibAgent.free();
        playCtrlAgent.free();
        // Nulling the agents lets a later testSDK create them again.
        playCtrlAgent = null;
        funclibAgent = null;


        // Every row returns to not logged in and its renderer is destroyed.
        for (int i = 0; i < mLoginFlags.length; i++) {
            mLoginFlags[i] = -1;
            mVideoFlags[i] = -1;


            if (mGlRenderAry[i] != null)
                mGlRenderAry[i].destory();
        }
        // Sleeps 50 ms on the main thread before returning.
        SystemClock.sleep(50);
    }
}
