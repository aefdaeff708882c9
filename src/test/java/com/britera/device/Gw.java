/*
 * Static helpers shared by the device panel tests. count and sent measure commands by how often
 * the gateway's received list holds an exact string. reported waits for a status broadcast and
 * lets the main looper deliver it. background reads which drawable resource a view shows, and drag
 * feeds a view a synthetic finger gesture.
 */
package com.britera.device;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.smart.yijiasmarthouse.testing.Hosts;

import gateway.GatewayStandIn;

/** What the device panels' tests read from the stand-in gateway and the panels. */
public final class Gw {

    /**
     * Holds only static helpers and is never instantiated.
     */
    private Gw() {
    }

    /** How often the gateway has received exactly this command. */
    public static int count(GatewayStandIn gateway, String command) {
        // Matches whole strings only, so 10|21f8|0b| is not counted for 10|21f8|0.
        int n = 0;
        for (String r : gateway.received()) {
            if (r.equals(command)) {
                n++;
            }
        }
        return n;
    }

    /**
     * Runs the app (the link's command queue sends on its own thread) until the gateway has
     * received this command once more than it had before the action.
     */
    public static void sent(GatewayStandIn gateway, String command, Runnable action) {
        // Counting before the action lets a command already sent be awaited again: with 2 copies
        // beforehand, the wait ends at the third.
        int before = count(gateway, command);
        action.run();
        Hosts.waitFor("the gateway to receive " + command, () -> count(gateway, command) > before);
    }

    /**
     * Waits until the gateway link has told the screens (COMMAND 90) that this device now has
     * this status, and lets the screens hear it.
     */
    public static void reported(String address, String status) {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // Scans every broadcast sent so far, so a report sent before the call also satisfies the
        // wait; all three extras must match.
        Hosts.waitFor(address + " reported " + status, () -> {
            for (android.content.Intent i : shadowOf(app).getBroadcastIntents()) {
                if (i.getIntExtra("COMMAND", 0) == 90 && address.equals(i.getStringExtra("ADDRESS"))
                        && status.equals(i.getStringExtra("STATUS"))) {
                    return true;
                }
            }
            return false;
        });
        // the link records a broadcast before it hands it to each receiver: let it finish
        try {
            // The sleep gives the link time to finish handing the broadcast to receivers. Idling
            // the main looper then runs the receivers' queued work before the caller asserts.
            Thread.sleep(200);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The drawable resource a view's background was made from (0 when none). */
    public static int background(View v) {
        Drawable d = v.getBackground();
        // The resource ID is read from the drawable's shadow, which records the resource it was
        // loaded from.
        return d == null ? 0 : shadowOf(d).getCreatedFromResId();
    }

    /** A finger put down at (x, y) and lifted again at (x2, y2), the move taking a second. */
    public static void drag(View v, float x, float y, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves along a straight line, 100 ms apart: a drag from y 100 to y 0 passes 90, 80
        // and so on down to 0. The lift comes 500 ms after the last move, at t + 1500.
        int steps = 10;
        for (int i = 1; i <= steps; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE,
                    x + (x2 - x) * i / steps, y + (y2 - y) * i / steps, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + steps * 100 + 500, MotionEvent.ACTION_UP, x2, y2, 0));
    }
}
