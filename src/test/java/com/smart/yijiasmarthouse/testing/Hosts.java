/*
 * Prepares what the app's screens and services need: the cloud and gateway servers on loopback, a
 * logged-in user, a Wi-Fi connection and a chosen gateway. cloud() and gateway() start their
 * servers once and keep them in static fields, but reapply the system properties that route the
 * app to them on every call. loggedIn() and gatewayBoundTo() write the user and the binding into
 * the cloud's GatewayCloud maps. house() chains all of these, opens MainActivity, starts
 * SocketConnection and blocks in waitForSync() until the app's success broadcast. Started services
 * stay listed until stopServices() destroys them.
 */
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
import com.britera.service.SocketConnection;
import com.renrolor.util.XlwDevice;
import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.main.MainActivity;

import cloud.CloudStandIn;
import cloud.Routes;
import cloud.GatewayCloud;
import gateway.GatewayStandIn;
import keystore.AndroidKeyStoreStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Starts the stand-in hosts on loopback for the tests and the start command, points the app's
 * HTTP at the cloud stand-in through the JVM's proxy settings, and gives the host the key store
 * it lacks (AndroidKeyStoreStandIn).
 */
public final class Hosts {

    /**
     * Each server is created on first use and then reused by every later call.
     */
    private static CloudStandIn cloud;
    private static GatewayStandIn gateway;
    /**
     * Kept in start order; stopServices destroys them in reverse.
     */
    private static final List<ServiceController<?>> services = new ArrayList<>();

    /** The user that {@link #loggedIn()} logs in (11 digits, as the login screen requires). */
    public static final String USER = "13800000001";
    public static final String PASSWORD = "password1";
    /** The name the stand-in gateway has in the cloud. */
    public static final String GATEWAY_NAME = "My home";

    private Hosts() {
    }

    /**
     * The method is synchronized so two threads cannot both see a null field and start two
     * servers.
     */
    public static synchronized CloudStandIn cloud() {
        if (cloud == null) {
            try {
                cloud = new CloudStandIn();
                // Port 0 lets the system pick a free port, which cloud.port() reads back below.
                cloud.start(0);
                Routes.trustTls();
            } catch (Exception e) {
                // Checked start-up failures are rethrown unchecked, so callers need no throws
                // clause.
                throw new IllegalStateException(e);
            }
        }
        // set on every call: a test class with its own sandbox has its own stand-in (and key store)
        AndroidKeyStoreStandIn.install();
        // One port serves as both the HTTP and the HTTPS proxy, so every request that honours
        // these JVM properties goes to the cloud server.
        String port = String.valueOf(cloud.port());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        return cloud;
    }

    /**
     * Runs the main looper until the condition holds (network answers and the app's own threads
     * finish elsewhere); a condition that throws is taken as not holding yet.
     */
    public static void waitFor(String what, Callable<Boolean> condition) {
        // The deadline is 30 seconds of real time, not looper time.
        long end = System.currentTimeMillis() + 30000;
        Exception last = null;
        while (System.currentTimeMillis() < end) {
            // the app's clock moves on as the real one does, so its delayed steps run too
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                // Only Boolean.TRUE ends the wait; false or null keeps it polling.
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
            } catch (Exception e) {
                // The latest exception becomes the cause of the timeout error, so a condition that
                // kept throwing shows why.
                last = e;
            }
            try {
                // The real sleep gives threads outside the main looper time to progress between
                // checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored, and the loop still runs until the deadline.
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
                // Port 0 again; the house is seeded before start, so the first request already
                // sees it.
                gateway = new GatewayStandIn("127.0.0.1", 0, GatewayStandIn.DEFAULT_MAC).seedDefaultHouse().start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        // Set on every call, like the proxy properties in cloud().
        System.setProperty(XlwDevice.SETTING_ADDRESS, gateway.address());
        return gateway;
    }

    /**
     * The phone is on a Wi-Fi network ("HomeWiFi"): SocketConnection talks to the gateway only
     * when connectivity and Wi-Fi report connected with an SSID of two characters or more.
     */
    public static void wifiConnected() {
        Context app = RuntimeEnvironment.getApplication();
        // A connected Wi-Fi NetworkInfo is registered both as the Wi-Fi entry and as the active
        // network, so either way of asking reports connected.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // "HomeWiFi" has eight characters, which clears the two-character minimum.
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
        // A fresh 32-character hex string (a UUID without dashes) on each call, so a second call
        // replaces the user's token.
        String token = UUID.randomUUID().toString().replace("-", "");
        // Locks the GatewayCloud while its maps are edited, as gatewayBoundTo does.
        synchronized (c) {
            GatewayCloud.User u = c.users.get(USER);
            // An existing user is kept, but the password and token are overwritten on every call.
            if (u == null) {
                u = new GatewayCloud.User();
                u.username = USER;
                u.phone = USER;
                u.nickname = "Tester";
                c.users.put(USER, u);
            }
            u.password = PASSWORD;
            u.token = token;
        }
        // The gateway is bound before the app's session is filled in, so the user already owns it
        // when the app asks.
        gatewayBoundTo(USER);
        Context app = RuntimeEnvironment.getApplication();
        LoginInfoResponse.LoginInfo info = new LoginInfoResponse.LoginInfo();
        info.userToken = token;
        info.gmbrUsername = USER;
        info.gmbrNikename = "Tester";
        info.gmbrPhone = USER;
        // Both the instance's login info and CrashApplication's static fields are set, and the
        // same values go into SPUtils.
        CrashApplication.getInstance().setLoginInfo(info);
        CrashApplication.userToken = token;
        CrashApplication.userNickName = info.gmbrNikename;
        CrashApplication.userNmae = USER;
        // An empty mac means no gateway has been chosen yet; house() fills it in afterwards.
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
     * The stand-in gateway, bound in the cloud stand-in to this (registered) user as its owner,
     * named {@link #GATEWAY_NAME}: as the one-key configuration leaves a gateway the user set up.
     */
    public static GatewayStandIn gatewayBoundTo(String user) {
        GatewayCloud c = cloud().gatewayCloud;
        GatewayStandIn stand = gateway();
        synchronized (c) {
            // Gateways are keyed by MAC, so repeated calls reuse one entry.
            GatewayCloud.Gateway g = c.gateways.get(stand.mac());
            if (g == null) {
                g = new GatewayCloud.Gateway();
                g.mac = stand.mac();
                c.gateways.put(g.mac, g);
            }
            g.name = GATEWAY_NAME;
            g.users.put(user, 1);
            // The first binding time is kept on repeated calls.
            if (!g.boundAt.containsKey(user)) {
                g.boundAt.put(user, new Date());
            }
        }
        return stand;
    }

    /**
     * Creates and starts the service of this class that the app last asked for (startService), as
     * Android would; {@link #stopServices()} destroys it.
     */
    public static <T extends Service> T startService(Class<T> cls) {
        Intent started = null;
        // Every recorded start is scanned, and the last one naming this class wins.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                started = i;
            }
        }
        if (started == null) {
            throw new AssertionError("the app started no " + cls.getSimpleName());
        }
        // Robolectric only records startService calls, so the service is built from that intent
        // and given one start command (flags 0, start id 1).
        ServiceController<T> controller = Robolectric.buildService(cls, started).create().startCommand(0, 1);
        services.add(controller);
        return controller.get();
    }

    /** Destroys the services started with {@link #startService} and stops the gateway link library. */
    public static void stopServices() {
        // Destroyed in reverse start order.
        for (int i = services.size() - 1; i >= 0; i--) {
            try {
                services.get(i).destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
        services.clear();
        // The gateway link library is released only after every service is gone.
        XlwDevice.getInstance().LibraryRelease();
    }

    /**
     * The main screen of a logged-in user whose gateway (the stand-in, holding just the default
     * house again) was chosen before, as NewChooseHomeActivity leaves the choice: MainActivity
     * starts the gateway link, which syncs the house into the app's database; returns once the
     * sync has finished. Call {@link #stopServices()} after the test.
     */
    public static MainActivity house() {
        // Resetting and then reseeding means the gateway holds only the default house, whatever
        // earlier tests changed.
        gateway().reset().seedDefaultHouse();
        loggedIn();
        wifiConnected();
        Context app = RuntimeEnvironment.getApplication();
        String mac = gateway().mac();
        // commit writes synchronously, so MainActivity reads the MAC and authority as soon as it
        // is created.
        app.getSharedPreferences("system_para", Context.MODE_PRIVATE).edit()
                .putString("MAC", mac).putInt("authority", 1).commit();
        SPUtils.saveData(app, "MAC", mac);
        CrashApplication.mac = mac;
        CrashApplication.authority = 1;
        MainActivity main = Nav.open(new Intent(app, MainActivity.class));
        startService(SocketConnection.class);
        // The 200 ms of looper time lets the service's first main-thread steps run before polling
        // begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitForSync();
        return main;
    }

    /**
     * Waits until SocketConnection has finished a sync of the house and the screens have heard it
     * (its "connection finished" broadcast, state success).
     */
    public static void waitForSync() {
        waitFor("the house synced from the gateway", () -> {
            for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                // A broadcast counts only with this exact action and the "success" state.
                if ("com.smart.smarthouse.main.ChooseHomeActivity.OnConnectBroadcast".equals(i.getAction())
                        && "success".equals(i.getStringExtra("state"))) {
                    return true;
                }
            }
            return false;
        });
        // A final idle lets receivers that are posted to the main looper finish before house()
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
