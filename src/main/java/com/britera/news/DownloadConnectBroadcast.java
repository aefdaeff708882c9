/*
 * Reacts to the gateway-connection broadcast when its type extra is 1. A failed connection clears
 * the stored and in-memory gateway MAC and ends the loading state. A successful one schedules two
 * commands on the EVENT_SEND bus: a version query after 5 seconds, and after 10 seconds a further
 * command, then a toast, closing NewChooseHomeActivity and ending the loading state.
 */
package com.britera.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.hwangjr.rxbus.RxBus;
import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.britera.news.monitor.gatelock.Event;
import com.britera.news.util.SPUtils;
import com.galvonex.smarthouse.ljq.utils.AppManager;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;

/**
 * 网关连接完成广播接收
 */
public class DownloadConnectBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        String state = intent.getStringExtra("state");
        // A missing type extra reads as 0 and is ignored; only type 1 is handled.
        int type = intent.getIntExtra("type", 0);
        System.out.println(type + "-------------------------------------连接完成广播 先收到 ChooseHomeActivity...-->>OnConnectBroadcast--------------------" + state);
        if (type == 1) {
            // Only "err" counts as failure; a missing state or any other value takes the success
            // path.
            if ("err".equals(state)) {
                ToastUtil.showToast(context.getString(R.string.connectgwfiled));
                // The MAC is cleared in the "system_para" preferences, in the SPUtils store and in
                // CrashApplication, so no copy keeps the failed gateway.
                SharedPreferences sharedPreferences = context.getSharedPreferences("system_para", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("MAC", "");
                editor.apply();
                CrashApplication.mac = "";

                CrashApplication.loading = false;
                SPUtils.saveData(context, "MAC", "");
            } else {

                // Runs 10 seconds after receipt, after the 5-second version query below, so that
                // command goes out first and loading stays true until this task ends.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RxBus.get().post("EVENT_SEND", new Event("8e|ffff|"));
                        ToastUtil.showToast(context.getString(R.string.Data_synchronization_is_complete));
                        AppManager.getAppManager().finishActivity(NewChooseHomeActivity.class);
                        CrashApplication.loading = false;

                    }

                }, 10 * 1000);

                //软件版本号
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //获取设备版本号
                        RxBus.get().post("EVENT_SEND", new Event("4f|ffff|"));
                        Log.e("网关同步完成广播", "查询设备软件版本号");
                    }
                }, 5 * 1000);
            }
        }
    }
}
