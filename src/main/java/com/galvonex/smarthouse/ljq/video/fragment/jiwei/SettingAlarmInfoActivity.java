/*
 * Shows and changes a camera's alarm settings over the P2P link: motion detection on or off and
 * its sensitivity, buzzer duration, remote arming, and whether the current user gets alarm pushes.
 * onCreate reads the device id and encoded password, then queries the device. Replies come back
 * either as broadcasts handled by mReceiver or as RxBus events handled by the @Subscribe methods.
 * Each toggle hides its switch, spins a loading image and sends the opposite of the switch's
 * selected state, and the matching reply restores the switch. Push toggling takes two round trips:
 * fetch the bound account list, then write back an edited list.
 */
package com.galvonex.smarthouse.ljq.video.fragment.jiwei;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.p2p.core.P2PHandler;
import com.p2p.link.BindAlarmIdInfo;
import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.databinding.ActivitySettingAlarmInfoBinding;
import com.britera.global.BaseActivity;
import com.galvonex.smarthouse.ljq.utils.DialogUtil;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 报警设置
 */

public class SettingAlarmInfoActivity extends BaseActivity {
    /**
     * Broadcast action names that regFilter listens for; each reply carries its outcome as a
     * "result" or "state" int extra, read with -1 as the default when missing.
     */
    public static String P2P_SETBUZZERRESULT = "com.smart.yijiasmarthouse.P2P_SETBUZZERRESULT";
    public static String P2P_SETMOTIONRESULT = "com.smart.yijiasmarthouse.P2P_SETMOTIONRESULT";
    public static String P2P_GETBUZZERRESULT = "com.smart.yijiasmarthouse.P2P_GETBUZZERRESULT";
    public static String P2P_GETMOTIONRESULT = "com.smart.yijiasmarthouse.P2P_GETMOTIONRESULT";
    public static String P2P_GETREMOTEDEFENCERESULT = "com.smart.yijiasmarthouse.P2P_GETREMOTEDEFENCERESULT";
    public static String P2P_SETREMOTEDEFENCERESULT = "com.smart.yijiasmarthouse.P2P_SETREMOTEDEFENCERESULT";
    public static String P2P_ACK_VRETGETNPCSETTINGS = "com.smart.yijiasmarthouse.P2P_ACK_VRETGETNPCSETTINGS";
    private ActivitySettingAlarmInfoBinding bindview;
    private TextView tv_alarm_time;
    private ImageView motionState;
    private ImageView iv_loading;
    private ImageView iv_switch__remotedefence;
    private ImageView iv_loading_remotedefence;
    private ImageView iv_switch__push;
    private ImageView iv_loading_push;
    private String devID;
    private String pwd;

    /**
     * The "devID" and "pwd" extra keys must match the ones initView reads back; pwd is passed in
     * plain form and encoded there.
     */
    public static void startActivity(Context context, String devID, String pwd) {
        Intent intent = new Intent(context, SettingAlarmInfoActivity.class);
        intent.putExtra("devID", devID);
        intent.putExtra("pwd", pwd);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because it both finds the views the receiver touches and fills
        // devID and pwd, which initData sends to the device.
        bindview = DataBindingUtil.setContentView(this, R.layout.activity_setting_alarm_info);
        initView();
        regFilter();
        initData();
    }

    //注册广播接收
    public void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(P2P_SETBUZZERRESULT);
        filter.addAction(P2P_SETMOTIONRESULT);
        filter.addAction(P2P_GETBUZZERRESULT);
        filter.addAction(P2P_GETMOTIONRESULT);
        filter.addAction(P2P_GETREMOTEDEFENCERESULT);
        filter.addAction(P2P_SETREMOTEDEFENCERESULT);
        filter.addAction(P2P_ACK_VRETGETNPCSETTINGS);
        // Registered in onCreate and removed in onDestroy, so replies are only handled while this
        // screen exists.
        registerReceiver(mReceiver, filter);
    }

    //广播接收者
    public BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Buzzer set replies only toast; the duration label was already changed when the menu
            // item was picked.
            if (intent.getAction().equals(P2P_SETBUZZERRESULT)) { // 蜂鸣器设置
                int result = intent.getIntExtra("result", -1);
                if (result == 0) {
                    ToastUtil.showToast(getString(R.string.set_wifi_success));
                } else {
                    ToastUtil.showToast(getString(R.string.set_fail));
                }
            } else if (intent.getAction().equals(P2P_SETMOTIONRESULT)) {  //动态检测开启与关闭
                // The spinner stops and the switch comes back on every reply, but the switch only
                // flips on result 0.
                iv_loading.clearAnimation();
                iv_loading.setVisibility(View.GONE);
                motionState.setVisibility(View.VISIBLE);
                int result = intent.getIntExtra("result", -1);
                if (result == 0) {
                    iv_loading.setVisibility(View.GONE);
                    motionState.setSelected(!motionState.isSelected());
                    motionState.setVisibility(View.VISIBLE);
                    ToastUtil.showToast(getString(R.string.set_wifi_success));
                } else if (result == 255) {
                    ToastUtil.showToast(getString(R.string.device_not_support));
                } else {
                    ToastUtil.showToast(getString(R.string.set_fail));
                }
            } else if (intent.getAction().equals(P2P_GETMOTIONRESULT)) {

                // Only state 1 turns the switch on; 0, a missing extra (-1) or any other value
                // shows it off.
                int result = intent.getIntExtra("state", -1);
                if (result == 1) {
                    motionState.setSelected(true);
                } else {
                    motionState.setSelected(false);
                }

            } else if (intent.getAction().equals(P2P_GETBUZZERRESULT)) {
                // Maps buzzer state 0 to "off" and 1–3 to that many minutes; any other value
                // leaves the label as it was.
                int result = intent.getIntExtra("state", -1);
                if (result == 0) {
                    tv_alarm_time.setText("关闭");
                } else if (result == 1) {
                    tv_alarm_time.setText("1分钟");
                } else if (result == 2) {
                    tv_alarm_time.setText("2分钟");
                } else if (result == 3) {
                    tv_alarm_time.setText("3分钟");
                }
            } else if (intent.getAction().equals(P2P_GETREMOTEDEFENCERESULT)) { //布防
                // Same rule as motion: only 1 means armed.
                int result = intent.getIntExtra("result", -1);
                if (result == 1) {
                    iv_switch__remotedefence.setSelected(true);
                } else {
                    iv_switch__remotedefence.setSelected(false);
                }
            } else if (intent.getAction().equals(P2P_SETREMOTEDEFENCERESULT)) {
                // Mirrors the motion reply: spinner always cleared, switch flipped only on 0, 255
                // means unsupported.
                iv_loading_remotedefence.clearAnimation();
                iv_loading_remotedefence.setVisibility(View.GONE);
                iv_switch__remotedefence.setVisibility(View.VISIBLE);
                int result = intent.getIntExtra("result", -1);
                if (result == 0) {
                    iv_loading_remotedefence.setVisibility(View.GONE);
                    iv_switch__remotedefence.setSelected(!iv_switch__remotedefence.isSelected());
                    iv_switch__remotedefence.setVisibility(View.VISIBLE);
                    ToastUtil.showToast(getString(R.string.set_wifi_success));
                } else if (result == 255) {
                    ToastUtil.showToast(getString(R.string.device_not_support));
                } else {
                    ToastUtil.showToast(getString(R.string.set_fail));
                }
            } else if (intent.getAction().equals(P2P_ACK_VRETGETNPCSETTINGS)) {
                int result = intent.getIntExtra("state", -1);
                // These codes are error replies to the settings query; 9998 (send failed) resends
                // the same getNpcSettings request, so repeated failures keep retrying.
                switch (result) {
                    case 9999:
                        ToastUtil.showToast(getString(R.string.password_error));
                        break;
                    case 9998:
                        ToastUtil.showToast("指令发送失败");
                        P2PHandler.getInstance().getNpcSettings(devID, pwd);
                        break;
                    case 9996:
                        ToastUtil.showToast(getString(R.string.insufficient_permissions));
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in regFilter.
        unregisterReceiver(mReceiver);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //sd卡信息
        P2PHandler.getInstance().getSdCardCapacity(devID, pwd);
        //设备设置
        String password = pwd;
        // The same encoded password is used for every query here; the results arrive later through
        // mReceiver or the RxBus handlers.
        P2PHandler.getInstance().getNpcSettings(devID, password);
        //布防状态
        P2PHandler.getInstance().getDefenceStates(devID, password);
        //报警推送绑定的账号

        P2PHandler.getInstance().getBindAlarmId(devID, password);

    }

    /**
     * Account list built by getBindAlarmId and sent in setBindAlarmId; count is the length of the
     * last list received.
     */
    private String[] new_data;
    private int count;

    /**
     * The buzzer menu dialog, kept so showSelectTimeDialog can tell whether one is already open.
     */
    private Dialog dialog;

    /**
     * 初始化 视图
     */
    private void initView() {
        bindview.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Integer division turns progress into a sensitivity level, e.g. 0–15 gives 0,
                // 16–31 gives 1 and 50 gives 3; it is sent only when the finger lifts, not on
                // every change.
                int level = seekBar.getProgress() / 16;
                System.out.println(seekBar.getProgress() + "--------------->" + level);
                P2PHandler.getInstance().setMotionSens(devID, pwd, level);
            }
        });


        //返回
        getView(R.id.rl_fl_video_setting_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        //报警时长
        tv_alarm_time = (TextView) getView(R.id.tv_alarm_time);
        //自动录像
        motionState = (ImageView) getView(R.id.iv_fl_video_setting_zidongluxiang);
        //加载
        iv_loading = (ImageView) getView(R.id.iv_loading);

        //布防状态
        iv_switch__remotedefence = (ImageView) getView(R.id.iv_switch__remotedefence);
        iv_loading_remotedefence = (ImageView) getView(R.id.iv_loading_remotedefence);

        //推送报警
        iv_switch__push = (ImageView) getView(R.id.iv_switch__push);
        iv_loading_push = (ImageView) getView(R.id.iv_loading_push);

        // devID and pwd come from the extras set by startActivity; pwd is encoded once here and
        // reused for every P2P call.
        devID = getIntent().getStringExtra("devID");
        String temp = getIntent().getStringExtra("pwd");
        pwd = P2PHandler.getInstance().EntryPassword(temp);


    }

    @Subscribe(
            tags = {
                    @Tag("EVENT_RET_vRetSetMotionSensResult")
            }
    )
    //设置 动态检测灵敏度
    public void getBindAlarmId(String result) {
        // Integer.valueOf throws NumberFormatException if the event string is not a number; 0
        // means the sensitivity was accepted.
        int res = Integer.valueOf(result);
        if (res == 0) {
            ToastUtil.showToast(this.getResources().getString(R.string.set_wifi_success));
        } else {
            ToastUtil.showToast(this.getResources().getString(R.string.set_fail));
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    // 设置蜂鸣器
    ///////////////////////////////////////////////////////////////////////////
    public void setBuzzer(View v) {
        // The chosen duration is sent from the menu items, not here.
        showSelectTimeDialog();
    }

    /**
     * last_bind_data is the account list from the most recent query, isBindAlarmId says whether
     * CrashApplication.userId is in it, and max_alarm_count is the device's limit on that list.
     */
    private String[] last_bind_data; // 上一次接收到的即时用户
    private boolean isBindAlarmId;
    private boolean isClickAlarm;
    private int max_alarm_count;

    ///////////////////////////////////////////////////////////////////////////
    // 设置报警推送
    ///////////////////////////////////////////////////////////////////////////
    public void setPush(View v) {
        // Marks the next bind-list reply as coming from a user tap, so getBindAlarmId edits and
        // writes the list instead of only showing its state.
        isClickAlarm = true;
        iv_switch__push.setVisibility(View.INVISIBLE);
        iv_loading_push.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.img_animation);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        iv_loading_push.startAnimation(animation);
        // Only queries the current list here; the change itself is sent from getBindAlarmId once
        // the list arrives.
        P2PHandler.getInstance().getBindAlarmId(devID, pwd);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 设置布防
    ///////////////////////////////////////////////////////////////////////////
    public void setDefence(View v) {
        iv_switch__remotedefence.setVisibility(View.INVISIBLE);
        iv_loading_remotedefence.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.img_animation);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        iv_loading_remotedefence.startAnimation(animation);
        // Sends 1 to arm when the switch is off and 0 to disarm when it is on; the switch flips
        // only when P2P_SETREMOTEDEFENCERESULT returns 0.
        P2PHandler.getInstance().setRemoteDefence(devID, pwd, !iv_switch__remotedefence.isSelected() ? 1 : 0);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 设置动态检测
    ///////////////////////////////////////////////////////////////////////////
    public void setMotion(View v) {
        motionState.setVisibility(View.INVISIBLE);
        iv_loading.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.img_animation);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        iv_loading.startAnimation(animation);
        // Same pattern as setDefence: requests the opposite of the shown state and leaves the flip
        // to the reply handler.
        P2PHandler.getInstance().setMotion(devID, pwd, !motionState.isSelected() ? 1 : 0);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 设置绑定报警Id
    ///////////////////////////////////////////////////////////////////////////
    @Subscribe(
            tags = {
                    @Tag("EVENT_RET_SET_BIND_ALARM_ID")
            }
    )

    public void setBindAlarmId(BindAlarmIdInfo bindAlarmIdInfo) {
        System.out.println("SettingAlarmInfoActivity.setBindAlarmId");
        // 设置成功则切换推送开关状态
        if (bindAlarmIdInfo.getResult() == 0) {
            iv_switch__push.setSelected(!iv_switch__push.isSelected());
        }
        iv_loading_push.clearAnimation();
        iv_loading_push.setVisibility(View.GONE);
        iv_switch__push.setVisibility(View.VISIBLE);


    }

    /////////////////////////////////////////////////////////////////////////////////////
    // 获取绑定报警Id，判断是否已经绑定
    ////////////////////////////////////////////////////////////////////////////////////
    @Subscribe(
            tags = {
                    @Tag("EVENT_RET_GET_BIND_ALARM_ID")
            }
    )

    public void getBindAlarmId(BindAlarmIdInfo bindAlarmIdInfo) {

        System.out.println("SettingAlarmInfoActivity.getBindAlarmId");
        // Also runs for the list query sent by initData, when no tap is pending.
        count = bindAlarmIdInfo.getData().length;
        last_bind_data = bindAlarmIdInfo.getData();
        max_alarm_count = bindAlarmIdInfo.getMaxCount();
        isBindAlarmId = false;
        // Checks whether the logged-in user's id is in the bound list; the loop stops at the first
        // match.
        for (int i = 0; i < count; ++i) {
            if (last_bind_data[i].equals(CrashApplication.userId)) {
                isBindAlarmId = true;
                break;
            }
        }
        if (count <= 0) {
            isBindAlarmId = false;
        }

        // On a user tap the list is rewritten: the user is removed if bound, added if not;
        // otherwise the switch just shows the bound state.
        if (isClickAlarm) {
            if (isBindAlarmId) {
                if (last_bind_data.length <= 0) {
                    new_data = new String[1];
                    new_data[0] = "0";
                } else {
                    // Removing one entry: e.g. ["a","u"] with user "u" becomes ["a"], while ["u"]
                    // alone leaves an empty array that is replaced by the single entry "0".
                    new_data = new String[last_bind_data.length - 1];
                    if (new_data.length == 0) {
                        new_data = new String[1];
                        new_data[0] = "0";
                    } else {
                        int num = 0;
                        for (int i = 0; i < last_bind_data.length; i++) {
                            if (!last_bind_data[i].equals(CrashApplication.userId)) {
                                new_data[num] = last_bind_data[i];
                                num++;
                            }
                        }
                    }
                }
                P2PHandler.getInstance().setBindAlarmId(devID, pwd, new_data.length, new_data);
            } else {
                // Adding would exceed the device limit, e.g. 5 entries with a maximum of 5, so the
                // switch is restored and nothing is sent.
                if (last_bind_data.length >= max_alarm_count) {
                    iv_loading_push.clearAnimation();
                    iv_loading_push.setVisibility(View.GONE);
                    iv_switch__push.setVisibility(View.VISIBLE);
                    ToastUtil.showToast("已超出支持的最大报警推送账号个数");
                    return;
                }
                // Copies the old list and appends the user, e.g. ["a","b"] becomes
                // ["a","b",userId].
                new_data = new String[last_bind_data.length + 1];
                for (int i = 0; i < last_bind_data.length; i++) {
                    new_data[i] = last_bind_data[i];
                }
                new_data[new_data.length - 1] = CrashApplication.userId;
                P2PHandler.getInstance().setBindAlarmId(devID, pwd, new_data.length, new_data);
            }
            // Cleared once the write is sent, so later list replies are treated as plain state
            // updates.
            isClickAlarm = false;
        } else {
            if (isBindAlarmId) {
                iv_switch__push.setSelected(true);
            } else {
                iv_switch__push.setSelected(false);
            }
            iv_loading_push.clearAnimation();
            iv_loading_push.setVisibility(View.GONE);
            iv_switch__push.setVisibility(View.VISIBLE);
        }
    }

    private void showSelectTimeDialog() {
        // Guard stops a second menu from opening while one is showing.
        if (null == dialog || !dialog.isShowing()) {
            List<DialogUtil.CenterMenuBuidler.Menu> menuList = new ArrayList<>();
            menuList.add(new DialogUtil.CenterMenuBuidler.Menu("1分钟", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_alarm_time.setText("1分钟");
                    // Each item updates the label before the device answers, then sends its minute
                    // count; "off" sends 0.
                    P2PHandler.getInstance().setBuzzer(devID, pwd, 1);
                    dialog.dismiss();
                }
            }));
            menuList.add(new DialogUtil.CenterMenuBuidler.Menu("2分钟", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_alarm_time.setText("2分钟");
                    P2PHandler.getInstance().setBuzzer(devID, pwd, 2);
                    dialog.dismiss();
                }
            }));
            menuList.add(new DialogUtil.CenterMenuBuidler.Menu("3分钟", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_alarm_time.setText("3分钟");
                    P2PHandler.getInstance().setBuzzer(devID, pwd, 3);
                    dialog.dismiss();
                }
            }));
            menuList.add(new DialogUtil.CenterMenuBuidler.Menu("关闭", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_alarm_time.setText("关闭");
                    P2PHandler.getInstance().setBuzzer(devID, pwd, 0);
                    dialog.dismiss();
                }
            }));
            dialog = DialogUtil.CenterMenuBuidler.init(this).create(menuList, true, true).show();
            // Builds the menu in the center of the screen and keeps the returned dialog so the
            // item handlers can dismiss it.
            dialog.show();
        }
    }


}
