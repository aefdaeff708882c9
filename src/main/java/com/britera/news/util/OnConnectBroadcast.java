/*
 * Handles a gateway connection-result broadcast, and acts only when the "type" extra is 1. On
 * state "err" it shows a failure toast and clears the stored gateway MAC, both in the
 * "system_para" preferences and in CrashApplication.mac. On any other state, including a missing
 * one, it waits 10 seconds, then posts an "EVENT_SEND" event on RxBus and shows a sync-complete
 * toast.
 */
package com.britera.news.util;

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

public class OnConnectBroadcast extends BroadcastReceiver{

	@Override
	public void onReceive(final Context context, Intent intent) {
		String state = intent.getStringExtra("state");
		// A missing "type" extra reads as 0, so such broadcasts are ignored.
		int iscall=intent.getIntExtra("type",0);
		System.out.println(iscall+"-------------------------------------连接完成广播 先收到 ChooseHomeActivity...-->>OnConnectBroadcast--------------------"+state);
		if (iscall==1) {


			if ("err".equals(state)) {
				ToastUtil.showToast(context.getString(R.string.connectgwfiled));
				SharedPreferences sp = context.getSharedPreferences("system_para",Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("MAC","");
				editor.apply();
				CrashApplication.mac="";
			}else{
				// The Handler binds to the looper of the thread running onReceive. The delayed
				// task runs after onReceive has returned and holds on to context until then.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						System.out.println("8888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888");
						RxBus.get().post("EVENT_SEND",new Event("8e|ffff|"));
						ToastUtil.showToast(context.getString(R.string.Data_synchronization_is_complete));
					}
				}, 10000);
			}
		}
	}

}
