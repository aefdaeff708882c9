/*
 * Password step for a known device: init reads the deviceId extra that startActivity put in and
 * shows it, next sends the typed password to P2PHandler.checkPassword, and the registered receiver
 * reacts to the P2P_CHECKPASSWORD reply. Result 9997 moves on to ConnSuccessActivity with deviceId
 * and pwd, while 9999 and 9998 only show a toast.
 */
package com.britera.news.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.p2p.core.P2PHandler;
import com.smart.yijiasmarthouse.R;
import com.britera.news.MyBaseActivity;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;

public class CheckPwdActivity extends MyBaseActivity {
    public static void startActivity(Context context, String deviceId) {
        Intent intent = new Intent(context, CheckPwdActivity.class);
        intent.putExtra("deviceId", deviceId);
        context.startActivity(intent);
    }

    @Override
    public int getResourcesID() {
        return R.layout.activity_check_pwd;
    }

    @Override
    public void init() {
        // Launching this screen without extras makes getExtras() return null and this line throw;
        // startActivity above always supplies deviceId.
        deviceId = getIntent().getExtras().getString("deviceId");
        tv_deviceid = (TextView) getView(R.id.tv_deviceid);
        et_pwd = (EditText) getView(R.id.et_pwd);

        tv_deviceid.setText(deviceId);

        //注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(P2P_CHECKPASSWORD);
        registerReceiver(receiver, filter);

    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * 验证密码后服务器返回的结果
     */
    public static String P2P_CHECKPASSWORD = "com.smart.yijiasmarthouse.P2P_CHECKPASSWORD";

    private TextView tv_deviceid;
    private EditText et_pwd;
    private String deviceId;
    private String pwd;

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The dialog is dismissed for any broadcast before the action is checked, including an
            // unmatched result such as the -11 fallback.
            dismissLoading();
            if (intent
                    .getAction().equals(P2P_CHECKPASSWORD)) {
                int param = intent.getIntExtra("result", -11);
                if (param == 9999) {
                    ToastUtil.showToast(getString(R.string.password_error));
                } else if (param == 9997) {
                    ConnSuccessActivity.startActivity(CheckPwdActivity.this, deviceId, pwd);
                } else if (param == 9998) {
                    ToastUtil.showToast("指令发送失败");
                }
            }
        }
    };

    public void next(View view) {
        // An empty password is not rejected here and is sent as is.
        pwd = et_pwd.getText().toString().trim();
        showLoading();
        P2PHandler.getInstance().checkPassword(deviceId, P2PHandler.getInstance().EntryPassword(pwd));
    }
}
