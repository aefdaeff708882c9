/*
 * Runs a device setup chain for one device. init derives several encrypted password values from
 * the current user id and a fixed literal. After a 3-second delay it sets either the device's
 * initial password (when an ip was passed) or its visitor password. Results come back as
 * "EVENT_INIT" bus events: each success starts the next device call, and the final success sends a
 * bind request whose result code decides between opening ConnSuccessActivity and showing a toast.
 * The password fields are filled in init and read by the later callbacks, so init must run before
 * any event arrives.
 */
package com.britera.news.monitor;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.cydara.entity.DeviceBindMasterResult;
import com.cydara.entity.DeviceSync;
import com.cydara.request.MasterDeviceSync;
import com.cydara.subscribers.SubscriberListener;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PSpecial.HttpSend;
import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.britera.news.MyBaseActivity;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;

import java.util.Calendar;

public class InitActivity extends MyBaseActivity {

    private String deviceId;
    private String ip;

    private String pwd;
    private String pwd_s;
    private String pwd_num;
    private String pwd_num_s;

    /**
     * With an ip, the delayed step in init sets the initial password first, and the visitor
     * password follows only when that succeeds.
     */
    public static void startActivity(Context context, String ip, String deviceId) {
        Intent intent = new Intent(context, InitActivity.class);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("ip", ip);
        context.startActivity(intent);
    }

    /**
     * With no ip extra, ip stays null, so init goes straight to setting the visitor password.
     */
    public static void startActivity(Context context, String deviceId) {
        Intent intent = new Intent(context, InitActivity.class);
        intent.putExtra("deviceId", deviceId);
        context.startActivity(intent);
    }

    @Override
    public int getResourcesID() {
        return R.layout.activity_init;
    }

    @Override
    public void init() {
        System.out.println("InitActivity.init" + CrashApplication.userId);
        // pwd_s (pwd encrypted a second time) becomes the DeviceSync secret key, pwd_num is what
        // the device calls receive, and pwd_num_s is its encrypted form given to MasterDeviceSync.
        pwd = P2PHandler.getInstance().HTTPEncrypt(CrashApplication.userId, "abc123", 128);
        pwd_s = P2PHandler.getInstance().HTTPEncrypt(CrashApplication.userId, pwd, 128);
        pwd_num = P2PHandler.getInstance().EntryPassword("abc123");
        pwd_num_s = P2PHandler.getInstance().HTTPEncrypt(CrashApplication.userId, pwd_num, 128);
        deviceId = getIntent().getStringExtra("deviceId");
        ip = getIntent().getStringExtra("ip");
        // The Handler posts to the looper of the thread running init, so the password call runs
        // 3000 ms later on that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ip == null) {
                    P2PHandler.getInstance().setDeviceVisitorPassword(deviceId, pwd_num, pwd_num);
                } else {
                    P2PHandler.getInstance().setInitPassword(ip.split("\\.")[3], pwd_num, "abc123", "abc123");
                }
            }
        }, 3000);
    }

    /**
     * Types 1 and 3 are only logged. Type 2 with result 0 makes the same visitor-password call as
     * the no-ip path, and type 4 with result 0 sends the bind request; a nonzero result for either
     * shows set_fail and ends the chain.
     */
    @Subscribe(tags = {@Tag("EVENT_INIT")})
    public void getStudyCommand(VideoEvent videoEvent) {
        if (videoEvent.type == 1) {
            System.out.println(videoEvent.result);
        } else if (videoEvent.type == 2) {
            System.out.println(videoEvent.result);
            if(videoEvent.result == 0) {
                System.out.println("设备密码设置成功");
                P2PHandler.getInstance().setDeviceVisitorPassword(deviceId, pwd_num, pwd_num);
            } else {
                ToastUtil.showToast(getString(R.string.set_fail));
            }
        } else if (videoEvent.type == 3) {
            System.out.println(videoEvent.result);
        } else if (videoEvent.type == 4) {
            System.out.println(videoEvent.result);
            if (videoEvent.result != 0) {
                ToastUtil.showToast(getString(R.string.set_fail));
                return;
            }
            System.out.println("访客密码设置成功");
            DeviceSync deviceSync = new DeviceSync();
            deviceSync.setDeviceID(deviceId);
            deviceSync.setGroupID("0");
            deviceSync.setPermission("15");
            deviceSync.setSecretKey(pwd_s);
            deviceSync.setDeviceInfoVersion("0");
            deviceSync.setModifyTime(getUTCTimeStr());
            deviceSync.setRemarkName("aaa");
            MasterDeviceSync masterDeviceSync = new MasterDeviceSync(pwd_num_s, deviceSync, 0, "0");
            bind(masterDeviceSync);
        }
    }

    /**
     * Returns epoch milliseconds as a decimal string, which is the same in every time zone, or
     * null if the try block throws.
     */
    public String getUTCTimeStr() {
        String nowTimeTemp = null;
        try {
            Calendar cal = Calendar.getInstance();
            nowTimeTemp = String.valueOf(cal.getTimeInMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nowTimeTemp;
    }

    private void bind(MasterDeviceSync masterDeviceSync) {
        System.out.println(masterDeviceSync);
        HttpSend.getInstance().deviceBindMaster(masterDeviceSync, new SubscriberListener<DeviceBindMasterResult>() {
            @Override
            public void onStart() {
                System.out.println("------------onStart----------------------");
            }

            //code=10905001 设备被其它用户绑定
            @Override
            public void onNext(DeviceBindMasterResult deviceBindMasterResult) {
                System.out.println("InitActivity.onNext-----------------------------------------------" + deviceBindMasterResult);
                // The literal "0" is success and opens ConnSuccessActivity without finishing this
                // activity; any code not listed matches no case, so only the log line above
                // records it.
                switch (deviceBindMasterResult.getError_code()) {
                    case "0":
                        System.out.println("绑定成功");
                        ConnSuccessActivity.startActivity(InitActivity.this, deviceId, "abc123");
                        break;
                    case "10902012":
                        System.out.println("会话ID不正确");
                        ToastUtil.showToast("会话ID不正确");
                        break;
                    case "10905001":
                        System.out.println("设备已经被其它用户绑定");
                        ToastUtil.showToast("设备已经被其它用户绑定");
                        break;
                    case "10905004":
                        System.out.println("设备已经被其它用户锁定");
                        ToastUtil.showToast("设备已经被其它用户锁定");
                        break;
                }
            }

            @Override
            public void onError(String error_code, Throwable e) {
                System.out.println("其他错误");
                ToastUtil.showToast(getString(R.string.processadddevicesfailed));
            }
        });
    }
}
