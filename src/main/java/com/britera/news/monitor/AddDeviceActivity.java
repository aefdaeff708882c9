/*
 * Screen for adding a camera by ID, name and password: save validates the three fields, rejects an
 * ID already in the local video list, and asks P2PHandler to check the password. The answer
 * arrives as a P2P_CHECKPASSWORD broadcast, which the receiver registered in init handles by
 * saving a VideoDTO, posting on the EVENT_VIDEO tag of RxBus and closing. The deviceId, name and
 * pwd fields carry the input from save to the receiver, so the receiver relies on save having
 * filled them.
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
import com.smart.yijiasmarthouse.db.dto.VideoDTO;
import com.britera.news.MyBaseActivity;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;

import java.util.ArrayList;

public class AddDeviceActivity extends MyBaseActivity {
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, AddDeviceActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getResourcesID() {
        return R.layout.activity_add_device_new;
    }

    @Override
    public void init() {
        et_id = (EditText) getView(R.id.et_id);
        et_name = (EditText) getView(R.id.et_name);
        et_pwd = (EditText) getView(R.id.et_pwd);
        //注册广播
        IntentFilter filter = new IntentFilter();
        // The action string equals the one CheckPwdActivity listens for, so while both screens are
        // alive each receiver also sees the other's checkPassword result.
        filter.addAction(P2P_CHECKPASSWORD);
        registerReceiver(receiver, filter);
    }


    /**
     * 验证密码后服务器返回的结果
     */
    public static String P2P_CHECKPASSWORD = "com.smart.yijiasmarthouse.P2P_CHECKPASSWORD";
    private EditText et_id;
    private EditText et_name;
    private EditText et_pwd;

    private String deviceId;
    private String name;
    private String pwd;


    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent
                    .getAction().equals(P2P_CHECKPASSWORD)) {
                dismissLoading();
                // -11 is the fallback when the extra is missing; it matches no branch, so only the
                // loading dialog is dismissed.
                int param = intent.getIntExtra("result", -11);
                if (param == 9999) {
                    ToastUtil.showToast(getString(R.string.password_error));
                } else if (param == 9997) {
                    // Results 9997 and 9996 both save the device and finish; 9997 uses the
                    // seven-argument VideoDTO constructor with a leading 1 and "1", while 9996
                    // uses the six-argument one with "0" and the text "null".
                    DBVideoDAO.saveVideo(AddDeviceActivity.this, new VideoDTO(1,deviceId,deviceId, name, pwd, "1", "192.168.1.1"));
                    ToastUtil.showToast("设备添加成功");
                    RxBus.get().post("EVENT_VIDEO", new VideoEvent(888));
                    finish();
                } else if (param == 9998) {
                    ToastUtil.showToast("指令发送失败");
                } else if (param == 9996) {
                    DBVideoDAO.saveVideo(AddDeviceActivity.this, new VideoDTO(deviceId,deviceId, name, pwd, "0", "null"));
                    ToastUtil.showToast("设备添加成功");
                    RxBus.get().post("EVENT_VIDEO", new VideoEvent(888));
                    finish();
                }
            }
        }
    };

    //保存设备信息
    public void save(View view) {
        deviceId = et_id.getText().toString().trim();
        name = et_name.getText().toString().trim();
        pwd = et_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(deviceId)) {
            ToastUtil.showToast("请输入设备ID");
            return;
        }
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast("给设备取个名字吧");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showToast("请输入设备密码");
            return;
        }
        // The duplicate check is case-insensitive, so an existing "ab12" blocks a new "AB12"; a
        // null list from DBVideoDAO counts as no devices.
        boolean isNotDevice = true;
        ArrayList<VideoDTO> mVideo = (ArrayList<VideoDTO>) DBVideoDAO.getVideoList(this);
        if (mVideo != null) {
            for (int i = 0; i < mVideo.size(); i++) {
                if (mVideo.get(i).DevID.equalsIgnoreCase(deviceId)) {
                    isNotDevice = false;
                }
            }
        }
        if (!isNotDevice) {
            ToastUtil.showToast(getString(R.string.processadddevicesfailed));
            return;
        }
        showLoading();
        // The password is passed through EntryPassword before checkPassword; the result comes back
        // asynchronously through receiver, which dismisses the loading shown here.
        P2PHandler.getInstance().checkPassword(deviceId, P2PHandler.getInstance().EntryPassword(pwd));
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in init so the receiver does not outlive the activity.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
