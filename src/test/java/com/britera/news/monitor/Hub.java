/*
 * Helpers for Robolectric tests that drive the security hub (ViewpageActivity) the way a user
 * reaches it from MainActivity. open builds and keeps an ActivityController, and tab and returnTo
 * both take that controller, so a screen's CLEAR_TOP return lands on the same hub instance. Each
 * UI action is followed by idle, which advances the main looper so posted work runs before the
 * caller asserts. cloudDevice and received read state held by Hosts: the first scans the
 * GatewayCloud's device map under its lock, the second polls the gateway's command log through
 * Hosts.waitFor.
 */
package com.britera.news.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.main.MainActivity;
import com.smart.yijiasmarthouse.testing.Hosts;
import com.smart.yijiasmarthouse.testing.Screens;

import cloud.GatewayCloud;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Steps through the security hub (the main screen's video tab) as a user does. */
public final class Hub {

    /**
     * Only static helpers, so the class is never instantiated.
     */
    private Hub() {
    }

    /**
     * Presses the main screen's video tab and opens the hub it starts on the given tab (0 cameras,
     * 1 gate locks, 2 other alarm devices). The controller is kept so that a screen that returns
     * with CLEAR_TOP reaches the same hub, as Android does ({@link #returnTo}).
     */
    public static ActivityController<ViewpageActivity> open(MainActivity main, int tab) {
        main.findViewById(R.id.ll_video).performClick();
        // Robolectric does not launch the started screen; it records the intent on the shadow, and
        // this call takes it off that record.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull("the video tab opened nothing", next);
        assertEquals(ViewpageActivity.class.getName(), next.getComponent().getClassName());
        // Building from the captured intent gives the hub the extras MainActivity put in it, and
        // setup() runs it through create, start and resume.
        ActivityController<ViewpageActivity> hub = Robolectric.buildActivity(ViewpageActivity.class, next).setup();
        ((ViewPager) hub.get().findViewById(R.id.viewpager)).setCurrentItem(tab, false);
        // setCurrentItem with smooth scrolling off switches the page at once; idle then runs
        // whatever the page change posted.
        idle();
        return hub;
    }

    /** The view of the hub's tab that shows this fragment. */
    public static View tab(ActivityController<ViewpageActivity> hub, Class<? extends Fragment> tab) {
        // The first fragment that is an instance of the class wins, and a missing one fails the
        // test rather than returning null.
        for (Fragment f : hub.get().getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    /** The screen that {@code from} started, which must return to the hub (CLEAR_TOP): its onNewIntent. */
    public static void returnTo(ActivityController<ViewpageActivity> hub, Activity from) {
        // This consumes the recorded intent, so a second call for the same screen would see the
        // next one or null.
        Intent back = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started no screen", back);
        assertEquals(ViewpageActivity.class.getName(), back.getComponent().getClassName());
        // The flag is tested with a bit mask because other flags may be set alongside it.
        assertTrue("returns to the open hub", (back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The returning screen is finished first, and then the intent goes to the existing hub's
        // onNewIntent rather than to a new activity, which is the order Android follows for
        // CLEAR_TOP.
        from.finish();
        hub.newIntent(back);
        idle();
    }

    public static void idle() {
        // Advances the paused main looper's clock by 50 ms and runs the tasks due in that window,
        // so short postDelayed work runs too; anything slower needs Hosts.waitFor.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Presses the confirm button of the dialog shown last. */
    public static void confirm() {
        Screens.dialog().findViewById(R.id.btn_confirm).performClick();
        idle();
    }

    public static String toast() {
        // Only the latest toast is kept, so an assertion on it must come before the next action
        // that may show another.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The device the cloud stand-in holds at this address, or null. */
    public static GatewayCloud.Device cloudDevice(String address) {
        GatewayCloud cloud = Hosts.cloud().gatewayCloud;
        // Iterates while holding the cloud object's monitor, so the scan does not interleave with
        // other code that synchronizes on the same object.
        synchronized (cloud) {
            // The map is searched by each device's address field rather than by key, and the first
            // match is returned.
            for (GatewayCloud.Device d : cloud.devices.values()) {
                if (address.equals(d.address)) {
                    return d;
                }
            }
        }
        return null;
    }

    /** Waits (running the app's main thread) until the stand-in gateway got a command starting with prefix. */
    public static String received(String prefix) {
        // A one-element array carries the match out of the lambda, which can only capture
        // effectively final locals.
        String[] found = new String[1];
        Hosts.waitFor("the gateway to receive " + prefix, () -> {
            // Every poll rescans the whole log in order, so the earliest command with the prefix
            // wins; a test that needs a later one has to pass a longer prefix.
            for (String r : Hosts.gateway().received()) {
                if (r.startsWith(prefix)) {
                    found[0] = r;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}
