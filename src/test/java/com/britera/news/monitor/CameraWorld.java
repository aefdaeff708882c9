package com.britera.news.monitor;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.cydara.entity.HttpMode;
import com.cydara.http.HttpSender;
import com.galvonex.smarthouse.ljq.video.fragment.jiwei.MainService;
import com.p2p.core.DeviceSimulator;
import com.p2p.core.P2PHandler;
import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.testing.Hosts;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cloud.P2PAccountCloud;

/**
 * The camera tests' world: the P2P account server (a route of the cloud stand-in), the simulated
 * cameras of the P2P SDK stand-in, the app's P2P session (MainService) and the screens a test
 * opened, which it closes again so that no screen of one test hears the next test's answers.
 */
public final class CameraWorld {

    /** The account server's host, as the app's debug mode names it (no TLS in the stand-in yet). */
    public static final String ACCOUNT_HOST = "http://api1.vendorapi.example/";

    private static P2PAccountCloud accounts;
    private static final List<ActivityController<?>> screens = new ArrayList<>();
    private static ServiceController<MainService> service;

    private CameraWorld() {
    }

    /** The account server, routed in the cloud stand-in once. */
    public static synchronized P2PAccountCloud accounts() {
        if (accounts == null) {
            accounts = new P2PAccountCloud();
            Hosts.cloud().addRoute(accounts);
        }
        return accounts;
    }

    /**
     * A fresh world: no cameras but the given ones ("id,password[,visitor[,options]]" entries as
     * DeviceSimulator takes them), the SDK off the P2P network, the user with rights to manage.
     */
    public static void reset(String cameras) {
        closeAll();
        System.setProperty(DeviceSimulator.PROP_CAMERAS, cameras);
        DeviceSimulator.reset();
        P2PHandler.getInstance().p2pDisconnect();
        CrashApplication.authority = 1;
        CrashApplication.userId = null;
        accounts();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        HttpSender.getInstance().setMode(HttpMode.DEBUG, ACCOUNT_HOST);
    }

    /** Starts MainService as MainActivity does and waits until it has put the app on the P2P network. */
    public static MainService startSession() {
        service = Robolectric.buildService(MainService.class, new Intent(RuntimeEnvironment.getApplication(), MainService.class));
        service.create().startCommand(0, 1);
        until("the P2P session", () -> P2PHandler.getInstance().isConnected());
        return service.get();
    }

    /** Creates, starts and resumes the screen the intent names; closeAll destroys it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
            screens.add(c);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next screen the given one started, opened. */
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started no screen", intent);
        return open(intent);
    }

    /** Destroys the screens and the service of the test, newest first. */
    public static void closeAll() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            try {
                ActivityController<?> c = screens.get(i);
                if (!c.get().isDestroyed()) {
                    c.pause().stop().destroy();
                }
            } catch (RuntimeException ignored) {
                // a screen that cannot close cleanly must not hide the test's own result
            }
        }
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

    /**
     * Lets the app run (main looper and its clock, 50 ms a step; network answers arrive on other
     * threads) until the condition holds; a condition that throws counts as not holding yet.
     */
    public static void until(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        Exception last = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
            } catch (Exception e) {
                last = e;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError("timed out waiting for " + what, last);
    }

    /** Waits until the given toast text shows. */
    public static void untilToast(String text) {
        until("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The text of the latest toast. */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Presses the view of the latest dialog that shows the given text. */
    public static void pressInDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        View v = find(d.getWindow().getDecorView(), text);
        assertNotNull("no '" + text + "' in the dialog", v);
        v.performClick();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
