/*
 * Holds the process-wide SDK singleton and its static entry points. An init method builds the
 * QLCloudSDKImpl instance, wires the error uploader into ApiRequest and resolves credentials, then
 * loads the encrypted cached user and product list on a Worker. The cached user and product IDs
 * drive the MQTT service, which is started or told to subscribe through intents. Logout clears
 * both memory and preferences, then notifies a registered listener on the main thread. Manager
 * getters lazily create one async and one sync instance of each manager type, and the accessors
 * that read user, product or context state dereference instance, so one of the init methods must
 * run first.
 */
package com.cyviren.cloud.sdk.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;

import cn.jpush.android.api.JPushInterface;

import com.cyviren.cloud.sdk.async.Worker;
import com.cyviren.cloud.sdk.bean.CloudMessage;
import com.cyviren.cloud.sdk.bean.EncryptData;
import com.cyviren.cloud.sdk.bean.Product;
import com.cyviren.cloud.sdk.bean.User;
import com.cyviren.cloud.sdk.callback.INeedLoginListener;
import com.cyviren.cloud.sdk.util.CloudPrefs;
import com.cyviren.cloud.sdk.util.HexUtils;
import com.cyviren.cloud.sdk.util.KeyStoreCrypto;
import com.cyviren.cloud.sdk.util.CloudLog;
import com.cyviren.cloud.sdk.util.AppVersionUtils;
import com.cyviren.cloud.sdk.util.SdkErrorDatabase;
import com.cyviren.cloud.sdk.util.ErrorUploader;
import com.cyviren.cloud.sdk.util.Base64Serializer;

import java.util.ArrayList;
import java.util.Set;

/**
 * SDK初始化接口
 */

public abstract class QLCloudSDK {
    /**
     * Volatile so the double-checked locking in the init methods publishes a fully assigned
     * instance to other threads; it is set once and never reset to null.
     */
    @SuppressLint("StaticFieldLeak")
    protected static volatile QLCloudSDK instance;
    /**
     * Async manager singletons, each created on first get; each shares its lock class with the
     * sync field of the same type below.
     */
    protected static volatile UserManager userManager;
    protected static volatile DeviceManager deviceManager;
    protected static volatile DataManager dataManager;
    protected static volatile GroupManager groupManager;
    protected static volatile RoomManager roomManager;
    protected static volatile OTAManager otaManager;
    /**
     * Sync variants, built with true where the plain getters pass false.
     */
    protected static volatile UserManager syncUserManager;
    protected static volatile DeviceManager syncDeviceManager;
    protected static volatile DataManager syncDataManager;
    protected static volatile GroupManager syncGroupManager;
    protected static volatile RoomManager syncRoomManager;
    protected static volatile OTAManager syncOtaManager;

    protected static String appVersion;
    /**
     * Computed from the application flags during init; false until then.
     */
    private static boolean debugMode;
    /**
     * Created during init and handed to ApiRequest; null before init.
     */
    private static ErrorUploader sdkError;
    private static INeedLoginListener needLoginListener;
    /**
     * Set only by initWithPush; it gates app-location fetching and tag binding.
     */
    private static volatile boolean pushEnabled;

    /**
     * Derived at class load: tag is "com.cyviren.cloud.sdk", the permission suffix is
     * ".permission.QLCLOUD_MESSAGE" and the action is
     * "com.cyviren.cloud.sdk.intent.MESSAGE_RECEIVED".
     */
    private static final String tag = getCompanyPackageName();
    private static final String messagePermissionSuffix = ".permission." + getCompanyCloudName() + "_MESSAGE";
    private static final String messageAction = getCompanyPackageName() + ".intent.MESSAGE_RECEIVED";
    /**
     * Bound to the main looper so notifyNeedLogin delivers the listener callback on the UI thread,
     * whichever thread calls it.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected Context context;
    protected String appId;
    protected String appToken;
    protected volatile User user;
    /**
     * Replaced wholesale, never mutated in place here; productIdList is rebuilt from productList
     * by loadProducts or set separately through setProductIdList.
     */
    private volatile ArrayList<Product> productList;
    private volatile ArrayList<Integer> productIdList;

    /**
     * 初始化SDK
     *
     * @param context  应用上下文
     * @param appId    AppId
     * @param appToken AppToken
     */
    @Keep
    public static void init(Context context, String appId, String appToken) {
        // Double-checked locking: only the first of any concurrent calls builds the SDK; later
        // calls, even with other credentials, change nothing.
        if (instance == null) {
            synchronized (QLCloudSDK.class) {
                if (instance == null) {
                    // The error database and ApiRequest are prepared before the instance exists;
                    // applyCredentials needs the instance, and loadCachedData must come after it
                    // because its work reads instance fields.
                    new SdkErrorDatabase(context).getReadableDatabase().close();
                    sdkError = new ErrorUploader(context);
                    ApiRequest.setContext(context);
                    ApiRequest.setSdkError(sdkError);
                    ApiRequest.init(context);
                    instance = new QLCloudSDKImpl(context);
                    debugMode = isDebuggable(context);
                    instance.applyCredentials(appId, appToken);
                    loadCachedData();
                    appVersion = AppVersionUtils.getVersionName(context);
                }
            }
        }
    }

    @Deprecated
    @Keep
    public static void notCall(Context context) {
        // Same setup as init, but applyCredentials is never called, so appId and appToken stay
        // null until setAppIdAndToken runs.
        if (instance == null) {
            synchronized (QLCloudSDK.class) {
                if (instance == null) {
                    new SdkErrorDatabase(context).getReadableDatabase().close();
                    sdkError = new ErrorUploader(context);
                    ApiRequest.setContext(context);
                    ApiRequest.setSdkError(sdkError);
                    ApiRequest.init(context);
                    instance = new QLCloudSDKImpl(context);
                    debugMode = isDebuggable(context);
                    loadCachedData();
                    appVersion = AppVersionUtils.getVersionName(context);
                }
            }
        }
    }

    @Deprecated
    @Keep
    public static void setAppIdAndToken(String appId, String appToken) {
        // Requires a prior init or notCall, since instance is dereferenced directly; empty values
        // fall back to manifest meta-data inside applyCredentials.
        instance.applyCredentials(appId, appToken);
    }

    @Keep
    public static void initWithPush(Context context, String appId, String appToken) {
        if (instance == null) {
            synchronized (QLCloudSDK.class) {
                if (instance == null) {
                    // The instance is created first here because saveRegistrationId reads
                    // instance.context and writes the registration ID into the instance.
                    instance = new QLCloudSDKImpl(context);
                    pushEnabled = true;
                    // JPush is initialised before its registration ID is read; that ID may be
                    // empty at this point, in which case the stored one is used.
                    JPushInterface.init(context);
                    saveRegistrationId(JPushInterface.getRegistrationID(context));
                    new SdkErrorDatabase(context).getReadableDatabase().close();
                    sdkError = new ErrorUploader(context);
                    ApiRequest.setContext(context);
                    ApiRequest.setSdkError(sdkError);
                    ApiRequest.init(context);
                    debugMode = isDebuggable(context);
                    instance.applyCredentials(appId, appToken);
                    loadCachedData();
                    appVersion = AppVersionUtils.getVersionName(context);
                }
            }
        }
    }

    private static void saveRegistrationId(String regId) {
        // An empty ID from JPush falls back to the value stored in CloudPrefs, while a non-empty
        // one overwrites it; the instance only ever receives a non-empty ID, so with nothing
        // stored its regId stays unset.
        if (HexUtils.isEmptyString(regId)) {
            regId = CloudPrefs.getRegId(instance.context);
        } else {
            CloudPrefs.putRegId(instance.context, regId);
        }
        if (!HexUtils.isEmptyString(regId)) {
            instance.setRegId(regId);
        }
    }

    /**
     * 加载本地数据
     */
    private static void loadCachedData() {
        // User is loaded before products inside the Worker; an exception from decrypting or
        // deserializing either one routes to onError.
        new Worker(new Worker.Work() {
            @Override public void execute() {
                loadUser(getContext());
                loadProducts(getContext());
            }

            // On success, location sync runs first (push only), then the MQTT service is asked to
            // subscribe to the cached product IDs, and finally it is started plainly.
            @Override public void onSuccess() {
                CloudLog.error(instance.productIdList + "");
                syncPushLocation();
                restoreProductMqtt();
                startMqttService();
            }

            // A failed load wipes the in-memory session and the stored preferences, so the app
            // comes up logged out; the MQTT service is still started.
            @Override public void onError(Exception ex) {
                QLCloudSDK.clearSession();
                CloudPrefs.clear(QLCloudSDK.getContext());
                startMqttService();
            }
        }).execute();
    }

    private static void loadProducts(Context context) {
        // Reads the "product" entry as EncryptData, decrypts it to a string and deserializes that
        // string into the product list.
        String json = KeyStoreCrypto.getInstance(context).decrypt((EncryptData) CloudPrefs.getObject(getContext(), "product"));
        instance.productList = (ArrayList<Product>) Base64Serializer.deserialize(json);
        // The ID list is always recreated, so with no stored products it becomes empty rather than
        // null; products with IDs 5 and 9 yield [5, 9].
        instance.productIdList = new ArrayList<>();
        if (instance.productList != null) {
            for (Product product : instance.productList) {
                instance.productIdList.add(product.productId);
            }
        }
    }

    private static void loadUser(Context context) {
        String json = KeyStoreCrypto.getInstance(context).decrypt((EncryptData) CloudPrefs.getObject(getContext(), "user"));
        // Products are not reloaded here; callers pair loadUser with loadProducts to keep the two
        // in step.
        instance.user = (User) Base64Serializer.deserialize(json);
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static Context getContext() {
        return instance.context;
    }

    @Keep
    public static QLCloudSDK getInstance() {
        // Unlike the other accessors, this fails with a descriptive NullPointerException before
        // init.
        if (instance == null) {
            throw new NullPointerException("CloudSDK instance is null");
        }
        return instance;
    }

    /**
     * 通过判断当前的ApplicationInfo数据判断app是否以debug模式运行
     *
     * @param context Context
     * @return boolean
     */
    private static boolean isDebuggable(Context context) {
        boolean debuggable = false;
        try {
            // Tests bit value 2 of ApplicationInfo.flags; an exception while reading the flags
            // leaves the result false.
            if ((context.getApplicationInfo().flags & 2) != 0) {
                debuggable = true;
            }
        } catch (Exception ex) {
        }
        return debuggable;
    }

    public static String getAppId() {
        return instance.appId;
    }

    public static String getAppToken() {
        return instance.appToken;
    }

    @Keep
    public static UserManager getUserManager() {
        if (userManager == null) {
            // Each manager getter uses double-checked locking on its interface's class object; the
            // volatile field makes the constructed manager visible once it is assigned.
            synchronized (UserManager.class) {
                if (userManager == null) {
                    userManager = new UserManagerImpl(false);
                }
            }
        }
        return userManager;
    }

    @Keep
    public static DeviceManager getDeviceManager() {
        if (deviceManager == null) {
            synchronized (DeviceManager.class) {
                if (deviceManager == null) {
                    deviceManager = new CloudDeviceManager(false);
                }
            }
        }
        return deviceManager;
    }

    @Keep
    public static DataManager getDataManager() {
        if (dataManager == null) {
            synchronized (DataManager.class) {
                if (dataManager == null) {
                    dataManager = new DataApi(false);
                }
            }
        }
        return dataManager;
    }

    @Keep
    public static GroupManager getGroupManager() {
        if (groupManager == null) {
            synchronized (GroupManager.class) {
                if (groupManager == null) {
                    groupManager = new GroupApi(false);
                }
            }
        }
        return groupManager;
    }

    @Keep
    public static RoomManager getRoomManager() {
        if (roomManager == null) {
            synchronized (RoomManager.class) {
                if (roomManager == null) {
                    roomManager = new RoomApi(false);
                }
            }
        }
        return roomManager;
    }

    @Keep
    public static OTAManager getOTAManager() {
        if (otaManager == null) {
            synchronized (OTAManager.class) {
                if (otaManager == null) {
                    otaManager = new OTAApi(false);
                }
            }
        }
        return otaManager;
    }

    @Keep
    public static UserManager getSyncUserManager() {
        if (syncUserManager == null) {
            synchronized (UserManager.class) {
                if (syncUserManager == null) {
                    syncUserManager = new UserManagerImpl(true);
                }
            }
        }
        return syncUserManager;
    }

    @Keep
    public static DeviceManager getSyncDeviceManager() {
        if (syncDeviceManager == null) {
            synchronized (DeviceManager.class) {
                if (syncDeviceManager == null) {
                    syncDeviceManager = new CloudDeviceManager(true);
                }
            }
        }
        return syncDeviceManager;
    }

    @Keep
    public static DataManager getSyncDataManager() {
        if (syncDataManager == null) {
            synchronized (DataManager.class) {
                if (syncDataManager == null) {
                    syncDataManager = new DataApi(true);
                }
            }
        }
        return syncDataManager;
    }

    @Keep
    public static GroupManager getSyncGroupManager() {
        if (syncGroupManager == null) {
            synchronized (GroupManager.class) {
                if (syncGroupManager == null) {
                    syncGroupManager = new GroupApi(true);
                }
            }
        }
        return syncGroupManager;
    }

    @Keep
    public static RoomManager getSyncRoomManager() {
        if (syncRoomManager == null) {
            synchronized (RoomManager.class) {
                if (syncRoomManager == null) {
                    syncRoomManager = new RoomApi(true);
                }
            }
        }
        return syncRoomManager;
    }

    @Keep
    public static OTAManager getSyncOTAManager() {
        if (syncOtaManager == null) {
            synchronized (OTAManager.class) {
                if (syncOtaManager == null) {
                    syncOtaManager = new OTAApi(true);
                }
            }
        }
        return syncOtaManager;
    }

    public static User getUser() {
        // A missing or empty user triggers a reload of both user and products from encrypted
        // storage; failures are swallowed, so the result can still be null.
        if (instance.user == null || instance.user.isNull()) {
            try {
                loadUser(getContext());
                loadProducts(getContext());
            } catch (Exception ex) {
            }
        }
        return instance.user;
    }

    public static int getUserId() {
        if (instance.user == null || instance.user.isNull()) {
            try {
                loadUser(getContext());
                loadProducts(getContext());
            } catch (Exception ex) {
            }
        }
        // Returns 0 when no user could be loaded.
        return instance != null && instance.user != null ? instance.user.userId : 0;
    }

    public static String getUserToken() {
        if (instance.user == null || instance.user.isNull()) {
            try {
                loadUser(getContext());
                loadProducts(getContext());
            } catch (Exception ex) {
            }
        }
        // Returns an empty string when no user could be loaded.
        return instance != null && instance.user != null ? instance.user.userToken : "";
    }

    public static ErrorUploader getSDKError() {
        return sdkError;
    }

    public static void sendShared(int productId, int shareId) {
        sendShared(productId, String.valueOf(shareId));
    }

    public static void sendShared(int productId, String json) {
        Context context = getContext();
        // Wraps the payload with the product ID, fixed type code 4102 and an empty last argument,
        // then sends it with the SDK context; the int overload passes the share ID as its decimal
        // string.
        CloudMessage msg = CloudMessage.create(productId, json, 4102, "");
        msg.send(context);
    }

    /**
     * 是否应该登录
     *
     * @return boolean
     */
    public static boolean isNeedLogin() {
        // Always rereads storage rather than trusting the in-memory user, so a session cleared by
        // another path is noticed; any load failure counts as needing login.
        boolean needLogin = true;
        try {
            loadUser(getContext());
            loadProducts(getContext());
            if (instance.user != null && !instance.user.isNull()) {
                needLogin = false;
            }
        } catch (Exception ex) {
        }
        return needLogin;
    }

    public static void setNeedLoginListener(INeedLoginListener needLoginListener) {
        QLCloudSDK.needLoginListener = needLoginListener;
    }

    static void notifyNeedLogin() {
        mainHandler.post(new Runnable() {
            @Override public void run() {
                // The listener is read when the runnable runs, not when it is posted, so whichever
                // listener is current at delivery is called, and nothing happens if it was
                // cleared.
                INeedLoginListener listener = needLoginListener;
                if (listener != null) {
                    listener.onNeedLogin(getContext());
                }
            }
        });
    }

    static void startMqttService() {
        Intent intent = new Intent(QLCloudSDK.getContext(), MQTTService.class);
        QLCloudSDK.getContext().startService(intent);
    }

    static void stopMqttService() {
        Intent intent = new Intent(QLCloudSDK.getContext(), MQTTService.class);
        // Stopping is done by sending the same service a start intent carrying type 7; the service
        // decides what that code does.
        intent.putExtra("type", 7);
        QLCloudSDK.getContext().startService(intent);
    }

    private static void syncPushLocation() {
        if (pushEnabled) {
            instance.fetchAppLocation();
        }
    }

    private static void restoreProductMqtt() {
        QLCloudSDK.startProductMqtt(QLCloudSDK.getInstance().productIdList);
    }

    static void startProductMqtt(ArrayList<Integer> productIdList) {
        Intent intent = new Intent(QLCloudSDK.getContext(), MQTTService.class);
        // Type 4097 together with the product ID list asks the service to handle product
        // subscriptions; a null list is passed through unchanged.
        intent.putExtra("type", 4097);
        intent.putIntegerArrayListExtra("productIdList", productIdList);
        QLCloudSDK.getContext().startService(intent);
    }

    /**
     * 用户登出
     */
    public static void logout() {
        // Memory and preferences are cleared before the listener is posted, so a listener that
        // calls isNeedLogin gets true.
        QLCloudSDK.clearSession();
        CloudPrefs.clear(QLCloudSDK.getContext());
        QLCloudSDK.stopMqttService();
        QLCloudSDK.notifyNeedLogin();
    }

    private static void clearSession() {
        instance.user = null;
        instance.productList = null;
        instance.productIdList = null;
    }

    /**
     * 更新本地的user
     *
     * @param user user
     */
    static void setUser(User user) {
        instance.user = user;

        // Setting a user refreshes the app location when push is enabled, so later tag binding can
        // include the province.
        syncPushLocation();
    }

    /**
     * 更新本地的productList
     *
     * @param productList productList
     */
    static void setProductList(ArrayList<Product> productList) {
        instance.productList = productList;
    }

    /**
     * 更新本地的productIdList
     *
     * @param productIdList productIdList
     */
    static void setProductIdList(ArrayList<Integer> productIdList) {
        QLCloudSDK.instance.productIdList = productIdList;
        // Product subscriptions are restarted only when a real user is logged in and the new list
        // holds at least one ID; a null or empty list just replaces the field.
        if (instance.user != null && !instance.user.isNull()
                && instance.productIdList != null && instance.productIdList.size() > 0
                ) {
            restoreProductMqtt();
        }
    }

    public static ArrayList<Integer> getProductIdList() {

        return instance.productIdList;
    }

    public static ArrayList<Product> getProductList() {
        return instance.productList;
    }

    /**
     * Hooks implemented by QLCloudSDKImpl: setRegId stores the push ID, applyCredentials resolves
     * appId and appToken, and fetchAppLocation and bindTags serve push tagging.
     */
    protected abstract void setRegId(String regId);

    protected abstract void applyCredentials(String appId, String appToken);

    protected abstract void fetchAppLocation();

    protected abstract void bindTags(Set<String> tags);

    public static void registerDeviceLocation(Set<String> tags) {
        // Does nothing unless initWithPush was used; the passed set may gain the province before
        // binding.
        if (pushEnabled) {
            instance.bindTags(tags);
        }
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public static String getTag() {
        return tag;
    }

    public static String getMessagePermissionSuffix() {
        return messagePermissionSuffix;
    }

    public static String getMessageAction() {
        return messageAction;
    }

    public static String getCompanyCloudName() {
        return "QLCLOUD";
    }

    public static String getCompanyPackageName() {
        return "com.cyviren.cloud.sdk";
    }

    /**
     * Setting "cloud.dispatch.address" ("host:port", a Java system property): the dispatch host
     * that gives the MQTT broker's address; without it dispatch.cloud.example:8990.
     */
    public static final String DISPATCH_SETTING = "cloud.dispatch.address";

    public static String getDispenseIp() {
        String address = System.getProperty(DISPATCH_SETTING, "");
        // Host is everything before the last colon, trimmed; with no colon, or only a leading one,
        // the default host is returned, so "name:9000" gives "name".
        return address.lastIndexOf(':') > 0 ? address.substring(0, address.lastIndexOf(':')).trim() : "dispatch.cloud.example";
    }

    public static int getDispensePort() {
        String address = System.getProperty(DISPATCH_SETTING, "");
        // Port is the trimmed text after the last colon parsed as an int, so "name:9000" gives
        // 9000; a non-numeric port throws NumberFormatException, and without a usable colon 8990
        // is returned.
        return address.lastIndexOf(':') > 0 ? Integer.parseInt(address.substring(address.lastIndexOf(':') + 1).trim()) : 8990;
    }

    public static String getSdkVersion() {
        return "2.0.2";
    }
}
