/*
 * Routes cloud messages to per-device controllers and sends outgoing device commands. onReceive
 * takes the "message" extra from an Intent and hands valid messages to one shared background
 * HandlerThread. There, dispatchMessage gives global messages to the static GlobalListener;
 * otherwise it walks the static devices list, and each controller filters by iotId and subId and
 * routes by message type. Listener calls are then posted to the main looper. Each constructor
 * registers the instance, so it keeps receiving messages until onDestroy unregisters it.
 * Callback-based sendCommand requests wait in pendingMessages until matchPendingResponses pairs
 * them with a reply.
 */
package com.cyviren.cloud.sdk.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.MainThread;
import android.text.TextUtils;

import com.cyviren.cloud.sdk.bean.CloudDevice;
import com.cyviren.cloud.sdk.bean.CloudMessage;
import com.cyviren.cloud.sdk.bean.ErrorMessage;
import com.cyviren.cloud.sdk.bean.MessageData;
import com.cyviren.cloud.sdk.callback.ISDKCallback;
import com.cyviren.cloud.sdk.util.HexUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@SuppressWarnings({"CanBeFinal", "WeakerAccess", "unused"})
public class DeviceController {

    // Receives accepted type 4147 messages on the main thread.
    @Deprecated
    public interface CommandListener {
        void onCommand(CloudMessage message);
    }

    // Receives accepted messages whose error code is non-zero, in place of their type listener;
    // types 4153 and 4103 never come here.
    public interface ErrorListener {
        void onError(CloudMessage message);
    }

    // Receives accepted type 4145 messages on the main thread.
    public interface PushListener {
        void onPush(CloudMessage message);
    }

    // Receives accepted type 4149 messages on the main thread.
    @Deprecated
    public interface GetConfigListener {
        void onGetConfig(CloudMessage message);
    }

    // Receives accepted type 4150 messages on the main thread.
    @Deprecated
    public interface SetConfigListener {
        void onSetConfig(CloudMessage message);
    }

    // Receives the converted data list of accepted type 4154 messages; it is not called when the
    // list is empty or conversion fails.
    public interface DPUpdateListener {
        void onDPUpdate(List<MessageData> messageDataList);
    }

    public interface OTAListener {
        void onDeviceOTA(CloudMessage message);
    }

    // Receives messages that isGlobalMessage reports as global; these skip per-device filtering
    // entirely.
    public interface GlobalListener {
        void onMessage(CloudMessage message);
    }

    // A single static listener that gets every non-global type 4154 message with data, whether or
    // not a controller accepted it, together with the message's ids.
    public interface OnAllDPUpdateListener {
        void onDPUpdate(List<MessageData> dataList, String iotId, String subId, int productId);
    }

    // Registry read by the worker thread while the main thread adds and removes entries; the
    // copy-on-write list lets the iteration run without locking.
    private static final CopyOnWriteArrayList<DeviceController> devices = new CopyOnWriteArrayList<>();

    private static GlobalListener globalListener;
    // A main-looper handler kept apart from mainHandler; global posts carry no token, so no
    // controller's release removes them.
    private static Handler globalHandler = new Handler(Looper.getMainLooper());


    // One worker thread for all controllers, so incoming messages are dispatched one at a time in
    // arrival order.
    private static final HandlerThread handlerThread;
    private static final Handler workHandler;
    private static final Handler mainHandler;

    private PushListener pushListener;

    // Identity used both to filter incoming messages and to address outgoing ones; an empty subId
    // matches any subid for the same iotId.
    private int productId;
    private String iotId;
    private String subId;

    private CommandListener commandListener;
    private ErrorListener errorListener;

    private GetConfigListener getConfigListener;
    private SetConfigListener setConfigListener;

    private DPUpdateListener dpUpdateListener;
    // Volatile because it may be set from any thread but is read inside runnables on the main
    // thread.
    private static volatile OnAllDPUpdateListener allDPUpdateListener;

    private OTAListener otaListener;

    // Requests sent by the callback form of sendCommand that wait for a reply; release sets this
    // to null.
    private CopyOnWriteArrayList<CloudMessage> pendingMessages = new CopyOnWriteArrayList<>();

    public DeviceController(int productId, String iotId, String subId) {
        this.productId = productId;
        this.iotId = iotId;
        this.subId = subId;

        // The instance becomes visible to the worker thread here and stays registered until
        // release removes it.
        devices.add(this);
    }

    public DeviceController(int productId, String iotId) {
        // The empty subId makes this controller accept messages with any subid for its iotId.
        this(productId, iotId, "");
    }

    public DeviceController(CloudDevice cloudDevice) {
        this(cloudDevice.productId, cloudDevice.getIotId(), cloudDevice.getSubsetId());
    }

    //后台线程分发收到的消息，主线程回调监听器
    static {
        // The thread is started before getLooper is called, because getLooper returns a looper
        // only for a started thread.
        handlerThread = new HandlerThread("device_controller");
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    // Only the command, push, config and error listeners are cleared here; the DP update and OTA
    // listeners keep their references.
    public void onDestroy() {
        commandListener = null;
        pushListener = null;
        getConfigListener = null;
        setConfigListener = null;
        errorListener = null;
        release();
    }

    private void release() {
        if (mainHandler != null) {
            // Removes every runnable that postToMain queued with this instance as token, so
            // listener calls still waiting on the main thread are dropped.
            mainHandler.removeCallbacksAndMessages(this);
        }
        devices.remove(this);
        clearPendingMessages();
    }

    private void postToMain(Runnable runnable) {
        // Posting with this as token and the current uptime runs the task as soon as possible, but
        // tags it so release can cancel it.
        mainHandler.postAtTime(runnable, this, SystemClock.uptimeMillis());
    }

    private void clearPendingMessages() {
        // The null check lets onDestroy run twice, since the first call leaves the field null.
        if (pendingMessages != null) {
            for (CloudMessage message : pendingMessages) {
                message.destroy();
            }
        }
        pendingMessages = null;
    }


    //收到各种消息后，分发处理
    public static void onReceive(final Intent intent) {
        if (intent != null) {
            //message: 设备发回手机的最主要数据
            try {
                // Reading the parcelable can throw; the exception is caught and printed, and the
                // message is dropped.
                final CloudMessage message = intent.getParcelableExtra("message");
                if (message != null && message.isValid()) {
                    // Dispatch moves to the worker thread, so the caller returns before any
                    // filtering or conversion work runs.
                    workHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dispatchMessage(message);
                        }
                    });
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    //分派消息
    private static void dispatchMessage(CloudMessage message) {
        // A global message reaches only the global listener, never any controller or the all-DP
        // listener.
        if (message.isGlobalMessage()) {  //收到全局消息
            notifyGlobal(message);
        } else {
            //把消息分发给对应的手机端-设备组件
            for (DeviceController deviceController : devices) {
                // One message can reach several controllers, for example two controllers with the
                // same iotId and empty subId.
                if (deviceController.acceptsMessage(message)) {
                    deviceController.dispatchToDevice(message);
                }
            }

            // This runs after the loop, so the productId read by the all-DP listener includes any
            // value that accepting controllers wrote in acceptsMessage.
            switch (message.getType()) {
                case 4154:
                    dispatchAllDPUpdate(message);
                    break;
                default:
                    break;
            }
        }
    }

    private static void dispatchAllDPUpdate(final CloudMessage message) {
        // Conversion happens on the worker thread; a null result, from empty data or a failed
        // conversion, means no callback.
        final List<MessageData> dataList = extractMessageData(message);
        if (dataList != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The volatile field is copied once, so the null check and the call use the
                    // same listener.
                    OnAllDPUpdateListener listener = allDPUpdateListener;
                    if (listener != null) {
                        listener.onDPUpdate(dataList, message.iotId, message.subid, message.productId);
                    }

                }
            });
        }
    }

    //给设备组件分发消息
    private void dispatchToDevice(final CloudMessage message) {
        // Pending requests are matched before error routing, so a callback request still completes
        // when its reply also goes to the error listener.
        matchPendingResponses(message);
        // Example: a type 4145 message with code -1 goes to the error listener only, not to the
        // push listener; a type 4103 message with code 5 skips the error listener and matches no
        // case below.
        if (message.getErrorMessage().getCode() != 0 &&
                message.getType() != 4153 &&
                message.getType() != 4103) {
            notifyError(message);
        } else {
            switch (message.getType()) {
                case 4145:  //设备发消息到app
                    notifyPush(message);
                    break;
                case 4147:
                    notifyCommand(message);
                    break;
                case 4148: //设备升级消息
                    notifyOTA(message);
                    break;
                case 4149:
                    notifyGetConfig(message);
                    break;
                case 4150:
                    notifySetConfig(message);
                    break;
                case 4154:
                    notifyDPUpdate(message);
                    break;
                default:
                    break;
            }
        }
    }

    private void notifyDPUpdate(final CloudMessage message) {
        // Each accepting controller converts the message again, so each one gets its own list.
        final List<MessageData> dataList = extractMessageData(message);
        if (dataList != null) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    DPUpdateListener listener = dpUpdateListener;
                    if (listener != null) {
                        listener.onDPUpdate(dataList);
                    }
                }
            });
        }
    }

    // Returns null, not an empty list, when the message is null, when it has no data, or when any
    // element fails to convert; with three items and the second throwing, the result is null.
    private static List<MessageData> extractMessageData(final CloudMessage message) {
        List<MessageData> dataList = null;
        if (message != null) {
            try {
                if (message.sendMessageDataList != null && message.sendMessageDataList.size() != 0) {
                    dataList = new ArrayList<>(message.sendMessageDataList.size());
                    for (MessageData.SendMessageData sendMessageData : message.sendMessageDataList) {
                        dataList.add(sendMessageData.toMessageData());
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                dataList = null;
            }
        }
        return dataList;
    }

    private void notifyOTA(final CloudMessage message) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                OTAListener listener = otaListener;
                if (listener != null) {
                    listener.onDeviceOTA(message);
                }
            }
        });
    }

    private void matchPendingResponses(CloudMessage message) {
        // A local copy is taken because release may set the field to null from another thread;
        // iterating the copy-on-write list also tolerates removals during the loop.
        CopyOnWriteArrayList<CloudMessage> pending = pendingMessages;
        if (pending != null) {
            for (CloudMessage requestMessage : pending) {
                if ((requestMessage.getType() != message.getType()
                        && !requestMessage.isRsponseMessage(message))
                        || !pending.remove(message)) {
                    continue;
                }

                // The reply's error is copied onto the request, so invokeCallback decides success
                // from code 0 alone.
                requestMessage.setErrorMessage(message.getErrorMessage());
                if (requestMessage.callback != null) {
                    invokeCallback(requestMessage);
                } else {
                    requestMessage.destroy();
                }
            }
        }
    }

    // Runs on the main thread: a code of 0 calls onSuccess, any other code calls onError, and the
    // request is destroyed afterwards in both cases.
    private void invokeCallback(final CloudMessage message) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                ISDKCallback callback = message.callback;
                if (callback != null) {
                    if (message.getErrorMessage().getCode() == 0) {
                        callback.onSuccess();
                    } else {
                        callback.onError(message.getErrorMessage());
                    }
                }
                message.destroy();
            }
        });
    }

    @Deprecated
    private void notifySetConfig(final CloudMessage message) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the task runs, not when it is posted, so a listener
                // set or cleared in between takes effect; a null listener drops the message.
                SetConfigListener listener = setConfigListener;
                if (listener != null) {
                    listener.onSetConfig(message);
                }
            }
        });
    }

    @Deprecated
    private void notifyGetConfig(final CloudMessage message) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                GetConfigListener listener = getConfigListener;
                if (listener != null) {
                    listener.onGetConfig(message);
                }
            }
        });
    }

    @MainThread
    private void notifyPush(final CloudMessage message) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                // As in the other notify methods, the listener is read when the task runs and a
                // null listener drops the message.
                PushListener listener = pushListener;
                if (listener != null) {
                    listener.onPush(message);
                }
            }
        });
    }

    @Deprecated
    @MainThread
    private void notifyCommand(final CloudMessage message) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                CommandListener listener = commandListener;
                if (listener != null) {
                    listener.onCommand(message);
                }
            }
        });
    }

    @MainThread
    private void notifyError(final CloudMessage message) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                ErrorListener listener = errorListener;
                if (listener != null) {
                    listener.onError(message);
                }
            }
        });
    }

    @MainThread
    private static void notifyGlobal(final CloudMessage message) {
        // Uses globalHandler rather than postToMain, so no controller's release can cancel it.
        globalHandler.post(new Runnable() {
            @Override
            public void run() {
                GlobalListener listener = globalListener;
                if (listener != null) {
                    listener.onMessage(message);
                }
            }
        });
    }

    // Accepts a message only when its iotId equals this controller's iotId and, if this
    // controller's subId is not empty, its subid equals that subId. Accepting sets the message's
    // productId to this controller's productId.
    private boolean acceptsMessage(CloudMessage cloudMessage) {
        boolean accepts = true;
        //iotid 是否为空 如果为空 看是否为错误的信息 信息中带有iotid和productid的信息
        if (cloudMessage.isErrorMessage() && TextUtils.isEmpty(cloudMessage.iotId)) {
            cloudMessage.iotId = iotId;
            cloudMessage.productId = productId;
        } else {
            //判断消息里面是不是带iotid 如果不带就证明这个消息不属于本controller 得拦截
            //如果iotId 不为空
            if (!HexUtils.isEmptyString(iotId)) {
                //是否相同
                if (iotId.equals(cloudMessage.iotId)) {
                    //判断subId是否为空 为空就证明是非子管理  否则是子管理
                    if (TextUtils.isEmpty(subId)) {
                        cloudMessage.productId = productId;
                    } else if (subId.equals(cloudMessage.subid)){
                        cloudMessage.productId = productId;
                    } else {
                        accepts = false;
                    }
                } else {
                    accepts = false;
                }
            } else {
                // A controller whose iotId HexUtils.isEmptyString reports as empty accepts only
                // the unaddressed error messages above.
                accepts = false;
            }
        }
        return accepts;
    }

    public static void bindGlobalMessage(GlobalListener globalListener) {
        // Replaces any earlier global listener; there is one for the whole process.
        DeviceController.globalListener = globalListener;
    }

    @Deprecated
    public void setCommandListener(CommandListener commandListener) {
        this.commandListener = commandListener;
    }

    public void setPushListener(PushListener pushListener) {
        this.pushListener = pushListener;
    }

    public void setDPUPdateListener(DPUpdateListener listener) {
        dpUpdateListener = listener;
    }

    public static OnAllDPUpdateListener getOnAllDPUpdateListener() {
        return allDPUpdateListener;
    }

    // Replaces the single shared listener; onDestroy on any controller leaves it in place.
    public static void setOnAllDPUpdateListener(OnAllDPUpdateListener allDPUpdateListener) {
        DeviceController.allDPUpdateListener = allDPUpdateListener;
    }

    public void setOTAListener(OTAListener listener) {
        otaListener = listener;
    }

    @Deprecated
    public void setGetConfigListener(GetConfigListener getConfigListener) {
        this.getConfigListener = getConfigListener;
    }

    @Deprecated
    public void setSetConfigListener(SetConfigListener setConfigListener) {
        this.setConfigListener = setConfigListener;
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }


    @Deprecated
    public void sendCommand(String command, float value) {
        // Example: value 1.5f becomes "1.5", so the command string sent is "name=1.5".
        sendCommand(command, String.valueOf(value));
    }

    @Deprecated
    public void sendCommand(String command, int value) {
        sendCommand(command, String.valueOf(value));
    }


    //发送单条命令
    @Deprecated
    public void sendCommand(String command, String value) {
        Context context = QLCloudSDK.getContext();
        // Sends the payload "command=value" as type 4097; unlike push, no subId is attached.
        String commandStr = command + "=" + value;
        CloudMessage.create(productId, iotId, 4097, commandStr).send(context);
    }

    //发送数据
    public void push(String message) {
        Context context = QLCloudSDK.getContext();
        CloudMessage cloudMessage = CloudMessage.create(productId, iotId, 4098, message);
        // Setting subid addresses the sub-device this controller represents.
        cloudMessage.subid = subId;
        cloudMessage.send(context);
    }

    @Deprecated
    public void getConfig(String configName) {
        Context context = QLCloudSDK.getContext();
        CloudMessage.create(productId, iotId, 4099, configName).send(context);
    }

    @Deprecated
    public void setConfig(String configString) {
        Context context = QLCloudSDK.getContext();
        CloudMessage.create(productId, iotId, 4100, configString).send(context);
    }

    public void sendOTACommand() {
        Context context = QLCloudSDK.getContext();
        CloudMessage.create(productId, iotId, 4101, "").send(context);
    }


    //发送共享

    public void sendShare(int receiveId) {
        Context context = QLCloudSDK.getContext();
        // The receiver id goes in the iotId position as a string, for example 42 becomes "42";
        // this controller's own iotId is not sent.
        CloudMessage.create(productId, String.valueOf(receiveId), 4102, "").send(context);
    }

    //‘控制’多条指令
    public void sendCommand(final MessageData.Builder builder, final ISDKCallback callback) {
        // Nothing is sent when callback is null, and an empty builder fails at once on the
        // caller's thread with code -101.
        if (callback != null) {
            if (builder.getDataSize() == 0) {
                callback.onError(ErrorMessage.create(-101, "request parameter error"));
            } else {
                // Building and sending happen on the main thread through postToMain, so onDestroy
                // before this task runs cancels the send.
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        //发的消息是一个类数组
                        List<MessageData.SendMessageData> dataList = builder.build();
                        Context context = QLCloudSDK.getContext();
                        //申请一个command类型的消息包
                        CloudMessage message = CloudMessage.create(productId, iotId, 4103, "");
                        message.sendMessageDataList = dataList;
                        message.callback = callback;
                        message.subid = subId;
                        // The request is added before it is sent, so a quick reply can still be
                        // matched; 10000L is passed to send along with the context.
                        pendingMessages.add(message);
                        message.send(context, 10000L);
                    }
                });
            }
        }
    }
}
