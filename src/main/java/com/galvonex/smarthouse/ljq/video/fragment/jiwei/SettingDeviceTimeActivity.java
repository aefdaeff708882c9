/*
 * Reads a device's clock. initData takes the device ID and password from the intent and at once
 * asks P2PHandler for the device time. The reply comes back as a broadcast: a GETTIME ack turns
 * its code into a status toast, and a GETTIME broadcast shows its time string as a toast. The
 * receiver is registered in onCreate before the request goes out and is unregistered in onDestroy.
 */
package com.galvonex.smarthouse.ljq.video.fragment.jiwei;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.p2p.core.P2PHandler;
import com.smart.yijiasmarthouse.R;
import com.britera.global.BaseActivity;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;

/**
 * 获取设备时间
 */
public class SettingDeviceTimeActivity extends BaseActivity {
    /**
     * All four actions are added to the filter, but onReceive reacts only to the two GETTIME
     * actions; the SETTIME broadcasts are received and do nothing.
     */
    public static String P2P_UPDATE_GETTIME = "com.smart.yijiasmarthouse.P2P_UPDATE_GETTIME";
    public static String P2P_UPDATE_GETTIME_ACK = "com.smart.yijiasmarthouse.P2P_UPDATE_GETTIME_ACK";
    public static String P2P_UPDATE_SETTIME = "com.smart.yijiasmarthouse.P2P_UPDATE_SETTIME";
    public static String P2P_UPDATE_SETTIME_ACK = "com.smart.yijiasmarthouse.P2P_UPDATE_SETTIME_ACK";



    private View view_loading;

    private String devID;
    private String pwd;

    public BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(P2P_UPDATE_GETTIME_ACK)) {
                // A missing extra gives -1, which matches no case, so only the loading view is
                // hidden.
                int result = intent.getIntExtra("result", -1);
                if (view_loading != null) {
                    view_loading.setVisibility(View.GONE);
                }
                switch (result) {
                    case 9997://发送指令成功
                        ToastUtil.showToast("\u6307\u4ee4\u53d1\u9001\u6210\u529f");
                        break;
                    case 9998://发送指令失败
                        ToastUtil.showToast("\u6307\u4ee4\u53d1\u9001\u5931\u8d25");
                        break;
                    case 9999://密码错误
                        ToastUtil.showToast("\u5bc6\u7801\u9519\u8bef");
                        break;
                    case 99996://权限不足
                        ToastUtil.showToast("\u6743\u9650\u4e0d\u8db3");
                        break;
                }
            } else if (intent.getAction().equals(P2P_UPDATE_GETTIME)) {
                // The time string from the "time" extra is shown exactly as received, with no
                // parsing or formatting.
                String result = intent.getStringExtra("time");
                ToastUtil.showToast(result);
            }
        }
    };


    public static void startActivity(Context context, String devID, String pwd) {
        Intent startIntent = new Intent(context, SettingDeviceTimeActivity.class);
        startIntent.putExtra("devID", devID);
        startIntent.putExtra("pwd", pwd);
        context.startActivity(startIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //绑定布局文件
        setContentView(R.layout.activity_setting_update_device_time);
        // Registration comes before initData, which sends the request, so the receiver is in place
        // before any reply is broadcast.
        regFilter();
        //处理界面
        initData();
    }

    public void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(P2P_UPDATE_GETTIME);
        filter.addAction(P2P_UPDATE_GETTIME_ACK);
        filter.addAction(P2P_UPDATE_SETTIME);
        filter.addAction(P2P_UPDATE_SETTIME_ACK);
        // On API 33 and later the receiver is registered as not exported; earlier versions use the
        // plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);//注册查看广播
        } else {
            registerReceiver(mReceiver, filter);//注册查看广播
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with regFilter so the receiver does not outlive the activity.
        unregisterReceiver(mReceiver);
    }

    /**
     * Wires the header's back area to onBackPressed, which closes this screen.
     */
    private void initView() {
        //修改密码返回
        getView(R.id.rl_fl_video_setting_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    private void initData() {
        devID = getIntent().getStringExtra("devID");
        pwd = getIntent().getStringExtra("pwd");
        // The request is sent once each time the activity is created; showing the time depends
        // entirely on the P2P_UPDATE_GETTIME broadcast.
        P2PHandler.getInstance().getDeviceTime(devID, pwd);

    }
}
