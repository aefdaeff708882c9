/*
 * Reacts to the gateway-connection broadcast, acting only when its int extra type is 1. A state of
 * err clears the saved gateway mac; anything else schedules a sync query after a delay.
 */
package com.britera.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import com.hwangjr.rxbus.RxBus;
import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.britera.news.monitor.gatelock.Event;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;

/**
 * 只负责接收网关连接完成  接收连接完成后 设置参数
 */
public class LoadDataBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent inten) {
        final String state = inten.getStringExtra( "state" );
        // A missing type extra reads as 0 and is ignored.
        int type = inten.getIntExtra( "type", 0 );
        System.out.println( type + "-------------------------------------连接完成广播 先收到 ChooseHomeActivity...-->>OnConnectBroadcast--------------------" + state );
        if (type == 1)
        {
            // Because the comparison starts from the literal, a missing state falls into the
            // success branch.
            if ("err".equals( state ))
            {
                //连接失败 清除mac
                ToastUtil.showToast(context.getString( R.string.connectgwfiled ) );
                // Both the persisted MAC in system_para and CrashApplication.mac are cleared, so
                // later reads from either source agree.
                SharedPreferences sp = context.getSharedPreferences( "system_para", Context.MODE_PRIVATE );
                SharedPreferences.Editor editor = sp.edit();
                editor.putString( "MAC", "" );
                editor.apply();
                CrashApplication.mac = "";
            }
            else
            {
                // 延时10秒后发送查询指令并提示同步完成
                new Handler().postDelayed( new Runnable(){
                    // Handler() binds to the Looper of the thread that creates it, so this runs on
                    // the receiver's thread 10000 ms later.
                    public void run(){
                        System.out.println( "8888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888" );
                        // Posts an Event under the EVENT_SEND tag on RxBus, where subscribers
                        // registered for that tag receive it.
                        RxBus.get().post( "EVENT_SEND", new Event("8e|ffff|") );

                        ToastUtil.showToast(context.getString( R.string.Data_synchronization_is_complete ) );
                    }
                }, 10000 );
            }
        }
    }
}
