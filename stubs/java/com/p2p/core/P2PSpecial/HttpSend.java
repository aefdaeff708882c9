/*
 * Stand-in for the Gwell P2P camera SDK's account requests (com.p2p.core.P2PSpecial.HttpSend),
 * which no registry serves. They are real HTTP requests: this class hands them to the project's
 * own HTTP layer (com.cydara.http.HttpMethods: Retrofit to the hosts of ServicePath). The layer
 * needs a context: HttpMethods.initContext, or else the one P2PHandler.p2pInit was given.
 */
package com.p2p.core.P2PSpecial;

import android.content.Context;

import com.cydara.entity.DeviceBindMasterResult;
import com.cydara.entity.HttpResult;
import com.cydara.entity.LoginResult;
import com.cydara.http.HttpMethods;
import com.cydara.request.MasterDeviceSync;
import com.cydara.subscribers.ProgressSubscriber;
import com.cydara.subscribers.SubscriberListener;
import com.p2p.core.MediaPlayer;

public class HttpSend {

    private static final HttpSend INSTANCE = new HttpSend();

    public static HttpSend getInstance() {
        return INSTANCE;
    }

    public void login(String account, String password, SubscriberListener<? super LoginResult> listener) {
        if (ready(listener)) {
            HttpMethods.getInstance().login(account, password, listener);
        }
    }

    public void register(String version, String email, String countryCode, String phone, String password,
                         String repeatPassword, String smsCode, String flag, SubscriberListener<? super HttpResult> listener) {
        if (ready(listener)) {
            HttpMethods.getInstance().register(version, email, countryCode, phone, password, repeatPassword,
                    smsCode, flag, listener);
        }
    }

    /** option "1" logs in, "3" creates the account tied to unionId. */
    public void ThirdLogin(String option, String unionId, String user, String password, String storeId,
                           String appOs, SubscriberListener<? super LoginResult> listener) {
        if (ready(listener)) {
            HttpMethods.getInstance().thirdLogin(option, unionId, user, password, storeId, appOs, listener);
        }
    }

    public void deviceBindMaster(MasterDeviceSync request, SubscriberListener<? super DeviceBindMasterResult> listener) {
        if (ready(listener)) {
            HttpMethods.getInstance().deviceBindMaster(request, listener);
        }
    }

    private static boolean ready(SubscriberListener<?> listener) {
        if (HttpMethods.getInstance().getContext() == null) {
            Context sdk = MediaPlayer.mContext;
            if (sdk != null) {
                HttpMethods.getInstance().initContext(sdk);
            }
        }
        if (HttpMethods.getInstance().getContext() == null) {
            if (listener != null) {
                listener.onError(ProgressSubscriber.CODE_NOT_REACHED,
                        new IllegalStateException("the account requests have no context yet"));
            }
            return false;
        }
        return true;
    }
}
