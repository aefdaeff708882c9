package com.smart.yijiasmarthouse.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.britera.news.LoginInfoResponse;
import com.britera.news.util.SPUtils;
import com.renrolor.util.XlwDevice;
import com.scott.crash.CrashApplication;

import cloud.CloudStandIn;
import cloud.GatewayCloud;
import gateway.GatewayStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Starts the stand-in hosts on loopback for the tests and the start command, and points the app's
 * HTTP at the cloud stand-in through the JVM's proxy settings.
 */
public final class Hosts {

    private static CloudStandIn cloud;
    private static GatewayStandIn gateway;
    private static final List<ServiceController<?>> services = new ArrayList<>();

    /** The user that {@link #loggedIn()} logs in (11 digits, as the login screen requires). */
    public static final String USER = "13800000001";
    public static final String PASSWORD = "password1";
    /** The name the stand-in gateway has in the cloud. */
    public static final String GATEWAY_NAME = "My home";

    private Hosts() {
    }

    public static synchronized CloudStandIn cloud() {
        if (cloud == null) {
            try {
                cloud = new CloudStandIn();
                int port = cloud.start(0);
                System.setProperty("http.proxyHost", "127.0.0.1");
                System.setProperty("http.proxyPort", String.valueOf(port));
                System.setProperty("https.proxyHost", "127.0.0.1");
                System.setProperty("https.proxyPort", String.valueOf(port));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return cloud;
    }

    /**
     * Runs the main looper until the condition holds (network answers and the app's own threads
     * finish elsewhere); a condition that throws is taken as not holding yet.
     */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        Exception last = null;
        while (System.currentTimeMillis() < end) {
            // the app's clock moves on as the real one does, so its delayed steps run too
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
            } catch (Exception e) {
                last = e;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError("timed out waiting for " + what, last);
    }

    /**
     * Starts the stand-in gateway once (loopback, a free port, the default house of
     * GatewayStandIn.seedDefaultHouse) and points the app's gateway link at it (gateway.address).
     */
    public static synchronized GatewayStandIn gateway() {
        if (gateway == null) {
            try {
                gateway = new GatewayStandIn("127.0.0.1", 0, GatewayStandIn.DEFAULT_MAC).seedDefaultHouse().start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty(XlwDevice.SETTING_ADDRESS, gateway.address());
        return gateway;
    }

    /**
     * The phone is on a Wi-Fi network ("HomeWiFi"): SocketConnection talks to the gateway only
     * when connectivity and Wi-Fi report connected with an SSID of two characters or more.
     */
    public static void wifiConnected() {
        Context app = RuntimeEnvironment.getApplication();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeWiFi");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /**
     * A user ({@link #USER}) registered in the cloud stand-in, owner of the stand-in gateway there,
     * logged in: the session as NewLoginActivity leaves it (CrashApplication and SPUtils), no
     * gateway chosen yet. Returns the user's token.
     */
    public static String loggedIn() {
        GatewayCloud c = cloud().gatewayCloud;
        String mac = gateway().mac();
        String token = UUID.randomUUID().toString().replace("-", "");
        synchronized (c) {
            GatewayCloud.User u = c.users.get(USER);
            if (u == null) {
                u = new GatewayCloud.User();
                u.username = USER;
                u.phone = USER;
                u.nickname = "Tester";
                c.users.put(USER, u);
            }
            u.password = PASSWORD;
            u.token = token;
            GatewayCloud.Gateway g = c.gateways.get(mac);
            if (g == null) {
                g = new GatewayCloud.Gateway();
                g.mac = mac;
                c.gateways.put(mac, g);
            }
            g.name = GATEWAY_NAME;
            if (!g.users.containsKey(USER)) {
                g.users.put(USER, 1);
                g.boundAt.put(USER, new java.util.Date());
            }
        }
        Context app = RuntimeEnvironment.getApplication();
        LoginInfoResponse.LoginInfo info = new LoginInfoResponse.LoginInfo();
        info.userToken = token;
        info.gmbrUsername = USER;
        info.gmbrNikename = "Tester";
        info.gmbrPhone = USER;
        CrashApplication.getInstance().setLoginInfo(info);
        CrashApplication.userToken = token;
        CrashApplication.userNickName = info.gmbrNikename;
        CrashApplication.userNmae = USER;
        CrashApplication.mac = "";
        CrashApplication.authority = 0;
        CrashApplication.noOpertion = false;
        CrashApplication.loading = false;
        SPUtils.saveData(app, "username", USER);
        SPUtils.saveData(app, "nickName", info.gmbrNikename);
        SPUtils.saveData(app, "pwd", PASSWORD);
        SPUtils.saveData(app, "token", token);
        return token;
    }

    /**
     * Creates and starts the service of this class that the app last asked for (startService), as
     * Android would; {@link #stopServices()} destroys it.
     */
    public static <T extends Service> T startService(Class<T> cls) {
        Intent started = null;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                started = i;
            }
        }
        if (started == null) {
            throw new AssertionError("the app started no " + cls.getSimpleName());
        }
        ServiceController<T> controller = Robolectric.buildService(cls, started).create().startCommand(0, 1);
        services.add(controller);
        return controller.get();
    }

    /** Destroys the services started with {@link #startService} and stops the gateway link library. */
    public static void stopServices() {
        for (int i = services.size() - 1; i >= 0; i--) {
            try {
                services.get(i).destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
        services.clear();
        XlwDevice.getInstance().LibraryRelease();
    }
}
