/*
 * Adapts SmartConfigTask to an IDeviceListener. startConfig builds a task, startQuickConnect
 * starts its thread and stopQuickConnect cancels it. The SearchListener callbacks forward each
 * found device as a JSON string and every finish as noFindDevice.
 */
package com.cyviren.cloud.sdk.udp.config;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.cyviren.cloud.sdk.callback.IDeviceListener;
import com.cyviren.cloud.sdk.udp.listener.SearchListener;

import java.util.List;

import org.json.JSONObject;

/**
 * 执行配网操作
 */

public class SmartRequestConfig implements SearchListener {

    /**
     * Must be set before the task reports, since both callbacks call it directly.
     */
    private IDeviceListener listener;
    private SmartConfigTask task;

    public void setListener(IDeviceListener listener) {
        this.listener = listener;
    }

    /**
     * 创建配网任务，调用 startQuickConnect 后开始执行
     * @param context 上下文
     * @param timeout 搜索超时时间（毫秒）
     * @param productId 需要上报的产品ID列表
     */
    public void startConfig(Context context, int timeout, List<Integer> productId) {
        // Cancels any earlier task first, so it stops reporting to this listener.
        stopQuickConnect();
        // The task gets a fixed key and a 500 ms broadcast interval; timeout is in milliseconds.
        task=new SmartConfigTask(context, this,  new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16} ,productId);
        Bundle bundle = new Bundle();
        bundle.putLong("broadcastInterval", 500L);
        this.task.applyOptions(bundle);
        task.setTimeout(timeout);
    }

    public void startQuickConnect() {
        if (task != null) {
            Log.e("SmartRequestConfig", "开始快连...");
            task.start();
        }
    }

    public void stopQuickConnect() {
        if (task != null) {
            Log.e("SmartRequestConfig", "停止快连...");
            task.cancel();
            task = null;
        }
    }

    @Override
    public void onSearchFinished(int code, String msg) {
        Log.e("SmartRequestConfig", "搜索结束，没有找到设备");
        listener.noFindDevice();
    }

    @Override
    public void onDeviceFound(JSONObject deviceInfo) {
        Log.e("SmartRequestConfig", "搜索到设备:" + deviceInfo);
        listener.findDevice(deviceInfo.toString());
    }
}
