/*
 * Static helpers set up and tear down the camera tests' world and open their screens. reset clears
 * the previous test's screens and service, reloads the simulated cameras from the given entries,
 * disconnects the P2P handler and sets the phone's id. startSession then starts MainService and
 * waits for the P2P connection. open and next create screens through Robolectric controllers and
 * record each one in a shared list, which closeAll walks newest first to pause, stop and destroy
 * them. Because that list and the service are static, every test class must call closeAll after
 * each test.
 */
package com.britera.news.monitor;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.galvonex.smarthouse.ljq.video.fragment.jiwei.MainService;
import com.p2p.core.DeviceSimulator;
import com.p2p.core.P2PHandler;
import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.testing.Hosts;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;

import cloud.P2PAccountCloud;
import cloud.Routes;

/**
 * The camera tests' world: the P2P account server (a route of the cloud stand-in), the simulated
 * cameras of the P2P SDK stand-in, the app's P2P session (MainService) and the screens a test
 * opened, which it closes again so that no screen of one test hears the next test's answers.
 */
public final class CameraWorld {

    /** The phone's ANDROID_ID, which ties the phone's camera account to the phone. */
    public static final String PHONE_ID = "a1b2c3d4e5f60718";

    /**
     * Every controller open created, in opening order; only open adds to it and only closeAll
     * clears it.
     */
    private static final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Null until startService runs and again after closeAll.
     */
    private static ServiceController<MainService> service;

    private CameraWorld() {
    }

    /**
     * The account server (a route of the cloud stand-in, which speaks https as the app's hosts):
     * Hosts.cloud() makes the JVM trust the stand-in's certificates and points the proxy settings
     * at this sandbox's stand-in.
     */
    public static P2PAccountCloud accounts() {
        return Routes.get(P2PAccountCloud.class);
    }

    /**
     * A fresh world: no cameras but the given ones ("id,password[,visitor[,options]]" entries as
     * DeviceSimulator takes them), the SDK off the P2P network, the user with rights to manage.
     */
    public static void reset(String cameras) {
        // The previous test's screens and service are destroyed before the simulator and handler
        // are reset under them.
        closeAll();
        // The camera entries go into the system property before DeviceSimulator.reset runs.
        System.setProperty(DeviceSimulator.PROP_CAMERAS, cameras);
        DeviceSimulator.reset();
        // Disconnecting here means a session left from the previous test cannot satisfy
        // startSession's wait.
        P2PHandler.getInstance().p2pDisconnect();
        CrashApplication.authority = 1;
        CrashApplication.userId = null;
        accounts();
        // the phone's id, which the app reads through Settings.System (the platform sends that
        // read on to Settings.Secure; Robolectric keeps the two apart)
        android.content.ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.Secure.putString(cr, Settings.Secure.ANDROID_ID, PHONE_ID);
        Settings.System.putString(cr, Settings.Secure.ANDROID_ID, PHONE_ID);
        // the sounds the screens play (the shutter) last a moment
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    /** The phone is on the Wi-Fi network of that name (a WPA2 network on 2.4 GHz). */
    public static void onWifi(String ssid) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is reported as a connected and available Wi-Fi connection.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid); // given back in quotes, as Android does
        shadowOf(wifi).setConnectionInfo(info);
        ScanResult network = new ScanResult();
        network.SSID = ssid;
        network.capabilities = "[WPA2-PSK-CCMP][ESS]";
        network.frequency = 2437;
        // setScanResults replaces any earlier list, so a scan finds only this network until a test
        // sets another list.
        shadowOf(wifi).setScanResults(java.util.Collections.singletonList(network));
    }

    /** Starts MainService as MainActivity does. */
    public static MainService startService() {
        service = Robolectric.buildService(MainService.class, new Intent(RuntimeEnvironment.getApplication(), MainService.class));
        // Runs onCreate and then onStartCommand with flags 0 and startId 1, as a real start would.
        return service.create().startCommand(0, 1).get();
    }

    /** Starts MainService as MainActivity does and waits until it has put the app on the P2P network. */
    public static MainService startSession() {
        startService();
        try {
            Hosts.waitFor("the P2P session", () -> P2PHandler.getInstance().isConnected());
        } catch (AssertionError e) {
            // On timeout the account server's requests are added to the message, and the original
            // error is kept as the cause.
            throw new AssertionError(e.getMessage() + "; the account server answered " + accounts().requests(), e);
        }
        // startService has stored the controller in service, so this is the same instance it
        // returned.
        return service.get();
    }

    /** The camera hub, opened with the intent MainActivity's video tab sends. */
    public static ViewpageActivity openHub() {
        ViewpageActivity hub = open(new Intent(RuntimeEnvironment.getApplication(), ViewpageActivity.class));
        // Running the main looper's pending work lets the hub's fragments attach before a caller
        // looks for them.
        shadowOf(Looper.getMainLooper()).idle();
        return hub;
    }

    /** The camera list page of the hub. */
    public static MonitorListFragment cameraList(ViewpageActivity hub) {
        // Returns the first MonitorListFragment and throws AssertionError if the hub has none.
        for (android.support.v4.app.Fragment f : hub.getSupportFragmentManager().getFragments()) {
            if (f instanceof MonitorListFragment) {
                return (MonitorListFragment) f;
            }
        }
        throw new AssertionError("no camera list in the hub");
    }

    /** The list view of the hub's camera list. */
    public static android.widget.ListView cameraRows(ViewpageActivity hub) {
        return (android.widget.ListView) cameraList(hub).getView().findViewById(com.smart.yijiasmarthouse.R.id.listView);
    }

    /** The row of the hub's camera list at that position, as its list shows it. */
    public static View cameraRow(ViewpageActivity hub, int position) {
        android.widget.ListView rows = cameraRows(hub);
        // The row is built by the adapter with a null convertView, so it is a new view that is not
        // in the list.
        return rows.getAdapter().getView(position, null, rows);
    }

    /** Creates, starts and resumes the screen the intent names; closeAll destroys it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            // The intent must name a component. The unchecked cast is checked only where the
            // caller assigns the result, so a wrong type shows up there as a ClassCastException.
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup runs create, start, postCreate, resume and makes the screen visible.
            ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
            // Added only after setup succeeds, so a screen whose setup throws is not recorded.
            screens.add(c);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next screen the given one started, opened. */
    public static <T extends Activity> T next(Activity from) {
        // getNextStartedActivity consumes the intent, so a second call on the same screen takes
        // the screen started after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started no screen", intent);
        return open(intent);
    }

    /** Destroys the screens and the service of the test, newest first. */
    public static void closeAll() {
        // Closing newest first tears down screens opened from others before the screens that
        // opened them.
        for (int i = screens.size() - 1; i >= 0; i--) {
            try {
                close(screens.get(i));
            } catch (RuntimeException | LinkageError ignored) {
                // a screen that cannot close cleanly must not hide the test's own result
            }
        }
        // The list is emptied even when some screens failed to close.
        screens.clear();
        if (service != null) {
            try {
                service.destroy();
            } catch (RuntimeException ignored) {
                // as above
            }
            service = null;
        }
    }

    /** Leaves the screen (pause, stop) and destroys it, as Android does after finish(). */
    public static void close(Activity screen) {
        // Matches by identity; a screen not opened through open leads to an AssertionError.
        for (ActivityController<?> c : screens) {
            if (c.get() == screen) {
                close(c);
                return;
            }
        }
        throw new AssertionError(screen + " was not opened by CameraWorld");
    }

    private static void close(ActivityController<?> c) {
        // A screen closed earlier through close(Activity) is skipped, so closeAll does not destroy
        // it twice.
        if (c.get().isDestroyed()) {
            return;
        }
        try {
            c.pause();
        } catch (RuntimeException | LinkageError ignored) {
            // leaving the screen failed; it is destroyed all the same
        }
        try {
            c.stop();
        } catch (RuntimeException | LinkageError ignored) {
            // as above
        }
        // destroy is not wrapped, so its failure reaches the caller; closeAll catches it there.
        c.destroy();
    }
}
