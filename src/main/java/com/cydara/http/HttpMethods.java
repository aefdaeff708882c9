/*
 * Sends the account-server requests. Each public method calls api to pick its service's hub and
 * hand that hub's current host to HttpSender, then builds the call from the Retrofit interface. It
 * maps the answer through HttpResultFunc and subscribes a ProgressSubscriber that reports to the
 * caller's listener. Every password parameter is sent as its MD5 hex. The singleton's context, its
 * one hub per service and the last-used hub are shared by all callers, so initContext must run
 * before the first request.
 */
package com.cydara.http;

import android.content.Context;

import com.cydara.entity.DeviceBindMasterResult;
import com.cydara.entity.HttpResult;
import com.cydara.entity.LoginResult;
import com.cydara.request.MasterDeviceSync;
import com.cydara.subscribers.HttpResultFunc;
import com.cydara.subscribers.ProgressSubscriber;
import com.cydara.subscribers.SubscriberListener;
import com.cydara.utils.MD5;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The account-server requests (login, registration, third-party login, binding a device), sent
 * with Retrofit to the hosts of ServicePath through HttpSender. Each service keeps its hosts in a
 * ServiceHub: when an answer asks for it (HttpResultFunc), the next request goes to the next host.
 */
public class HttpMethods {

    /** The account server's API (form posts, answers in JSON). */
    public interface Api {
        /**
         * pwd receives the MD5 hex made by login, not the plain text.
         */
        @FormUrlEncoded
        @POST("account/login")
        Observable<LoginResult> login(@Field("user") String user, @Field("pwd") String pwdMd5);

        /**
         * register hashes pwd and repeatPwd separately, so two equal entries give two equal hex
         * strings.
         */
        @FormUrlEncoded
        @POST("account/register")
        Observable<HttpResult> register(@Field("version") String version, @Field("email") String email,
                                        @Field("countryCode") String countryCode, @Field("phone") String phone,
                                        @Field("pwd") String pwdMd5, @Field("repeatPwd") String repeatPwdMd5,
                                        @Field("smsCode") String smsCode, @Field("flag") String flag);

        @FormUrlEncoded
        @POST("account/thirdLogin")
        Observable<LoginResult> thirdLogin(@Field("option") String option, @Field("unionId") String unionId,
                                           @Field("user") String user, @Field("pwd") String pwdMd5,
                                           @Field("storeId") String storeId, @Field("appOs") String appOs);

        /**
         * forceBind goes as a plain int form field, taken unchanged from MasterDeviceSync.
         */
        @FormUrlEncoded
        @POST("device/bindMaster")
        Observable<DeviceBindMasterResult> deviceBindMaster(@Field("deviceInfo") String deviceInfo,
                                                            @Field("secretKey") String secretKey,
                                                            @Field("forceBind") int forceBind,
                                                            @Field("lastUpgradeFlag") String lastUpgradeFlag);
    }

    /** The hosts of one service (ServicePath.*) and the one in use. */
    public static class ServiceHub {
        /**
         * Service id this hub belongs to; also its key in the hubs map.
         */
        private final int mark;
        /**
         * Private copy of the host list, so later changes to the list passed in never move this
         * hub.
         */
        private final List<String> paths;
        /**
         * Position of the host in use; starts at 0 and stays within 0 to size minus 1.
         */
        private int index;

        ServiceHub(int mark, List<String> paths) {
            this.mark = mark;
            // A null list gives an empty hub, whose getPath returns null.
            this.paths = paths == null ? new ArrayList<String>() : new ArrayList<String>(paths);
        }

        public int getMark() {
            return mark;
        }

        /** The host in use failed: the next request uses the next host. */
        public synchronized void addRunedPath() {
            // An empty hub has nothing to advance, and the modulo below would divide by zero.
            if (!paths.isEmpty()) {
                // Wraps around: with three hosts the index goes 0, 1, 2, then back to 0.
                index = (index + 1) % paths.size();
            }
        }

        public synchronized String getPath() {
            // Null when the hub has no hosts; otherwise the host at index, read under the same
            // lock that advances it.
            return paths.isEmpty() ? null : paths.get(index);
        }
    }

    private static class Holder {
        private static final HttpMethods INSTANCE = new HttpMethods();
    }

    public static HttpMethods getInstance() {
        return Holder.INSTANCE;
    }

    private Context context;
    private boolean senderReady;
    /**
     * One hub per service id, made on first use and then reused, so a switch of host lasts across
     * requests.
     */
    private final Map<Integer, ServiceHub> hubs = new HashMap<>();
    /**
     * Hub of the service the latest request went to; set by api.
     */
    private ServiceHub serviceHub;
    /**
     * Shared by all requests; each getMD5ofStr call takes its own MessageDigest and keeps no
     * state.
     */
    private final MD5 md5 = new MD5();

    public void initContext(Context context) {
        // The long-lived singleton keeps the application context when there is one, not the
        // context passed in.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }

    /** The hosts of the service the last request went to. */
    public synchronized ServiceHub getServiceHub() {
        // Before any request, this falls back to the CLOUD_LINKS_SERVICE hub, the service every
        // request in this class uses.
        if (serviceHub == null) {
            serviceHub = hub(ServicePath.CLOUD_LINKS_SERVICE);
        }
        return serviceHub;
    }

    private synchronized ServiceHub hub(int mark) {
        ServiceHub hub = hubs.get(mark);
        if (hub == null) {
            // ServicePath gives the host list once per service, and the hub keeps its own copy.
            hub = new ServiceHub(mark, ServicePath.getInstance().getPaths(mark));
            hubs.put(mark, hub);
        }
        return hub;
    }

    private Api api(int mark) {
        synchronized (this) {
            // Fails at once: without initContext there is no context to give HttpSender.
            if (context == null) {
                throw new IllegalStateException("HttpMethods.initContext was not called");
            }
            // HttpSender gets the context only once, on the first request; senderReady guards
            // against repeats under this lock.
            if (!senderReady) {
                senderReady = true;
                HttpSender.getInstance().initContext(context);
            }
            // Records the hub so getServiceHub reports the service of this request.
            serviceHub = hub(mark);
        }
        // The hub's current host goes to HttpSender before its Retrofit is taken, so the Api below
        // is built after the switch.
        HttpSender.getInstance().cutoverService(serviceHub.getPath());
        return HttpSender.getInstance().getRetrofit().create(Api.class);
    }

    public void login(String user, String pwd, SubscriberListener<? super LoginResult> listener) {
        // TYPE_LOGIN tells HttpResultFunc this is a login answer; the password is hashed here,
        // before it leaves.
        Observable<LoginResult> o = api(ServicePath.CLOUD_LINKS_SERVICE).login(user, md5.getMD5ofStr(pwd))
            .map(new HttpResultFunc<LoginResult>(HttpResultFunc.TYPE_LOGIN));
        HttpSender.getInstance().toSubscribe(o, new ProgressSubscriber<LoginResult>(listener));
    }

    public void register(String version, String email, String countryCode, String phone, String pwd,
                         String repeatPwd, String smsCode, String flag, SubscriberListener<? super HttpResult> listener) {
        Observable<HttpResult> o = api(ServicePath.CLOUD_LINKS_SERVICE)
            .register(version, email, countryCode, phone, md5.getMD5ofStr(pwd), md5.getMD5ofStr(repeatPwd), smsCode, flag)
            .map(new HttpResultFunc<HttpResult>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(o, new ProgressSubscriber<HttpResult>(listener));
    }

    /**
     * Login (option "1") or creation (option "3") of an account tied to another identity
     * (unionId, e.g. the phone's id).
     */
    public void thirdLogin(String option, String unionId, String user, String pwd, String storeId, String appOs,
                           SubscriberListener<? super LoginResult> listener) {
        // Option "1" (login) is mapped as a login answer; any other option, such as "3", as an
        // ordinary one.
        int type = "1".equals(option) ? HttpResultFunc.TYPE_LOGIN : HttpResultFunc.TYPE_ORDINARY;
        Observable<LoginResult> o = api(ServicePath.CLOUD_LINKS_SERVICE)
            .thirdLogin(option, unionId, user, md5.getMD5ofStr(pwd), storeId, appOs)
            .map(new HttpResultFunc<LoginResult>(type));
        HttpSender.getInstance().toSubscribe(o, new ProgressSubscriber<LoginResult>(listener));
    }

    public void deviceBindMaster(MasterDeviceSync request, SubscriberListener<? super DeviceBindMasterResult> listener) {
        // Every field comes from the request object; deviceInfo is encoded by
        // MasterDeviceSync.getDeviceInfo at this moment.
        Observable<DeviceBindMasterResult> o = api(ServicePath.CLOUD_LINKS_SERVICE)
            .deviceBindMaster(request.getDeviceInfo(), request.getSecretKey(), request.getForceBind(),
                request.getLastUpgradeFlag())
            .map(new HttpResultFunc<DeviceBindMasterResult>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(o, new ProgressSubscriber<DeviceBindMasterResult>(listener));
    }
}
