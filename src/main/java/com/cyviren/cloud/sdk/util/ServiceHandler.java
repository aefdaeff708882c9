/*
 * Runs on the given Looper's thread and passes each Message to BaseService.handleMessage; with a
 * null service, messages are dropped.
 */
package com.cyviren.cloud.sdk.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyviren.cloud.sdk.api.BaseService;

/**
 * 服务Handler
 */
public class ServiceHandler extends Handler {
	
	/**
	 * BaseService
	 */
	private BaseService service;
	
	public ServiceHandler(BaseService service, Looper looper) {
		super(looper);
		this.service = service;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (service != null) {
			service.handleMessage(msg);
		}
	}
}
