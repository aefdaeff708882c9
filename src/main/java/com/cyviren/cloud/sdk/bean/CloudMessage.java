/*
 * Represents one message exchanged with the cloud service: a type code mapped to an op code, a
 * payload string, target device ids and an error status. send passes the message to MQTTService in
 * an Intent. The timed variants also post delayed messages to a main-thread Handler; these resend
 * the message at a fixed interval until the timeout. At the timeout they cancel any further
 * resends and broadcast a clone marked with error -10001. Messages are told apart only by their
 * sequence number, and destroy drops the callback and cancels pending timers.
 */
package com.cyviren.cloud.sdk.bean;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;

import com.cyviren.cloud.sdk.api.MQTTService;
import com.cyviren.cloud.sdk.api.QLCloudSDK;
import com.cyviren.cloud.sdk.callback.ISDKCallback;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class CloudMessage implements Parcelable, Serializable, Cloneable {
    public static final String KEY = "message";

    private static final long serialVersionUID = 5526442614788133469L;

    /**
     * These are Handler "what" codes. They exist only in mHandler's queue, even though their
     * values match type codes 4097 and 4098.
     */
    private static final int MESSAGE_TIMEOUT = 4097;
    private static final int MESSAGE_REPEAT = 4098;

    /**
     * Every instance shares this counter, so each locally created message gets its own sequence,
     * starting at 1.
     */
    private static final AtomicInteger sSequence = new AtomicInteger(1);

    private static int generateSequence() {
        // getAndIncrement returns the value from before the increment, so the first message gets 1
        // and the next gets 2.
        int current = sSequence.getAndIncrement();
        if (current >= Integer.MAX_VALUE)
            sSequence.set(current);
        return current;
    }

    /**
     * This is the message's identity: equals and hashCode compare only this value. A reply built
     * with createRevMessage and the request's sequence therefore equals that request.
     */
    private int mSequence;
    private int opCode;
    private int mType;
    public String data;
    /**
     * The Parcel methods neither write nor read list, so a parcelled copy has a null list.
     */
    public List<MessageData> list;
    public List<MessageData.SendMessageData> sendMessageDataList;
    public String subid;
    public String iotId;
    public int productId;
    /**
     * callback is not parcelled, so a copy delivered through an Intent has no callback. destroy
     * clears it here.
     */
    public ISDKCallback callback;
    private ErrorMessage mErrorMessage;
    public long expire;
    /**
     * The defaults are a 10000 ms timeout and 3000 ms between resends. The timed send overloads
     * overwrite them before they schedule anything.
     */
    private long mTimeoutMillis = 10000;
    private long mRepeatTime = 3000;

    /**
     * The field order must mirror writeToParcel. Field initializers still run here, so a copy
     * rebuilt from a Parcel gets its own fresh main-looper Handler.
     */
    protected CloudMessage(Parcel in) {
        opCode = in.readInt();
        mSequence = in.readInt();
        mType = in.readInt();
        data = in.readString();
        sendMessageDataList = in.createTypedArrayList(MessageData.SendMessageData.CREATOR);
        subid = in.readString();
        iotId = in.readString();
        productId = in.readInt();
        mErrorMessage = in.readParcelable(ErrorMessage.class.getClassLoader());
        expire = in.readLong();
        mTimeoutMillis = in.readLong();
        mRepeatTime = in.readLong();
    }

    public static final Creator<CloudMessage> CREATOR = new Creator<CloudMessage>() {
        @Override
        public CloudMessage createFromParcel(Parcel in) {
            return new CloudMessage(in);
        }

        @Override
        public CloudMessage[] newArray(int size) {
            return new CloudMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.opCode);
        dest.writeInt(this.mSequence);
        dest.writeInt(this.mType);
        dest.writeString(this.data);
        dest.writeTypedList(this.sendMessageDataList);
        dest.writeString(this.subid);
        dest.writeString(this.iotId);
        dest.writeInt(this.productId);
        dest.writeParcelable(this.mErrorMessage, flags);
        dest.writeLong(this.expire);
        dest.writeLong(this.mTimeoutMillis);
        dest.writeLong(this.mRepeatTime);
    }



    /**
     * Used for received messages. It keeps the caller's sequence instead of drawing a new one, so
     * the message can be matched to its request through equals. The error starts as code 0 with
     * the text "success".
     */
    public CloudMessage(int productId, String iotId, int opCode, String data, int type, int sequence) {
        this.mSequence = sequence;
        this.opCode = opCode;
        this.productId = productId;
        this.iotId = iotId;
        this.data = data;
        this.mType = type;
        this.mErrorMessage = ErrorMessage.create(0, "success");
        formatData();
    }

    public CloudMessage(int productId, String iotId, int opCode, String data, int type) {
        // Sets the error to code 0, so isErrorMessage returns false for the new message.
        this(productId, iotId, opCode, data, type, ErrorMessage.create(0, "success"));
    }

    public CloudMessage(int productId, String iotId, int opCode, String data, int type, ErrorMessage error) {
        // Draws a fresh sequence from the shared counter.
        this.mSequence = generateSequence();
        this.opCode = opCode;
        this.productId = productId;
        this.iotId = iotId;
        this.data = data;
        this.mType = type;
        this.mErrorMessage = error;
        formatData();
    }

    //格式化数据
    private void formatData() {
        // Replaces the payload for two types, whatever data was passed in: type 4101 always
        // carries "cmd=ota_update" and 4102 carries "device share info". Every other type keeps
        // its data. This must run after mType and data are set, and both constructors do that
        // first.
        switch (mType) {
            case 4101:
                data = "cmd=ota_update";
                break;
            case 4102:
                data = "device share info";
                break;
            default:
                break;
        }
    }

    public int getSequence() {
        return mSequence;
    }


    public int getOPCode() {
        return opCode;
    }

    public int getType() {
        return mType;
    }

    /**
     * Returns true for types 4146, 4151 and 4176. 4176 is the type that createErrorMessage uses.
     */
    public boolean isGlobalMessage() {
        return mType == 4146 ||
                mType == 4151 ||
                mType == 4176;
    }

    public boolean isErrorMessage() {
        // Throws NullPointerException when mErrorMessage is null, and isValid is the check for
        // that case. A null can come from the constructor that takes an error, from
        // setErrorMessage or from Parcel reading.
        return mErrorMessage.getCode() != 0;
    }

    /**
     * Bound to the main looper, so the timeout and resend callbacks run on the UI thread whichever
     * thread calls send.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_TIMEOUT:
                    onTimeout();
                    break;
                case MESSAGE_REPEAT:
                    onRepeat();
                    break;
            }
        }
    };

    /**
     * Cancels every pending timeout and resend and drops the callback. After this, the timed send
     * overloads must not be called, because they post to mHandler without checking for null.
     */
    public void destroy(){
        callback = null;
        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
    }

    public ErrorMessage getErrorMessage() {
        return mErrorMessage;
    }

    /**
     * 发送消息
     */
    public void send(Context context) {
        // Starts MQTTService with this message parcelled under KEY. Only the parcelled fields
        // travel with the Intent.
        Intent intent = new Intent(context, MQTTService.class);
        intent.putExtra(KEY, (Parcelable) this);
        context.startService(intent);
    }

    /**
     * 发送消息，不重复
     */
    public void send(Context context, long timeout) {
        // Sends once now and schedules a single timeout, with no resends. For example, send(ctx,
        // 5000) broadcasts a timeout clone after 5 s unless destroy runs first.
        send(context);
        mTimeoutMillis = timeout;
        mHandler.sendEmptyMessageDelayed(MESSAGE_TIMEOUT, mTimeoutMillis);
    }

    /**
     * 发送消息，处理响应超时和重复处理
     */
    public void send(Context context, long timeout, int repeat) {
        // Sends now and then every repeat ms until the timeout fires. For example, a 10000 ms
        // timeout with a 3000 ms repeat sends at 0, 3, 6 and 9 s, and at 10 s onTimeout removes
        // the resend still pending.
        send(context);
        mRepeatTime = repeat;
        mTimeoutMillis = timeout;
        mHandler.sendEmptyMessageDelayed(MESSAGE_TIMEOUT, mTimeoutMillis);
        mHandler.sendEmptyMessageDelayed(MESSAGE_REPEAT, mRepeatTime);
    }

    private void onRepeat() {
        // Resends through the SDK's stored context because the caller's context is not kept. It
        // then re-arms itself with the same interval, so only the timeout or destroy ends the
        // chain.
        send(QLCloudSDK.getContext());
        mHandler.sendEmptyMessageDelayed(MESSAGE_REPEAT, mRepeatTime);
    }

    private void onTimeout() {
        if (mHandler != null) {
            // Clearing the queue first stops any pending resend before the timeout is reported.
            mHandler.removeCallbacksAndMessages(null);
        }
        try {
            // Broadcasts a clone so the timeout error does not overwrite this message's own
            // mErrorMessage. The clone is shallow, so it shares the callback, list and Handler
            // with this message.
            sendTimeoutMessage(clone());
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    private static void sendTimeoutMessage(CloudMessage message) {
        // Code -10001 makes isErrorMessage true for receivers. The broadcast goes out under
        // MQTTService.messageAction and only to receivers that hold MQTTService.messagePermission.
        message.setErrorMessage(ErrorMessage.create(-10001, "timeout"));
        Intent intent = new Intent();
        intent.setAction(MQTTService.messageAction);
        intent.putExtra(KEY, (Parcelable) message);
        QLCloudSDK.getContext().sendBroadcast(intent, MQTTService.messagePermission);
    }


    @Override
    public String toString() {
        return "CloudMessage{" +
                "opCode=" + opCode +
                ", mSequence=" + mSequence +
                ", mType=" + mType +
                ", data='" + data + '\'' +
                ", list=" + list +
                ", sendMessageDataList=" + sendMessageDataList +
                ", iotId='" + iotId + '\'' +
                ", productId=" + productId +
                ", mErrorMessage=" + mErrorMessage +
                ", expire=" + expire +
                ", mTimeoutMillis=" + mTimeoutMillis +
                ", mRepeatTime=" + mRepeatTime +
                '}';
    }

    public static CloudMessage createErrorMessage(ErrorMessage errorMessage) {
        // Builds a type-4176 message with product 0, an empty iotId, an empty payload and the
        // given error. 4176 is one of the global types.
        int opCode = CloudMessageType.type2OPCode(4176);
        return new CloudMessage(0, "", opCode, "", 4176, errorMessage);
    }

    /**
     * For incoming data: reuses the sequence the caller supplies, so the message can equal the
     * request it answers.
     */
    public static CloudMessage createRevMessage(int productId, String iotDeviceId, int type, String json, int sequence) {
        int opCode = CloudMessageType.type2OPCode(type);
        return new CloudMessage(productId, iotDeviceId, opCode, json, type, sequence);
    }

    public static CloudMessage create(int productId, String iotId, int type, String json) {
        int opCode = CloudMessageType.type2OPCode(type);
        return new CloudMessage(productId, iotId, opCode, json, type);
    }


    public static CloudMessage create(int productId, String iotId, int type, String json, ErrorMessage errorMessage) {
        int opCode = CloudMessageType.type2OPCode(type);
        return new CloudMessage(productId, iotId, opCode, json, type, errorMessage);
    }

    public void setErrorMessage(ErrorMessage e) {
        mErrorMessage = e;
    }

    public void setType(int type) {
        mType = type;
    }

    @Override
    protected CloudMessage clone() throws CloneNotSupportedException {
        return (CloudMessage) super.clone();
    }

    /**
     * 响应
     */
    public boolean isRsponseMessage(CloudMessage message) {
        // Maps each request type to the reply type or types that answer it. For example, a 4098
        // request is answered by 4145 or 4152, and a 4101 request by 4148. Any other request type,
        // including 4102, matches nothing. Sequence is not compared here.
        boolean result = false;

        switch (mType) {
            case 4097:
                result = 4147 == message.getType();
                break;
            case 4098:
                result = 4145 == message.getType() ||
                        4152 == message.getType();
                break;
            case 4099:
                result = 4149 == message.getType();
                break;
            case 4100:
                result = 4150 == message.getType();
                break;
            case 4101:
                result = 4148 == message.getType();
                break;
            case 4103:
                result = 4153 == message.getType();
                break;
        }
        return result;
    }



    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CloudMessage message = (CloudMessage) o;

        // Only the sequence counts, so two messages of different types but with the same sequence
        // are equal, and a HashSet keeps just one of them.
        return mSequence == message.mSequence;

    }

    @Override
    public int hashCode() {
        return mSequence;
    }

    public boolean isValid() {
        // A message with no error object is treated as invalid. The success constructors always
        // set one, but the constructor that takes an error, setErrorMessage and Parcel reading can
        // leave it null.
        return mErrorMessage != null;
    }
}
