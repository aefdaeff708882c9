package com.cyviren.cloud.sdk.api;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cyviren.cloud.sdk.bean.CloudDevice;
import com.cyviren.cloud.sdk.bean.CloudMessage;
import com.cyviren.cloud.sdk.bean.ErrorMessage;
import com.cyviren.cloud.sdk.callback.ICallback;
import com.cyviren.cloud.sdk.callback.ISDKCallback;
import com.smart.yijiasmarthouse.testing.Hosts;

import cloud.CloudStandIn;
import cloud.IotCloud;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs the cloud SDK against the IoT platform stand-in (Hosts.cloud().iotCloud): a platform set
 * up with one app and two products, the SDK started for each test (its static state from an
 * earlier test dropped first), accounts and devices with fresh names, and the SDK's MQTT service
 * run as Android would run it.
 */
final class SdkTesting {
    static final String APP_ID = "yijia-app";
    static final String APP_TOKEN = "yijia-app-token";
    /** A smart plug: "switch" (bool, reported and issued), "power" (float, reported). */
    static final int PLUG = 7001;
    /** A lamp: "light" (bool, reported and issued). */
    static final int LAMP = 7002;
    static final String PASSWORD = "secret-1";

    private static final AtomicInteger serial = new AtomicInteger((int) (System.nanoTime() % 100000));
    private static ServiceController<MQTTService> mqtt;
    private static BroadcastReceiver receiver;

    private SdkTesting() {
    }

    /** The platform, set up with the app and its products; the SDK started on the test's app. */
    static IotCloud start() {
        CloudStandIn cloud = Hosts.cloud();
        // a test of another Robolectric sandbox (another config) may have pointed the proxy
        // settings at its own stand-in since this one started
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(cloud.port()));
        }
        IotCloud iot = cloud.iotCloud;
        iot.addApp(APP_ID, APP_TOKEN, PLUG, LAMP);
        iot.addProduct(PLUG, "Smart plug", "plug-key");
        iot.addDataPoint(PLUG, 1, "switch", "Switch", 1, true, true);
        iot.addDataPoint(PLUG, 2, "power", "Power", 4, true, false);
        iot.addProduct(LAMP, "Lamp", "lamp-key");
        iot.addDataPoint(LAMP, 1, "light", "Light", 1, true, true);
        restart();
        return iot;
    }

    /** The SDK started on the test's app, as each run of the app starts it. */
    static void restart() {
        forgetSdk();
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        QLCloudSDK.init(RuntimeEnvironment.getApplication(), APP_ID, APP_TOKEN);
        // the start reads the stored login on a worker and then asks for the MQTT service
        Hosts.waitFor("the SDK's start", () -> startedMqtt() != null);
    }

    /** A fresh phone number. */
    static String phone() {
        return "139" + String.format("%08d", serial.incrementAndGet());
    }

    /** A fresh device of the product, made at the platform; returns it as the app would know it. */
    static CloudDevice device(IotCloud iot, int productId) {
        String iotId = "QL" + productId + "-" + serial.incrementAndGet();
        iot.addDevice(productId, iotId, "tk-" + iotId, "a0:b1:c2:00:00:" + String.format("%02x", serial.get() % 256), "1.0");
        iot.setOnline(iotId, true);
        CloudDevice device = new CloudDevice(iotId);
        device.setIotToken("tk-" + iotId);
        device.productId = productId;
        return device;
    }

    /** A user registered (with the SMS code the platform sent) and logged in; returns the phone. */
    static String registered(IotCloud iot) {
        String phone = phone();
        UserManager users = QLCloudSDK.getUserManager();
        Result<Void> code = new Result<>();
        users.getRegisterSMSCode(phone, code);
        code.get("the SMS code");
        Result<Void> register = new Result<>();
        users.userRegister(phone, PASSWORD, iot.smsCode(phone), register);
        register.get("the registration");
        return phone;
    }

    static void bind(CloudDevice device) {
        Result<Object> bind = new Result<>();
        QLCloudSDK.getDeviceManager().bindDevice(device, new com.cyviren.cloud.sdk.callback.IBindDeviceCallback() {
            @Override
            public void onSuccess(com.cyviren.cloud.sdk.bean.BindDeviceInfo result) {
                bind.onSuccess(result);
            }

            @Override
            public void onError(ErrorMessage errorMessage, com.cyviren.cloud.sdk.bean.BindDeviceInfo result) {
                bind.onError(errorMessage);
            }
        });
        bind.get("binding " + device.getIotId());
    }

    /**
     * Runs the SDK's MQTT service as Android would (the SDK only asks for it with startService)
     * and delivers the broadcasts it sends to DeviceController, as an app's receiver does; returns
     * once the service is subscribed to the user's product.
     */
    static void mqttOnline(IotCloud iot, int productId) {
        System.setProperty(QLCloudSDK.DISPATCH_SETTING, iot.startMessaging());
        Application app = RuntimeEnvironment.getApplication();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                DeviceController.onReceive(intent);
            }
        };
        app.registerReceiver(receiver, new IntentFilter(QLCloudSDK.getMessageAction()));
        mqtt = Robolectric.buildService(MQTTService.class).create();
        int userId = QLCloudSDK.getUserId();
        Hosts.waitFor("the app subscribed over MQTT", () -> {
            pump();
            return iot.appSubscribed(userId, productId);
        });
    }

    /**
     * The MQTT service destroyed and created again, as Android runs it once more (its onDestroy
     * starts it again); returns once the new one has connected and subscribed (it broadcasts
     * -607, "MQTT reconnect"), with the old one held only weakly.
     */
    static WeakReference<MQTTService> mqttRestarted() {
        waitFor("the first connect", () -> reconnects() > 0);
        long before = reconnects();
        WeakReference<MQTTService> old = new WeakReference<>(mqtt.get());
        mqtt.destroy();
        mqtt = Robolectric.buildService(MQTTService.class).create();
        waitFor("the new MQTT service connected", () -> reconnects() > before);
        return old;
    }

    private static long reconnects() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .map(i -> i.<CloudMessage>getParcelableExtra("message"))
                .filter(m -> m != null && m.getErrorMessage() != null && m.getErrorMessage().getCode() == -607)
                .count();
    }

    /** Hands the service the intents the SDK started it with since the last call. */
    static void pump() {
        if (mqtt == null) {
            return;
        }
        Intent intent;
        int id = 1;
        while ((intent = startedMqtt()) != null) {
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            mqtt.get().onStartCommand(intent, 0, id++);
        }
    }

    /** Waits for the condition while the MQTT service gets what the SDK sends it. */
    static void waitFor(String what, java.util.concurrent.Callable<Boolean> condition) {
        Hosts.waitFor(what, () -> {
            pump();
            return condition.call();
        });
    }

    private static Intent startedMqtt() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        ComponentName c = next == null ? null : next.getComponent();
        return c != null && c.getClassName().equals(MQTTService.class.getName()) ? next : null;
    }

    /** Stops the MQTT service and its connection, so the next test starts its own; drops the settings. */
    static void stop() throws Exception {
        System.clearProperty(QLCloudSDK.DISPATCH_SETTING);
        System.clearProperty("smartconfig.address");
        System.clearProperty("lan.search.address");
        if (receiver != null) {
            RuntimeEnvironment.getApplication().unregisterReceiver(receiver);
            receiver = null;
        }
        if (mqtt != null) {
            MqttClient client = (MqttClient) staticField(MQTTService.class, "mqttClient").get(null);
            if (client != null) {
                try {
                    client.disconnectForcibly(100, 100);
                    client.close(true);
                } catch (Exception ignored) {
                    // already gone
                }
            }
            staticField(MQTTService.class, "mqttClient").set(null, null);
            staticField(MQTTService.class, "needResubscribe").set(null, true);
            mqtt = null;
        }
        if (BaseService.mHandler != null) {
            BaseService.mHandler.removeCallbacksAndMessages(null);
            BaseService.mHandler = null;
        }
        if (BaseService.mWorkThread != null) {
            BaseService.mWorkThread.quitSafely();
            BaseService.mWorkThread = null;
        }
        forgetSdk();
    }

    /** Drops the SDK's static state, which would otherwise keep an earlier test's app. */
    private static void forgetSdk() {
        QLCloudSDK.instance = null;
        QLCloudSDK.userManager = null;
        QLCloudSDK.deviceManager = null;
        QLCloudSDK.dataManager = null;
        QLCloudSDK.groupManager = null;
        QLCloudSDK.roomManager = null;
        QLCloudSDK.otaManager = null;
    }

    private static Field staticField(Class<?> cls, String name) throws NoSuchFieldException {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** What a call reported: its value, or its error. */
    static final class Result<T> implements ICallback<T>, ISDKCallback {
        private volatile boolean done;
        private volatile T value;
        private volatile ErrorMessage error;

        @Override
        public void onSuccess(T result) {
            value = result;
            done = true;
        }

        @Override
        public void onSuccess() {
            done = true;
        }

        @Override
        public void onError(ErrorMessage errorMessage) {
            error = errorMessage;
            done = true;
        }

        T get(String what) {
            SdkTesting.waitFor(what, () -> done);
            if (error != null) {
                throw new AssertionError(what + " failed: " + error.getCode() + " " + error.getMessage());
            }
            return value;
        }

        /** The error code the call ended with. */
        int error(String what) {
            SdkTesting.waitFor(what, () -> done);
            if (error == null) {
                throw new AssertionError(what + " succeeded: " + value);
            }
            return error.getCode();
        }

        boolean done() {
            return done;
        }
    }
}
