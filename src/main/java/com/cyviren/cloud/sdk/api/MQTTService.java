/*
 * Keeps one MQTT-over-TLS connection to the cloud open inside an Android service and passes
 * traffic between it and the app through intents and permission-guarded broadcasts. Connection
 * setup is a chain of handler messages: what 2 asks a dispense server over a raw socket for an
 * access address, and what 3 builds and connects the Paho client. A successful connect sends a
 * type 4103 intent, which subscribes the product topics and installs the message callback.
 * Outgoing CloudMessage intents are published only while needResubscribe is false; otherwise each
 * is answered at once with a failure broadcast. Lost connections, failed connects and failed
 * publishes or subscribes restart the chain at what 2, some of them after a randomized exponential
 * backoff kept in static fields.
 */
package com.cyviren.cloud.sdk.api;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.belvilix.cloud.core.jni.CloudCore;
import com.belvilix.cloud.core.jni.MessagePacket;
import com.cyviren.cloud.sdk.report.ErrorRecord;
import com.cyviren.cloud.sdk.bean.CloudMessage;
import com.cyviren.cloud.sdk.bean.CloudMessageType;
import com.cyviren.cloud.sdk.bean.ErrorMessage;
import com.cyviren.cloud.sdk.bean.MessageBean;
import com.cyviren.cloud.sdk.bean.json.MQTTDPUpdateJson;
import com.cyviren.cloud.sdk.callback.ICloudSDKCallback;
import com.cyviren.cloud.sdk.callback.IMqttDataCallBack;
import com.cyviren.cloud.sdk.util.ContextChecker;
import com.cyviren.cloud.sdk.util.GsonFactory;
import com.cyviren.cloud.sdk.util.HexUtils;
import com.cyviren.cloud.sdk.util.CloudLog;
import com.cyviren.cloud.sdk.util.MessageBeanParser;
import com.cyviren.cloud.sdk.util.MqttPackets;
import com.cyviren.cloud.sdk.util.NetworkUtil;
import com.cyviren.cloud.sdk.util.SslSocketFactoryBuilder;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MqttDefaultFilePersistence;

public class MQTTService extends BaseService {
    /**
     * Static so it outlives a single service instance; setMqttCallback replaces it when it wraps a
     * different instance.
     */
    private static IMqttDataCallBack dataCallBack;
    /**
     * Exponent used by nextRetryDelay; connect sets it back to 0 after a successful connection.
     */
    private static AtomicInteger retryCount = new AtomicInteger(0);
    /**
     * Rebuilt by initMqttClient on every connect attempt and set to null by closeMqttClient.
     */
    protected static volatile MqttConnectOptions connectOptions;
    /**
     * Shared by all instances; closeMqttClient sets it to null, so each use must allow for null,
     * as subscribe does.
     */
    private static volatile MqttClient mqttClient;
    /**
     * Gate for outgoing messages: it becomes false only after a subscribe succeeds. Reset, lost
     * connection, failed subscribe and failed publish set it back to true. While it is true,
     * onStartCommand answers each CloudMessage with a failure broadcast instead of publishing it.
     */
    private static volatile boolean needResubscribe = true;

    /**
     * Weak-reference bridge used by the runnables that onStartCommand posts to the handler.
     */
    public volatile HandleIntentWrapper intentWrapper;
    /**
     * Products whose topics get subscribed: replaced by updateProductIds, cleared by resetService,
     * and reused for the subscribe after a reconnect.
     */
    private volatile List<Integer> productIds;
    /**
     * Last delay returned by nextRetryDelay, in milliseconds.
     */
    private static long retryDelay;
    /**
     * Cleared after the first reconnect broadcast in dispatchIntent.
     */
    private volatile boolean firstReconnect = true;
    /**
     * Package name plus the SDK suffix; broadcastMessage delivers only to receivers that hold this
     * permission.
     */
    public static String messagePermission;
    /**
     * Action set on every intent that broadcastMessage sends.
     */
    public static String messageAction;

    @Override
    public void onCreate() {
        super.onCreate();
        // Only the delay starts over; retryCount is static and keeps its exponent from any earlier
        // instance.
        retryDelay = 0;
        productIds = QLCloudSDK.getProductIdList();
        intentWrapper = new HandleIntentWrapper(this);
        // mHandler must be set by this point, because requestAccessIp below does nothing while it
        // is null.
        initWorkHandler();

        messagePermission = this.getPackageName() + QLCloudSDK.getMessagePermissionSuffix();
        messageAction = QLCloudSDK.getMessageAction();

        // Starts the connection chain as soon as the service is created.
        requestAccessIp();
    }

    private void requestAccessIp() {
        // what 2 makes handleMessage fetch an access address and then queue the connect as what 3.
        Handler mHandler = MQTTService.mHandler;
        if (mHandler != null) {
            mHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Returns START_STICKY on every path, so the system recreates the service after killing it.
     * The intent is handled later on mHandler, and it is dropped when either the intent or the
     * handler is null.
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        final Handler handler = mHandler;
        if (intent == null || handler == null) {
            return Service.START_STICKY;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                // A type of -1 means the intent has no request type, which is how a plain
                // CloudMessage send arrives. Type 7 and every other non -1 value go to
                // dispatchIntent.
                int requestType = intent.getIntExtra("type", -1);
                CloudMessage cloudMessage = intent.getParcelableExtra("message");
                // Type 0 comes from handleMessage what 1 and restarts the chain at the
                // access-address fetch.
                if (requestType == 0) { // dispense
                    intentWrapper.requestAccessIp();
                } else if (requestType == 7) {
                    intentWrapper.dispatchIntent(intent, requestType);
                } else if (requestType != -1) {
                    intentWrapper.dispatchIntent(intent, requestType);
                } else if (cloudMessage != null) { // 其他消息
                    if (!needResubscribe) {
                        intentWrapper.sendCloudMessage(cloudMessage);
                    } else {
                        // The message is failed right away rather than queued until the subscribe
                        // finishes.
                        handleSendFailure(cloudMessage);
                        // A new connection cycle starts only when none of the chain's messages (1,
                        // 2 or 3) is already pending, so repeated sends do not stack parallel
                        // attempts.
                        if (!handler.hasMessages(2)
                                && !handler.hasMessages(1)
                                && !handler.hasMessages(3)) {
                            if (mqttClient != null) {
                                try {
                                    if (!needResubscribe) {
                                        handler.removeCallbacksAndMessages(null);
                                        handler.sendEmptyMessage(2);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Clears any delayed retry, so the new fetch runs now instead of
                                // after the backoff.
                                handler.removeCallbacksAndMessages(null);
                                handler.sendEmptyMessage(2);
                            }
                        }
                    }
                }
            }
        });

        return Service.START_STICKY;
    }

    /**
     * 4097 adds product subscriptions, 7 resets the whole service, 4096 only installs the message
     * callback, and 4103 follows a successful connect; any other type is ignored.
     */
    private void dispatchIntent(Intent intent, int requestType) {
        switch (requestType) {
            case 4097:
                ArrayList<Integer> list = intent.getIntegerArrayListExtra("productIdList");
                // Subscribes to the whole incoming list, not only its new ids, and only when
                // updateProductIds reports a change.
                if (list != null && list.size() != 0 && updateProductIds(list)) {
                    subscribeProducts(list);
                }
                break;
            case 7:
                resetService();
                break;
            case 4096:
                setMqttCallback();
                break;
            case 4103:
                List<Integer> list1 = this.productIds;
                // Subscribes only for a logged-in user (non-zero id and non-empty token) with a
                // known product list; otherwise only the reconnect broadcast goes out.
                if (QLCloudSDK.getUserId() != 0
                        && !TextUtils.isEmpty(QLCloudSDK.getUserToken())
                        && list1 != null
                        && list1.size() > 0) {
                    subscribeProducts(list1);
                }
                if (firstReconnect) {
                    // Tells the app, with code -607 and type 4176, that the connection is back.
                    CloudMessage cloudMessage = CloudMessage.createErrorMessage(ErrorMessage.create(-607, "MQTT reconnect!"));
                    cloudMessage.setType(4176);
                    broadcastMessage(cloudMessage);
                    firstReconnect = false;
                } else {
                    CloudMessage cloudMessage = CloudMessage.createErrorMessage(ErrorMessage.create(-607, "MQTT reconnect!"));
                    cloudMessage.setType(4176);
                    broadcastMessage(cloudMessage);
                }
                break;
            default:
        }
    }

    /**
     * @param productIdList
     * @return true:更新了 flase:没有更新
     */
    private boolean updateProductIds(List<Integer> productIdList) {
        // Returns true and replaces the stored list when there is none yet or when any incoming id
        // is missing from it. Example: stored [1, 2] and incoming [2, 3]; 3 is missing, so the
        // list becomes [2, 3] and the result is true. Incoming [1] against [1, 2] returns false
        // and keeps [1, 2]. Null or empty input returns false, and any exception returns true so
        // the caller subscribes anyway.
        boolean needSubscribe = false;
        try {
            if (productIdList == null || productIdList.size() == 0) {
                return needSubscribe;
            }
            if (this.productIds == null) {
                this.productIds = productIdList;
                needSubscribe = true;
                return needSubscribe;
            } else {
                for (int productId : productIdList) {
                    if (!this.productIds.contains(productId)) {
                        this.productIds = productIdList;
                        needSubscribe = true;
                        return needSubscribe;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            needSubscribe = true;
        }
        return needSubscribe;
    }

    /**
     * 发送消息体
     *
     * @param cloudMessage
     */
    private void publishMessage(CloudMessage cloudMessage) {
        // Builds the body by message type: 4103 batches sendMessageDataList, 4102 carries a share
        // that includes productId, and every other type is a single request. All three use the
        // current user id and token.
        try {
            byte[] bytes;
            if (cloudMessage.getType() == 4103) {
                // 组装批量发送消息组数据
                Object[] args = {String.valueOf(QLCloudSDK.getUserId()), QLCloudSDK.getUserToken(), cloudMessage.iotId, cloudMessage.sendMessageDataList, cloudMessage.getSequence(), (short) cloudMessage.getOPCode(), cloudMessage.subid};
                bytes = MqttPackets.encodeDataPackage(cloudMessage.sendMessageDataList, args);
            } else if (cloudMessage.getType() == 4102) {
                bytes = MqttPackets.encodeSharePackage(String.valueOf(QLCloudSDK.getUserId()), QLCloudSDK.getUserToken(), cloudMessage.iotId, cloudMessage.productId, cloudMessage.data, cloudMessage.getSequence(), (short) cloudMessage.getOPCode(), cloudMessage.subid);
            } else {
                bytes = MqttPackets.encodeRequestPackage(String.valueOf(QLCloudSDK.getUserId()), QLCloudSDK.getUserToken(), cloudMessage.iotId, cloudMessage.data, cloudMessage.getSequence(), (short) cloudMessage.getOPCode(), cloudMessage.subid);
            }
            // CloudCore frames the encoded body with the opcode and sequence, and the framed bytes
            // become the MQTT payload, published at QoS 1 to phone/p/<userId>/<productId>.
            byte[] buf = CloudCore.getInstance().packageMessageData(bytes, bytes.length, (short) cloudMessage.getOPCode(), cloudMessage.getSequence());
            MqttMessage mqttMessage = new MqttMessage(buf);
            mqttMessage.setQos(1);
            String topic = "phone/p/" + QLCloudSDK.getUserId() + "/" + cloudMessage.productId;
            mqttClient.publish(topic, mqttMessage);
            CloudLog.print("mqttRequest", cloudMessage.toString());
        } catch (Exception e) {
            // Any failure, including a null client, drops the connection and restarts the chain at
            // once. It also reports -102 for a logged-in user and broadcasts a failure for this
            // message.
            e.printStackTrace();
            CloudLog.print("sendCloudMessageError", cloudMessage.toString());
            resetConnection();
            if (QLCloudSDK.getUserId() != 0) {
                ErrorRecord errorRecord = new ErrorRecord(QLCloudSDK.getUserId(), QLCloudSDK.getUserToken(), "sendShareInfo", -102, NetworkUtil.getNetStatus(QLCloudSDK.getContext()));
                QLCloudSDK.getSDKError().report(errorRecord);
            }
            handleSendFailure(cloudMessage);
        }
    }

    /**
     * 处理发送失败通知
     *
     * @param cloudMessage
     */
    private void handleSendFailure(CloudMessage cloudMessage) {
        // Maps the type to an error: 4097 and 4103 get -610, 4098 gets -611, 4099 gets -612 and
        // 4100 gets -613. Any other type is broadcast with no error set here.
        switch (cloudMessage.getType()) {
            case 4097:
                cloudMessage.setErrorMessage(ErrorMessage.create(-610, "Command send fail"));
                break;
            case 4098:
                cloudMessage.setErrorMessage(ErrorMessage.create(-611, "Push send fail"));
                break;
            case 4099:
                cloudMessage.setErrorMessage(ErrorMessage.create(-612, "Get config send fail"));
                break;
            case 4103:
                cloudMessage.setErrorMessage(ErrorMessage.create(-610, "Command send fail"));
                break;
            case 4100:
                cloudMessage.setErrorMessage(ErrorMessage.create(-613, "Set config send fail"));
                break;
            default:
        }
        broadcastMessage(cloudMessage);
    }

    private void resetConnection() {
        // Marked stale before the close, so sends that arrive meanwhile are failed instead of
        // published to a closed client.
        needResubscribe = true;
        // Also clears every pending handler message, so a retry already scheduled is replaced by
        // the immediate fetch below.
        closeMqttClient();
        requestAccessIp();
    }

    /**
     * Runs after each successful subscribe and for intent type 4096, and needs mqttClient to be
     * non-null. It installs a new Paho callback that decodes each payload through CloudCore and
     * routes it to dataCallBack, whose wrapper broadcasts to the app.
     */
    private void setMqttCallback() {
        // The data callback is static. It is made again when the service that it wraps is not
        // this one, as after a restart of the service.
        if (dataCallBack == null || ((MqttDataCallBackWrapper) dataCallBack).getService() != this) {
            dataCallBack = new MqttDataCallBackWrapper(this);
        }

        mqttClient.setCallback(new MqttCallback() {
            // Reports the loss and sends a -606 message through dataCallBack.onError, which marks
            // needResubscribe and broadcasts it. It then schedules a new address fetch after the
            // backoff. The old client is not closed here; connect closes it before building the
            // next one.
            @Override
            public void connectionLost(Throwable throwable) {
                throwable.printStackTrace();
                CloudLog.error("connection lost" + throwable.getMessage());
                ErrorRecord errorRecord = new ErrorRecord(QLCloudSDK.getUserId(), QLCloudSDK.getUserToken(), "mqttlost", 480, NetworkUtil.getNetStatus(QLCloudSDK.getContext()));
                QLCloudSDK.getSDKError().report(errorRecord);
                CloudMessage cloudMessage = CloudMessage.create(0, "", 4176, "", ErrorMessage.create(-606, "MQTT disconnect!"));
                cloudMessage.setType(4176);
                dataCallBack.onError(cloudMessage);
                Handler handler = mHandler;
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(2, nextRetryDelay());
                }
            }

            // CloudCore unpacks a non-empty payload into error code, sequence, data string and
            // opcode; an empty or null payload becomes a -1000 error. Non-zero codes are reported
            // for a logged-in user and turned into error messages. Zero codes are dispatched by
            // opcode to the matching callback, and unknown opcodes are dropped.
            @Override
            public void messageArrived(String topic, MqttMessage mqttMessage) throws Exception {
                byte[] mqttPayload = mqttMessage.getPayload();
                if (mqttPayload != null && mqttPayload.length != 0) {
                    int len = mqttPayload.length;
                    MessagePacket messagePacket = CloudCore.getInstance().getMessageData(mqttPayload, len);
                    int errno = messagePacket.getErrcode();
                    int sequence = messagePacket.getSequence();
                    String payload = messagePacket.getData();
                    int OPCode = messagePacket.getOpcode();
                    CloudLog.print("mqttReciveMsg", "errno: " + errno + ", sequence: " + sequence + ", data:" + payload + ", opcode:" + OPCode);
                    if (errno != 0 && QLCloudSDK.getUserId() != 0) {
                        ErrorRecord errorRecord = new ErrorRecord(QLCloudSDK.getUserId(), QLCloudSDK.getUserToken(), Integer.toHexString(OPCode), errno, NetworkUtil.getNetStatus(QLCloudSDK.getContext()));
                        QLCloudSDK.getSDKError().report(errorRecord);
                    }
                    if (errno != 0) {
                        // Errors on opcodes that CloudMessageType counts as share-server replies
                        // are reported but never broadcast.
                        if (CloudMessageType.isShareServerRevOPCode(OPCode)) {
                            return;
                        }

                        CloudMessage cloudMessage = null;
                        // Codes 1, 6 and 4, and any code not listed below, become connection-level
                        // errors of type 4176.
                        if (errno == 1 || errno == 6) {
                            cloudMessage = CloudMessage.createErrorMessage(ErrorMessage.create(errno, "server error"));
                            cloudMessage.setType(4176);
                        } else if (errno == 4) {
                            cloudMessage = CloudMessage.createErrorMessage(ErrorMessage.create(errno, "user token invalid fail"));
                            cloudMessage.setType(4176);
                        } else if (errno == 10) {
                            // For code 10 with a parsable body that names a device, the app gets a
                            // command response tied to that device and sequence, and onError is
                            // skipped. Otherwise a generic code-10 error goes through onError.
                            try {
                                MessageBean messageBean = MessageBeanParser.parseMessage(payload);
                                if (messageBean != null
                                        && !HexUtils.isEmptyString(messageBean.res.iot_id)) {
                                    cloudMessage = CloudMessage.createRevMessage(0, messageBean.res.iot_id, CloudMessageType.opCode2Type(OPCode), messageBean.data, sequence);
                                    cloudMessage.setErrorMessage(ErrorMessage.create(10, "device not online"));
                                    dataCallBack.onCommndResponse(cloudMessage);
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            cloudMessage = CloudMessage.createErrorMessage(ErrorMessage.create(10, "device not online"));
                        } else if (errno == 13) {
                            // Code 13 keeps the parsed response and goes out as a command
                            // response. It then also passes through onError below, whose default
                            // branch sets type 4176 and broadcasts it again.
                            cloudMessage = parseResponseMessage(sequence, OPCode, payload);
                            cloudMessage.setErrorMessage(ErrorMessage.create(13, "device is not bind for user"));
                            dataCallBack.onCommndResponse(cloudMessage);
                        } else {
                            cloudMessage = CloudMessage.createErrorMessage(ErrorMessage.create(errno, "user token invalid fail"));
                            cloudMessage.setType(4176);
                        }

                        dataCallBack.onError(cloudMessage);
                    } else {
                        // Opcodes 57347 and 57356 are both command responses, and 57354 has no
                        // body, only a share notice of type 4151. 57345 and 57352 use the push
                        // parser, and 57355 uses the data-point parser.
                        switch (OPCode) {
                            case 57350:
                                dataCallBack.onGetConfResponse(parseResponseMessage(sequence, OPCode, payload));
                                break;
                            case 57351:
                                dataCallBack.onSetConfResponse(parseResponseMessage(sequence, OPCode, payload));
                                break;
                            case 57354:
                                dataCallBack.onReciveShare(CloudMessage.create(0, "", 4151, ""));
                                break;
                            case 57347:
                                dataCallBack.onCommndResponse(parseResponseMessage(sequence, OPCode, payload));
                                break;
                            case 57356:
                                dataCallBack.onCommndResponse(parseResponseMessage(sequence, OPCode, payload));
                                break;
                            case 57345:
                                dataCallBack.onRecivePush(parsePushMessage(sequence, OPCode, payload));
                                break;
                            case 57352:
                                dataCallBack.onPushResponse(parsePushMessage(sequence, OPCode, payload));
                                break;
                            case 57355:
                                dataCallBack.onDPUpdate(parseDPUpdate(sequence, OPCode, payload));
                                break;
                            case 57346:
                                dataCallBack.onReciveOta(parseResponseMessage(sequence, OPCode, payload));
                                break;
                            case 57348:
                                dataCallBack.onOtaResponse(parseResponseMessage(sequence, OPCode, payload));
                                break;
                            default:
                        }
                    }
                } else {
                    // The -1000 error reaches onError's default branch and is broadcast as type
                    // 4176.
                    CloudMessage cloudMessage = CloudMessage.create(0, "", 4176, "", ErrorMessage.create(-1000, "response fail!"));
                    cloudMessage.setType(4176);
                    dataCallBack.onError(cloudMessage);
                }
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {

            }
        });
    }

    /**
     * Parses the JSON into MQTTDPUpdateJson and copies the device id, data list and subid onto a
     * received message whose data string is empty. Any parse failure, including a null result for
     * empty input, yields a -10000 error message instead.
     */
    private CloudMessage parseDPUpdate(int sequence, int OPCode, String payload) {
        CloudMessage msg = null;
        try {
            Gson gson=GsonFactory.createGson();
            CloudLog.error(payload);
            MQTTDPUpdateJson dpUpdate = gson.fromJson(payload, MQTTDPUpdateJson.class);
            msg = CloudMessage.createRevMessage(0, dpUpdate.iot_id, CloudMessageType.opCode2Type(OPCode), "", sequence);
            msg.sendMessageDataList = dpUpdate.data;
            msg.subid= dpUpdate.subid;
        } catch (Exception e) {
            e.printStackTrace();
            msg = CloudMessage.createErrorMessage(ErrorMessage.create(-10000, "data resolve error"));
        }
        return msg;
    }

    /**
     * Null or empty lists do nothing. On success the message callback is installed. Errors are not
     * handled here; for an exception, subscribe itself closes the client and restarts the chain.
     */
    private void subscribeProducts(List<Integer> productIds) {
        if (productIds == null || productIds.size() == 0) {
            return;
        }
        subscribe(QLCloudSDK.getUserId(), QLCloudSDK.getUserToken(), productIds, new ICloudSDKCallback() {
            @Override
            public void onSuccess(String result) {
                setMqttCallback();
            }

            @Override
            public void onError(ErrorMessage errorMessage) {

            }
        });
    }

    /**
     * Subscribes phone/s/<userId>/<productId> for every product at QoS 1 in one call. Example:
     * user 42 with products [7, 9] gives topics phone/s/42/7 and phone/s/42/9 and qos [1, 1]. A
     * null callback or a failed context check returns silently. A missing client gives -605 and
     * invalid arguments give -100, and neither changes needResubscribe.
     */
    void subscribe(int userId, String userToken, List<Integer> productIds, ICloudSDKCallback callBack) {
        try {
            if (callBack == null) {
                CloudLog.print("subscribe", "function register call back is null");
                return;
            }

            if (!ContextChecker.checkContext(QLCloudSDK.getContext(), callBack)) {
                return;
            }

            if (mqttClient == null) {
                ErrorMessage params = ErrorMessage.create(-605, "MQTT client init fail!");
                callBack.onError(params);
                return;
            }
            if (ContextChecker.hasEmptyValue(userId, userToken, productIds)) {// 检测参数的有效性
                ErrorMessage params = ErrorMessage.create(-100, "request fail!");
                callBack.onError(params);
                return;
            }

            StringBuilder temp = new StringBuilder(30);
            List<String> topicList = new ArrayList<>();
            for (int productid : productIds) {
                temp.delete(0, temp.length());
                temp.append("phone/s/").append(userId).append("/").append(productid);
                topicList.add(temp.toString());
            }

            int len = topicList.size();

            String[] topics = topicList.toArray(new String[topicList.size()]);
            int[] qos = new int[len];

            for (int i = 0; i < len; i++) {
                qos[i] = 1;
            }
            CloudLog.error("订阅了" + Arrays.toString(topics));
            mqttClient.subscribe(topics, qos);
            // Only a successful subscribe opens the gate for outgoing messages.
            needResubscribe = false;
            callBack.onSuccess("success");
        } catch (Exception e) {
            // Any exception drops the client and restarts the chain at once, as resetConnection
            // does, then reports -102 to the callback and, for a logged-in user, to the error
            // reporter.
            needResubscribe = true;
            closeMqttClient();
            requestAccessIp();
            ErrorMessage params = ErrorMessage.create(-102, "request exception fail!");
            callBack.onError(params);
            if (QLCloudSDK.getUserId() != 0) {
                ErrorRecord errorRecord = new ErrorRecord(QLCloudSDK.getUserId(), QLCloudSDK.getUserToken(), "subscribe", -102, NetworkUtil.getNetStatus(QLCloudSDK.getContext()));
                QLCloudSDK.getSDKError().report(errorRecord);
            }
        }
    }

    /**
     * Sends the message as a Parcelable extra named message, restricted to receivers that hold
     * messagePermission.
     */
    private void broadcastMessage(CloudMessage cloudMessage) {

        Intent intent = new Intent();
        intent.setAction(messageAction);
        intent.putExtra("message", (Parcelable) cloudMessage);
        this.sendBroadcast(intent, messagePermission);
    }


    /**
     * Takes device id, data and subid from MessageBeanParser; a null bean or any other failure
     * gives a -10000 error message.
     */
    private static CloudMessage parsePushMessage(int sequence, int OPCode, String payload) {
        CloudMessage msg = null;

        try {
            MessageBean messageBean = MessageBeanParser.parseMessage(payload);
            msg = CloudMessage.createRevMessage(0, messageBean.iot_id, CloudMessageType.opCode2Type(OPCode), messageBean.data, sequence);
            msg.subid = messageBean.subid;
        } catch (Exception e) {
            e.printStackTrace();
            msg = CloudMessage.createErrorMessage(ErrorMessage.create(-10000, "data resolve error"));
        }

        return msg;
    }

    /**
     * Used for config, command and OTA replies; the message type comes from the opcode through
     * CloudMessageType.
     */
    private static CloudMessage parseResponseMessage(int sequence, int OPCode, String payload) {
        CloudMessage msg = null;

        try {
            MessageBean messageBean = MessageBeanParser.parseMessage(payload);
            msg = CloudMessage.createRevMessage(0, messageBean.iot_id, CloudMessageType.opCode2Type(OPCode), messageBean.data, sequence);
            msg.subid = messageBean.subid;
        } catch (Exception e) {
            e.printStackTrace();
            msg = CloudMessage.createErrorMessage(ErrorMessage.create(-10000, "data resolve error"));
        }

        return msg;
    }

    /**
     * Starts itself again right after it is destroyed, so stopping the service leads straight into
     * a new start.
     */
    @Override
    public void onDestroy() {
        CloudLog.error("mqtt destroy");
        super.onDestroy();
        Intent localIntent = new Intent(this, MQTTService.class);
        this.startService(localIntent);
    }

    /**
     * Handles intent type 7. It drops pending messages and the product list, so the next reconnect
     * subscribes nothing until a 4097 intent supplies ids, then reconnects from the address step.
     */
    private void resetService() {
        mHandler.removeCallbacksAndMessages(null);
        productIds = null;
        closeMqttClient();
        needResubscribe = true;
        requestAccessIp();
    }

    /**
     * Clears every pending handler message first, which cancels scheduled retries and queued
     * intent work. Errors from disconnect or close are logged and ignored, and close(true) forces
     * the client shut. Both static fields end up null either way.
     */
    private void closeMqttClient() {
        try {
            mHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (mqttClient != null) {
                mqttClient.disconnect();
                Log.e("TAG", "!!!!!closeMqtt.disconnect");
                mqttClient.close(true);
                Log.e("TAG", "!!!!!closeMqtt.disconnect");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mqttClient = null;
        connectOptions = null;
    }

    /**
     * Starts this service with a request type for onStartCommand; DeviceManagerCallBackWrapper
     * calls it with type 4103 after a connect.
     */
    public static void sendMqtt(Context context, int productId, String iotId, int messageType, String data) {
        Intent intent = new Intent(context, MQTTService.class);
        intent.putExtra("productId", productId);
        intent.putExtra("iotId", iotId);
        intent.putExtra("type", messageType);
        intent.putExtra("content", data);
        context.startService(intent);
    }

    /**
     * Drives the connection chain: what 1 re-enters through onStartCommand with type 0, what 2
     * fetches the access address, and what 3 connects to the address held in msg.obj.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                Intent intent = new Intent(this, MQTTService.class);
                intent.putExtra("type", 0);
                startService(intent);
                break;
            case 2:
                Handler mHandler = MQTTService.mHandler;
                if (mHandler == null) {
                    break;
                }
                // Blocks on network I/O, bounded by the 3-second connect and read timeouts in
                // getAccessIp.
                String accessIp = getAccessIp();
                if (TextUtils.isEmpty(accessIp) || "0.0.0.0:0".equals(accessIp)) {
                    mHandler.sendEmptyMessageDelayed(2, nextRetryDelay());
                } else {
                    mHandler.obtainMessage(3, accessIp).sendToTarget();
                }
                break;
            case 3:
                connect(msg.obj.toString(), new DeviceManagerCallBackWrapper(this));
                break;
            default:
        }
    }

    /**
     * Closes any previous client first and ignores errors while doing so, then builds a new one. A
     * successful connect resets the backoff and calls the callback, which leads to the 4103
     * subscribe step. A failed build or connect schedules another address fetch after
     * nextRetryDelay.
     */
    private void connect(String accessip, ICloudSDKCallback callback) {
        try {
            if (mqttClient != null && mqttClient.isConnected()) {
                mqttClient.disconnect();
                Log.e("TAG", "!!!!!mqttConnect.disconnect");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mqttClient != null) {
                try {
                    mqttClient.close(true);
                    Log.e("TAG", "!!!!!mqttConnect.close");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        Handler mHandler = MQTTService.mHandler;
        if (initMqttClient(accessip)) {
            try {
                // Blocks until the broker accepts the connection or the 10-second connection
                // timeout fails it.
                mqttClient.connect(connectOptions);
                retryDelay = 0;
                retryCount.set(0);
                callback.onSuccess("success");
            } catch (Exception e) {
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(2, nextRetryDelay());
                }
                e.printStackTrace();
            }
        } else if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(2, nextRetryDelay());
        }
    }

    private final boolean initMqttClient(String accessip) {
        boolean result = true;
        try {
            String tmpDir = System.getProperty("java.io.tmpdir");
            MqttDefaultFilePersistence dataStore = new MqttDefaultFilePersistence(tmpDir);
            StringBuilder temp = new StringBuilder(30);
            temp.delete(0, temp.length());
            temp.append("ssl://").append(accessip);
            CloudLog.print("initMqttClient", "initMqttClient accessip: " + temp.toString());
            mqttClient = new MqttClient(temp.toString(), MqttClient.generateClientId(), dataStore);
            mqttClient.setTimeToWait(20000L);
            connectOptions = new MqttConnectOptions();
            connectOptions.setCleanSession(true);
            connectOptions.setUserName("YOUR_MQTT_USERNAME");
            connectOptions.setPassword("YOUR_MQTT_PASSWORD".toCharArray());
            connectOptions.setConnectionTimeout(10);
            connectOptions.setKeepAliveInterval(5);
            InputStream is = getClass().getResourceAsStream("/cacert.pem");
            connectOptions.setSocketFactory(SslSocketFactoryBuilder.createSslSocketFactory(is));
        } catch (Exception e) {
            CloudLog.print("initMqttClient", "initMqttClient exception" + e);
            result = false;
        }
        return result;

    }

    /**
     * Asks the dispense server for an MQTT address. CloudCore builds the request from the current
     * time in milliseconds as text. The reply is a single read of at most 100 bytes, which
     * CloudCore decodes into host:port. Any exception, including a timeout, reports code 480 and
     * returns null, and the finally block closes the streams and socket on every path.
     */
    private final String getAccessIp() {
        Socket socket = null;
        InputStream inputStream = null;
        String accessip = null;
        OutputStream os = null;
        String time = String.valueOf(System.currentTimeMillis());
        byte[] timeStamp = time.getBytes();
        byte[] request = CloudCore.getInstance().accessRequestGenRandom(timeStamp, timeStamp.length);
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(QLCloudSDK.getDispenseIp(), QLCloudSDK.getDispensePort()), 3000);
            socket.setSoTimeout(3000);
            CloudLog.print("getAccessIp", "getAccessIp 连接成功");
            inputStream = socket.getInputStream();
            os = socket.getOutputStream();
            os.write(request);
            os.flush();
            CloudLog.print("getAccessIp", "getAccessIp 发送数据");
            byte[] data = new byte[100];
            int len = inputStream.read(data, 0, data.length);
            accessip = CloudCore.getInstance().accessRequestDisgen(data, len);
            // For one configured cloud name, the port the server returned is replaced by 5541; for
            // example host:1883 becomes host:5541.
            if (!TextUtils.isEmpty(accessip) && QLCloudSDK.getCompanyCloudName().equals("LECLOUD") && accessip.contains(":")) {
                String[] address = accessip.split(":");
                accessip = address[0] + ":5541";
            }
            CloudLog.print("getAccessIp", "xxxxx" + accessip.trim());
        } catch (Exception e) {
            ErrorRecord errorRecord = new ErrorRecord(QLCloudSDK.getUserId(), QLCloudSDK.getUserToken(), "getAccessIp", 480, NetworkUtil.getNetStatus(QLCloudSDK.getContext()));
            QLCloudSDK.getSDKError().report(errorRecord);
            CloudLog.print("getAccessIp", "exception" + e);
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }

            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                }
            }

            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception e) {
                }
            }
        }
        return accessip;
    }

    /**
     * Picks a random delay in [1000·2^n, 1000·2^(n+1)) ms, where n is retryCount, and caps it at
     * 600000 ms. Example: n = 0 gives 1000 to 2000 ms and n becomes 1. n = 9 gives 512000 to
     * 1024000, so a draw of 700000 is capped and n stays 9. n grows only while draws stay under
     * the cap.
     */
    private static long nextRetryDelay() {
        retryDelay = getRandom((int) (1000 * Math.pow(2, retryCount.get())),
                (int) (1000 * Math.pow(2, retryCount.get() + 1)));

        if (retryDelay >= 10 * 60 * 1000) {
            retryDelay = 10 * 60 * 1000;
        } else {
            retryCount.incrementAndGet();
        }
        return retryDelay;
    }

    /**
     * Scales a uniform double in [0, 1) onto [minInt, maxInt) and truncates it to long; equal
     * bounds return minInt.
     */
    public static long getRandom(int minInt, int maxInt) {
        return (long) (new Random().nextDouble() * (maxInt - minInt) + minInt);
    }

    /**
     * Durations under 1000 ms are raised to 1000 before being formatted as HH:mm:ss in the default
     * time zone.
     */
    public static String format(long duration) {
        if (duration < 1000) {
            duration = 1000;
        }
        Date date = new Date(duration - 28800000L);
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        String hms = formatter.format(date);
        return hms;
    }


    /**
     * Holds the service only weakly, so runnables posted to the handler do not keep a destroyed
     * instance reachable; each call is dropped once the service has been collected.
     */
    static class HandleIntentWrapper {
        WeakReference<MQTTService> serviceRef;

        HandleIntentWrapper(MQTTService service) {
            this.serviceRef = new WeakReference<>(service);
        }

        void requestAccessIp() {
            MQTTService service = getService();
            if (service == null) {
                return;
            }

            service.requestAccessIp();
        }

        void dispatchIntent(Intent intent, int requestType) {
            MQTTService service = getService();
            if (service == null) {
                return;
            }

            service.dispatchIntent(intent, requestType);
        }

        private MQTTService getService() {
            return serviceRef.get();
        }

        public void sendCloudMessage(CloudMessage cloudMessage) {
            MQTTService service = getService();
            if (service == null) {
                return;
            }

            service.publishMessage(cloudMessage);
        }
    }

    /**
     * Callback for connect. Success sends a 4103 intent that subscribes and announces the
     * reconnect. Error marks subscriptions stale and, after one second, schedules handler message
     * 1, which restarts the chain.
     */
    public static class DeviceManagerCallBackWrapper implements ICloudSDKCallback {

        WeakReference<MQTTService> serviceRef;

        DeviceManagerCallBackWrapper(MQTTService service) {
            this.serviceRef = new WeakReference<>(service);
        }

        @Override
        public void onSuccess(String result) {
            MQTTService service = getService();
            if (service == null) {
                return;
            }

            // Type 4103 reaches dispatchIntent, which subscribes the stored products and
            // broadcasts the -607 reconnect notice.
            sendMqtt(service, 0, "", 4103, "");
        }

        @Override
        public void onError(ErrorMessage errorMessage) {
            MQTTService service = getService();
            if (service == null) {
                return;
            }

            needResubscribe = true;

            Handler handle = mHandler;
            if (handle != null) {
                handle.sendEmptyMessageDelayed(1, 1000);
            }
        }

        private MQTTService getService() {
            return serviceRef.get();
        }
    }

    /**
     * The object behind dataCallBack. Every data callback broadcasts the message unchanged while
     * the service is still alive, and onError adds reconnection handling chosen by error code.
     */
    public static class MqttDataCallBackWrapper implements IMqttDataCallBack {
        private WeakReference<MQTTService> serviceRef;

        MqttDataCallBackWrapper(MQTTService service) {
            this.serviceRef = new WeakReference<>(service);
        }

        private MQTTService getService() {
            return serviceRef.get();
        }

        @Override
        public void onCommndResponse(CloudMessage cloudMessage) {
            MQTTService service = getService();
            if (service == null) {
                return;
            }

            service.broadcastMessage(cloudMessage);
        }

        @Override
        public void onOtaResponse(CloudMessage cloudMessage) {
            MQTTService service = getService();
            if (service == null) {
                return;
            }

            service.broadcastMessage(cloudMessage);
        }

        @Override
        public void onGetConfResponse(CloudMessage cloudMessage) {
            MQTTService service = getService();
            if (service == null) {
                return;
            }

            service.broadcastMessage(cloudMessage);
        }

        @Override
        public void onSetConfResponse(CloudMessage cloudMessage) {
            MQTTService service = getService();
            if (service == null) {
                return;
            }

            service.broadcastMessage(cloudMessage);
        }

        @Override
        public void onRecivePush(CloudMessage cloudMessage) {
            MQTTService service = getService();
            if (service == null) {
                return;
            }

            service.broadcastMessage(cloudMessage);
        }

        @Override
        public void onReciveOta(CloudMessage cloudMessage) {
            MQTTService service = getService();
            if (service == null) {
                return;
            }

            service.broadcastMessage(cloudMessage);
        }

        @Override
        public void onPushResponse(CloudMessage cloudMessage) {
            MQTTService service = getService();
            if (service == null) {
                return;
            }

            service.broadcastMessage(cloudMessage);
        }

        @Override
        public void onReciveShare(CloudMessage cloudMessage) {
            MQTTService service = getService();
            if (service == null) {
                return;
            }

            service.broadcastMessage(cloudMessage);
        }

        @Override
        public void onSendShareResponse(CloudMessage cloudMessage) {
            MQTTService service = getService();
            if (service == null) {
                return;
            }

            service.broadcastMessage(cloudMessage);
        }

        @Override
        public void onDPUpdate(CloudMessage cloudMessage) {
            MQTTService service = getService();
            if (service == null) {
                return;
            }

            service.broadcastMessage(cloudMessage);
        }

        @Override
        public void onError(CloudMessage msg) {
            MQTTService service = getService();
            if (service == null) {
                return;
            }

            Handler handle = mHandler;
            if (null == handle)
                return;

            // -606 (connection lost) marks subscriptions stale and broadcasts on the handler. -607
            // resubscribes the stored products first. -102 closes the client and restarts through
            // message 1 a second later, without broadcasting. Code 10 is broadcast as is, and any
            // other code is retyped to 4176 before the broadcast.
            ErrorMessage errorMessage = msg.getErrorMessage();
            if (errorMessage.getCode() == -606) {
                needResubscribe = true;
                handle.post(new Runnable() {
                    @Override
                    public void run() {
                        service.broadcastMessage(msg);
                    }
                });
            } else if (errorMessage.getCode() == -607) {
                service.subscribeProducts(service.productIds);
                handle.post(new Runnable() {
                    @Override
                    public void run() {
                        service.broadcastMessage(msg);
                    }
                });
            } else if (errorMessage.getCode() == -102) {
                service.closeMqttClient();
                needResubscribe = true;
                // closeMqttClient has just cleared the handler, so this message 1 is the only step
                // left pending.
                handle.sendEmptyMessageDelayed(1, 1000);
            } else if (errorMessage.getCode() == 10) {
                service.broadcastMessage(msg);
            } else {
                msg.setType(4176);
                service.broadcastMessage(msg);
            }
        }
    }
}
