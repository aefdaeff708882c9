/*
 * Lets the user change a device's management password. save checks the old, new and repeated
 * entries and sends the change through P2PHandler. The broadcast receiver registered in init then
 * handles the device's replies. An ACK broadcast closes the loading indicator and reports errors.
 * A result of 0 on the update broadcast stores the new password in the local video database, posts
 * an UPDATE_PWD_STATE event and closes the screen.
 */
package com.britera.news.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.hwangjr.rxbus.RxBus;
import com.p2p.core.P2PHandler;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBVideoDAO;
import com.britera.news.MyBaseActivity;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;

public class UpdateManagePwdActivity extends MyBaseActivity {
    public static String P2P_UPDATE_PWD = "com.smart.yijiasmarthouse.P2P_UPDATE_PWD";
    public static String P2P_UPDATE_PWD_ACK = "com.smart.yijiasmarthouse.P2P_UPDATE_PWD_ACK";
    private String deviceid;
    private EditText et_pwd;
    private EditText et_pwd_old;
    private EditText et_pwd2;
    private String pwd;

    /**
     * Callers must pass the device id; it travels as the "deviceid" extra that init reads back.
     */
    public static void startActivity(Context context, String deviceid) {
        Intent intent = new Intent(context, UpdateManagePwdActivity.class);
        intent.putExtra("deviceid", deviceid);
        context.startActivity(intent);
    }

    @Override
    public int getResourcesID() {
        return R.layout.activity_update_managepwd;
    }

    @Override
    public void init() {
        this.et_pwd_old = (EditText) getView(R.id.et_pwd_old);
        this.et_pwd = (EditText) getView(R.id.et_pwd);
        this.et_pwd2 = (EditText) getView(R.id.et_pwd2);
        this.deviceid = getIntent().getStringExtra("deviceid");
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(P2P_UPDATE_PWD);
        myIntentFilter.addAction(P2P_UPDATE_PWD_ACK);
        // The receiver is registered here and unregistered in onDestroy, so replies only reach
        // this screen while it exists.
        registerReceiver(this.mReceiver, myIntentFilter);
    }

    public void save(View v) {
        String oldPwd = et_pwd_old.getText().toString().trim();
        // This is stored in a field rather than a local because the receiver writes it to the
        // database when the success broadcast arrives, after save has returned.
        pwd = et_pwd.getText().toString().trim();
        String pwd2 = et_pwd2.getText().toString().trim();
        if (TextUtils.isEmpty(oldPwd)) {
            ToastUtil.showToast("请输入旧密码");
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showToast("请输入新密码");
        } else if (pwd.length() < 6) {
            // Lengths under 6 stop here. The pattern check that follows also rejects all-digit or
            // all-letter values and any character outside 0-9, A-Z and a-z, so "abc123" passes
            // while "123456" and "abc-12" get the too-simple message.
            ToastUtil.showToast("密码长度必须大于5位");
        } else if (!pwd.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,30}$")) {
            // must mix digits and letters, 6 to 30 characters
            ToastUtil.showToast("密码太简单");
        } else if (TextUtils.isEmpty(pwd2)) {
            ToastUtil.showToast("请再次输入设备密码");
        } else if (!pwd.equals(pwd2)) {
            ToastUtil.showToast("密码不一致，请重新输入");
        } else {
            showLoading();
            // Both the EntryPassword form and the raw text of the old and new passwords are sent.
            // The outcome arrives later as a broadcast, not as a return value.
            P2PHandler.getInstance().setDevicePassword(this.deviceid, P2PHandler.getInstance().EntryPassword(oldPwd), P2PHandler.getInstance().EntryPassword(pwd), oldPwd, pwd);
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.mReceiver);
    }

    public BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(UpdateManagePwdActivity.P2P_UPDATE_PWD_ACK)) {
                // A missing result extra reads as -1, which falls to the default branch and only
                // closes the loading indicator.
                int result = intent.getIntExtra("result", -1);
                dismissLoading();
                switch (result) {
                    case 9996:
                        ToastUtil.showToast(getString(R.string.insufficient_permissions));
                        return;
                    case 9998:
                        ToastUtil.showToast("指令发送失败");
                        return;
                    case 9999:
                        ToastUtil.showToast(getString(R.string.password_error));
                        return;
                    default:
                        return;
                }
            } else if (intent.getAction().equals(UpdateManagePwdActivity.P2P_UPDATE_PWD)) {
                int result2 = intent.getIntExtra("result", -1);
                if (result2 == 0) {
                    // The pwd field still holds the value from the last save call, which is what
                    // gets persisted for this device id.
                    DBVideoDAO.updateDevicesUserPassword(context, UpdateManagePwdActivity.this.deviceid, pwd);
                    ToastUtil.showToast("修改成功");
                    RxBus.get().post("EVENT_VIDEO", new VideoEvent(888));
                    finish();
                }
            }
        }
    };
}
