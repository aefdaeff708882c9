/*
 * Drives a device firmware upgrade and reports the outcome to an OTAListener. startOTAUpgrade
 * sends the OTA command, and then a main-thread Handler asks the OTA manager for the result,
 * asking again 2000 ms after each error. A delayed runnable ends the attempt at the timeout.
 * mGeneration ties each reply to the attempt that sent it: stop(), a new start and the timeout all
 * bump it, so replies from an ended attempt are dropped.
 */
package com.cyviren.cloud.sdk.bean;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cyviren.cloud.sdk.api.DeviceController;
import com.cyviren.cloud.sdk.api.OTAApi;
import com.cyviren.cloud.sdk.api.QLCloudSDK;
import com.cyviren.cloud.sdk.callback.ISDKCallback;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public class OTAInfo implements Parcelable, Serializable {
    private static final long serialVersionUID = 2440529546479729054L;

    private static final int MESSAGE_CHECKOTA = 0;
    private static final int MESSAGE_TIMEOUT = 1;
    private static final int DEFAULT_TIMEMILLIS = 2000;

    public String newMCUVersion;
    public String iotId;

    /**
     * Parceled and serialized, unlike the transient handler, listener and generation.
     */
    private long mTimeoutMillis;
    private transient OTAListener mListener;
    /**
     * Declared volatile so an increment made on one thread is seen by callbacks reading it on
     * another.
     */
    private transient volatile int mGeneration;

    // 每2秒查询一次升级结果，直到成功或超时
    private transient Handler mHandler = createHandler();

    private Handler createHandler() {
        return new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Records the attempt number when the request is made. Every message is treated as a
            // check, whatever its what value.
            final int generation = mGeneration;
            OTAApi otaApi = (OTAApi) QLCloudSDK.getOTAManager();
            otaApi.upgradeDeviceOTA(iotId, newMCUVersion, new ISDKCallback() {
                @Override
                public void onSuccess() {
                    if (generation != mGeneration) {
                        return;
                    }
                    // Clearing the queue also removes the pending timeout runnable, so a success
                    // is never followed by a timeout error.
                    mHandler.removeCallbacksAndMessages(null);
                    if (null != mListener) {
                        mListener.onOTASuccess();
                    }
                }

                @Override
                public void onError(ErrorMessage error) {
                    if (generation != mGeneration) {
                        return;
                    }
                    // With a 10000 ms timeout there is room for at most five of these 2000 ms
                    // waits, and fewer once request time is added.
                    mHandler.sendEmptyMessageDelayed(MESSAGE_CHECKOTA, DEFAULT_TIMEMILLIS);
                }
            });
        }
    };
    }

    /**
     * Deserialization skips field initializers and leaves transient fields null, so the handler
     * must be rebuilt here. The listener stays null until the next start.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        mHandler = createHandler();
    }

    public OTAInfo() {
    }

    protected OTAInfo(Parcel in) {
        newMCUVersion = in.readString();
        iotId = in.readString();
        mTimeoutMillis = in.readLong();
    }

    public OTAInfo(String iotid) {
        iotId = iotid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(newMCUVersion);
        dest.writeString(iotId);
        dest.writeLong(mTimeoutMillis);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OTAInfo> CREATOR = new Creator<OTAInfo>() {
        @Override
        public OTAInfo createFromParcel(Parcel in) {
            return new OTAInfo(in);
        }

        @Override
        public OTAInfo[] newArray(int size) {
            return new OTAInfo[size];
        }
    };


    /**
     * Removing queued messages cannot cancel a request already in flight, so the generation bump
     * is what makes its reply be ignored.
     */
    public void stop() {
        mGeneration++;
        mHandler.removeCallbacksAndMessages(null);
    }

    public void startOTAUpgrade(DeviceController controller, long timeoutMills, OTAListener listener) {
        // 防止重复调用
        mGeneration++;
        // Cancels the previous attempt's pending check and timeout runnable.
        mHandler.removeCallbacksAndMessages(null);
        mTimeoutMillis = timeoutMills;
        mListener = listener;
        controller.sendOTACommand();
        mHandler.sendEmptyMessage(MESSAGE_CHECKOTA);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Ends the attempt the same way stop() does, then reports code -2001.
                mGeneration++;
                mHandler.removeCallbacksAndMessages(null);
                if (mListener != null) {
                    mListener.onOTAError(ErrorMessage.create(-2001, "timeout"));
                }
            }
        }, mTimeoutMillis);
    }

    /**
     * 是否有新版本
     */
    public boolean hasNewVersion() {
        // TextUtils.isEmpty is true for both null and "".
        return !TextUtils.isEmpty(newMCUVersion);
    }

    @Override
    public String toString() {
        return "OTAInfo{" +
                "newMCUVersion='" + newMCUVersion + '\'' +
                '}';
    }

    public interface OTAListener {
        /**
         * OTA成功
         */
        void onOTASuccess();

        /**
         * OTA 失败
         */
        void onOTAError(ErrorMessage error);
    }

}
