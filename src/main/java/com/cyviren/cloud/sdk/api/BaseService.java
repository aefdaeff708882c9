/*
 * Started, non-bindable base service whose subclasses call initWorkHandler to get one background
 * HandlerThread shared through static fields, and a ServiceHandler on its looper.
 */
package com.cyviren.cloud.sdk.api;

import android.app.Service;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;

import com.cyviren.cloud.sdk.util.ServiceHandler;

/**
 * 
 * @ClassName: BaseService
 * @Description: 公共服务
 */
public class BaseService extends Service {
	protected static ServiceHandler mHandler;
	protected static HandlerThread mWorkThread;
	private static BaseService sHandlerOwner;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	protected void initWorkHandler() {
		if (mWorkThread == null) {
			mWorkThread = new HandlerThread(getPackageName() + ".work");
			mWorkThread.start();
		}
		// The thread is created only once, but the handler is rebuilt whenever a different service
		// instance calls, so the newest caller owns it.
		if (mHandler == null || sHandlerOwner != this) {
			mHandler = new ServiceHandler(this, mWorkThread.getLooper());
			sHandlerOwner = this;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// If the process is killed, the system restarts the service and redelivers the last
		// intent.
		return START_REDELIVER_INTENT;
	}

	public void handleMessage(Message msg) {
	}
}
