/*
 * Changes a device's access password. The device ID and current password arrive as intent extras,
 * and the edit field is prefilled with the current password. save sends the old and new passwords
 * through the P2PHandler singleton and shows a loading view. The outcome comes back later as a
 * broadcast: the ack action carries an error code that hides the loading view and shows a toast,
 * while the update action with result 0 stores the new password in the local database and opens
 * the video list. The receiver is registered in onCreate and removed in onDestroy, so results are
 * handled only while this screen exists.
 */
package com.galvonex.smarthouse.ljq.video.fragment.jiwei;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.p2p.core.P2PHandler;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBVideoDAO;
import com.smart.yijiasmarthouse.db.dto.VideoDTO;
import com.britera.global.BaseActivity;
import com.galvonex.smarthouse.ljq.utils.SystemUtils;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;
import com.galvonex.smarthouse.ljq.utils.UIUtils;

/**
 * 更改设备访问密码
 */
public class SettingDevicePwdActivity extends BaseActivity {
    /**
     * The receiver matches these exact action strings, so whatever broadcasts the results must use
     * the same values.
     */
    public static String P2P_UPDATE_PWD = "com.smart.yijiasmarthouse.P2P_UPDATE_PWD";
    public static String P2P_UPDATE_PWD_ACK = "com.smart.yijiasmarthouse.P2P_UPDATE_PWD_ACK";
    private ImageButton ib_fl_video_setting_lookpassword;
    private EditText et_fl_video_setting_fangwenmima;
    private View view_loading;
    private VideoDTO videoDTO;
    private String devID;
    private String pwd;
    /**
     * Set by save and read by the receiver on success, so the database gets whatever password was
     * last submitted.
     */
    private String newPwd;

    public BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(P2P_UPDATE_PWD_ACK)) {
                // A missing extra gives -1, and -1 or any unlisted code only hides the loading
                // view without a toast.
                int result = intent.getIntExtra("result", -1);
                view_loading.setVisibility(View.GONE);
                switch (result) {
                    case 9996://权限不足
                        ToastUtil.showToast(getString(R.string.insufficient_permissions));
                        break;
                    case 9998://发送指令失败
                        ToastUtil.showToast("\u6307\u4ee4\u53d1\u9001\u5931\u8d25");
                        break;
                    case 9999://密码错误
                        ToastUtil.showToast(getString(R.string.password_error));
                        break;
                }
            } else if (intent.getAction().equals(P2P_UPDATE_PWD)) {
                int result = intent.getIntExtra("result", -1);//标准指令
                // Only 0 counts as success here; any other value is ignored and leaves the loading
                // view as it is.
                if (result == 0) {
                    DBVideoDAO.updateDevicesUserPassword(context, devID, newPwd);
                    ToastUtil.showToast("\u4fee\u6539\u6210\u529f");
                    VideoListActivity.startActivity(SettingDevicePwdActivity.this);
                }
            }
        }
    };


    public static void startActivity(Context context, String devID, String user, String pwd) {
        Intent startIntent = new Intent(context, SettingDevicePwdActivity.class);
        startIntent.putExtra("devID", devID);
        startIntent.putExtra("user", user);
        startIntent.putExtra("pwd", pwd);
        context.startActivity(startIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //绑定布局文件
        setContentView(R.layout.activity_setting_update_device_pwd);
        //查找控件
        initView();
        // initView has to run first, because the receiver uses view_loading without a null check.
        regFilter();
        //处理界面
        initData();
    }

    public void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(P2P_UPDATE_PWD);
        filter.addAction(P2P_UPDATE_PWD_ACK);
        // From API 33 the RECEIVER_NOT_EXPORTED flag keeps other apps' broadcasts out; older
        // versions use the overload without flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);//注册查看广播
        } else {
            registerReceiver(mReceiver, filter);//注册查看广播
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with regFilter; without it the registered receiver would keep a reference to the
        // destroyed activity.
        unregisterReceiver(mReceiver);
    }

    private void initView() {
        //修改密码返回
        getView(R.id.rl_fl_video_setting_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //设备密码
        et_fl_video_setting_fangwenmima = (EditText) getView(R.id.et_fl_video_setting_fangwenmima);
        //正在修改
        view_loading = getView(R.id.view_loading);
        //显示密码
        ib_fl_video_setting_lookpassword = (ImageButton) getView(R.id.ib_fl_video_setting_lookpassword);
    }


    /****************  设置密码可见  ***************/
    private boolean isHidden = false;

    /**
     * Each call flips isHidden and passes the new state to UIUtils, which updates the field and
     * the eye button together; since isHidden starts false, the first tap passes true.
     */
    public void lookpassword(View v) {
        isHidden = !isHidden;
        UIUtils.setHeadShowPassword(isHidden, et_fl_video_setting_fangwenmima, ib_fl_video_setting_lookpassword); // 更改眼睛是否可见
    }


    public void save(View v) {
        // Trimming makes whitespace-only input count as empty, and leading or trailing spaces
        // never reach the device.
        newPwd = et_fl_video_setting_fangwenmima.getText().toString().trim();
        if (TextUtils.isEmpty(newPwd)) {
            ToastUtil.showToast("\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
        } else {
            SystemUtils.closeHintKbTwo(this);
            view_loading.setVisibility(View.VISIBLE);
            // Each password is sent twice, once passed through EntryPassword and once as plain
            // text; the old one is the pwd extra from the starting intent.
            P2PHandler.getInstance().setDevicePassword(devID, P2PHandler.getInstance().EntryPassword(pwd), P2PHandler.getInstance().EntryPassword(newPwd), pwd, newPwd);
        }
    }

    private void initData() {
        devID = getIntent().getStringExtra("devID");
        pwd = getIntent().getStringExtra("pwd");
        et_fl_video_setting_fangwenmima.setText(pwd);
        // The guard skips setSelection when pwd is null or empty; otherwise the cursor goes to the
        // end, for example index 6 for a six-character password.
        if (!TextUtils.isEmpty(pwd))
            et_fl_video_setting_fangwenmima.setSelection(pwd.length());
    }
}
