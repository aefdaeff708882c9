/*
 * Runs a timed device search on its own thread: run opens a UdpManager, gives it engineHandler,
 * the key and the broadcast interval, then waits in one-second steps until cancel or the timeout
 * stops it. Replies arrive on the main looper in engineHandler. It turns each DeviceInfo2 whose
 * product ID is wanted into a JSON object, records it by sender address and passes it to the
 * SearchListener. The state field is read and written by the caller, the worker thread and the
 * main-looper handler. The finish code reaches the listener on the main thread.
 */
package com.cyviren.cloud.sdk.udp.config;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.cyviren.cloud.sdk.udp.listener.SearchListener;
import com.cyviren.cloud.sdk.udp.engine.IpAndPort;
import com.cyviren.cloud.sdk.udp.engine.UdpManager;
import com.cyviren.cloud.sdk.udp.engine.packet.CStrings;
import com.cyviren.cloud.sdk.udp.engine.packet.DeviceInfo2;

import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;

public final class SmartConfigTask extends Thread {
    private final Context context;
    private final SearchListener callback;
    private final Handler mainHandler;
    /**
     * Devices already reported, keyed by sender address. A repeat reply from the same address is
     * dropped unless its iotId or status changed.
     */
    private final Hashtable<IpAndPort, JSONObject> devices;
    private final byte[] key;
    private long broadcastDelay = 200L;
    /**
     * Passed to the engine's send call. run reads it when the search begins, so applyOptions must
     * come before start.
     */
    private long broadcastInterval = 1300L;
    /**
     * Milliseconds, measured against SystemClock.elapsedRealtime; the constructor sets 60000.
     */
    private long timeout; // 配置超时
    private int smartConfigVersion = 1;
    private String customInfo = "";
    /**
     * Monitor the worker waits on. cancel notifies it so the loop rechecks state without waiting
     * out the full second.
     */
    private final Object lock = new Object();
    /**
     * -1 before construction finishes and 0 while searching. cancel sets 1 and a timeout sets 2;
     * only 2 leads to the final success callback.
     */
    private int state = -1;
    /**
     * Product IDs whose devices get reported; when null, no device is reported.
     */
    private List<Integer> productIds;
    private int mode;
    private boolean multicastEnabled;

    /**
     * Receives engine replies on the main looper and ignores every message once state leaves 0.
     */
    private Handler engineHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (state == 0) {
                // Only messages with what 17 or 18 and arg1 0 that carry a DeviceInfo2 and the
                // sender address extra are considered.
                if ((msg.what == 18 || msg.what == 17) && msg.arg1 == 0) {
                    Object body = UdpManager.requestOf(msg);
                    if (body instanceof DeviceInfo2 && msg.getData().containsKey("MBN.SENDER.IP+PORT")) {
                        try {
                            Bundle data = msg.getData();
                            IpAndPort ipAndPort = data.getParcelable("MBN.SENDER.IP+PORT");
                            final DeviceInfo2 deviceInfo = (DeviceInfo2) UdpManager.requestOf(msg);
                            JSONObject oldDevice;
                            // 已记录的设备，iotId 与状态都未变化时不再上报
                            if (devices.containsKey(ipAndPort)) {
                                oldDevice = devices.get(ipAndPort);
                                String iotId = oldDevice.getString("iotId");
                                // Splits the stored iotId into one-character strings so each can
                                // be compared with one pid byte.
                                String[] iots = new String[iotId.length()];
                                for (int i = 0; i < iotId.length(); i++) {
                                    String substring = iotId.substring(i, i + 1);
                                    iots[i] = substring;
                                }
                                boolean sameIotId = true;
                                if (deviceInfo.pid.length == iots.length) {
                                    for (int i = 0; i < deviceInfo.pid.length; i++) {
                                        // Compares the unsigned pid byte with the first byte of
                                        // that character's encoding in the default charset. This
                                        // runs only when the lengths match.
                                        if ((0xFF & deviceInfo.pid[i]) != iots[i].getBytes()[0]) {
                                            sameIotId = false;
                                            break;
                                        }
                                    }
                                } else {
                                    sameIotId = false;
                                }

                                // status was stored as 0xFF & flags, so casting it back to byte
                                // restores it: flags -128 is stored as 128, and (byte)128 is -128
                                // again.
                                if (sameIotId && ((byte) oldDevice.getInt("status") == deviceInfo.flags)) {
                                    return;
                                }
                            }
                            // This filter runs after the duplicate check. An unwanted device is
                            // never stored, so each of its replies goes through the check again. A
                            // known device whose iotId or status changed is rebuilt here and
                            // replaces its entry.
                            if (productIds!=null&&productIds.contains(deviceInfo.sequence)) {
                                oldDevice = new JSONObject();
                                oldDevice.put("iotId", CStrings.fromByteArray(deviceInfo.pid));
                                oldDevice.put("productId", deviceInfo.sequence);
                                oldDevice.put("productName", CStrings.fromCharArray(deviceInfo.name));
                                oldDevice.put("iotToken", CStrings.fromByteArray(deviceInfo.reserved));
                                StringBuilder sb = new StringBuilder();
                                for (int i = 0; i < deviceInfo.mac.length; i++) {
                                    // & binds before |, so the byte is masked and then padded:
                                    // 0x0A gives ffffff0a, and substring(6) leaves the two
                                    // lowercase digits 0a.
                                    sb.append(Integer.toHexString(0xFF & deviceInfo.mac[i] | 0xFFFFFF00).substring(6));
                                    sb.append(":");
                                }
                                // Drops the colon after the last byte.
                                sb.deleteCharAt(sb.length() - 1);
                                oldDevice.put("deviceMac", sb.toString());
                                oldDevice.put("status", 0xFF & deviceInfo.flags);
                                oldDevice.put("ip", ipAndPort.ip);
                                devices.put(ipAndPort, oldDevice);
                                callback.onDeviceFound(oldDevice);
                            }
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    /**
     * Leaves the task in state 0 with a 60 second timeout. The productId list is kept as the same
     * reference.
     */
    public SmartConfigTask(Context context,   SearchListener searchListener, byte[] key, List<Integer> productId) {
        this.context = context;
        this.callback = searchListener;
        mainHandler = new Handler(Looper.getMainLooper());
        devices = new Hashtable<>();
        this.key=key;
        state = 0;
        timeout=60 * 1000;
        productIds = productId;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    /**
     * A Thread can start only once, so each search needs a new task.
     */
    @Override
    public synchronized void start() {
        Log.e("CommonSmartConfigTool", "started......" + this);
        super.start();
    }

    /**
     * Acts only while searching: it switches to state 1 and wakes the waiting worker. No finish
     * callback follows a cancel, because runSmartConfig reports only state 2.
     */
    public void cancel() {
        if (state == 0) {
            Log.e("CommonSmartConfigTool", "cancel......" + this);
            state = 1;

            synchronized (lock) {
                lock.notify();
            }
        }
    }

    /**
     * Overrides only the keys present; a null or empty bundle keeps every current value.
     */
    public void applyOptions(Bundle options) {
        if (options != null && !options.isEmpty()) {
            if (options.containsKey("broadcastDelay")) {
                broadcastDelay = options.getLong("broadcastDelay", broadcastDelay);
            }

            if (options.containsKey("broadcastInterval")) {
                broadcastInterval = options.getLong("broadcastInterval", broadcastInterval);
            }

            if (options.containsKey("smartConfigVersion")) {
                smartConfigVersion = options.getInt("smartConfigVersion", smartConfigVersion);
            }

            if (options.containsKey("customInfo")) {
                customInfo = options.getString("customInfo", customInfo);
            }
        }

    }

    @Override
    public void run() {
        // An exception from the search reaches the listener on the main thread with code -999 and
        // its message.
        try {
            this.runSmartConfig();
        } catch (final Exception e) {
            Log.e("CommonSmartConfigTool", String.format("onEnd(%d, '%s')", -999, String.format("Exception: %s", e.getMessage())));
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    SmartConfigTask.this.callback.onSearchFinished(-999, String.format("Exception: %s", e.getMessage()));
                }
            });
            e.printStackTrace();
        }

    }

    /**
     * If the engine fails to open, the listener gets -30; if send returns a null cookie, it gets
     * -40. Both paths leave state at 0, so the finally block adds no second callback.
     */
    private void runSmartConfig() {
        long startTime = SystemClock.elapsedRealtime();
        UdpManager engine = new UdpManager(this.context, this.mode, this.multicastEnabled);
        Object cookie = null;

        try {
            if (engine.open()) {
                cookie = engine.send(this.engineHandler, this.key, this.broadcastInterval, 0);
            } else {
                Log.e("CommonSmartConfigTool", String.format("onEnd(%d, '%s')", -30, "start engine failed!"));
                this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        SmartConfigTask.this.callback.onSearchFinished(-30, "start engine failed!");
                    }
                });
                return;
            }

            if (cookie != null) {

                // Polls once a second. With a timeout of 60000, the loop ends on the first pass
                // after 60 s have elapsed and sets state 2.
                while (this.state == 0) {
                    Log.e("CommonSmartConfigTool", "running - " + (SystemClock.elapsedRealtime() - startTime) / 1000L);
                    if (SystemClock.elapsedRealtime() - startTime >= this.timeout) {
                        this.state = 2;
                        break;
                    }
                    synchronized (this.lock) {
                        try {
                            // Wakes early when cancel notifies. An interrupt is ignored and the
                            // loop rechecks state.
                            this.lock.wait(1000L);
                        } catch (InterruptedException ignored) {}
                    }
                }
            } else {
                Log.e("CommonSmartConfigTool", String.format("onEnd(%d, '%s')", -40, "start query local device failed!"));
                this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        SmartConfigTask.this.callback.onSearchFinished(-40, "start query local device failed!");
                    }
                });
            }
        } finally {
            // Runs on every path after the engine is created: it cancels the send if it started,
            // then closes and stops the engine before reporting.
            if (cookie != null) {
                engine.cancel(cookie);
            }

            engine.close();
            engine.stop();
            Log.e("CommonSmartConfigTool", "stutas:" + this.state);
            // Only a timeout counts as a normal finish, reported with code 0.
            if (this.state == 2) {
                this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("CommonSmartConfigTool", String.format("onEnd(%d, '%s')", 0, "finished!"));
                        SmartConfigTask.this.callback.onSearchFinished(0, "finished!");
                    }
                });
            }

        }

    }
}
