package com.smart.yijiasmarthouse.testing;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;

/** Follows the app from screen to screen as Android would: the next activity a screen started. */
public final class Nav {

    private Nav() {
    }

    /** Creates, starts and resumes the activity the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next screen that the given one started, opened. */
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started no screen", intent);
        return open(intent);
    }

    /** The screen goes to the background and comes back (another screen was in front). */
    public static void backTo(Activity screen) {
        backTo(screen, null, null);
    }

    /**
     * The same, when the screen in front was started for a result (request) and has answered: as
     * Android does, the answer comes after the restart and before the resume.
     */
    public static void backTo(Activity screen, Intent request, Activity answered) {
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        in.callActivityOnPause(screen);
        in.callActivityOnStop(screen);
        in.callActivityOnRestart(screen);
        in.callActivityOnStart(screen);
        if (answered != null) {
            shadowOf(screen).receiveResult(request, shadowOf(answered).getResultCode(), shadowOf(answered).getResultIntent());
        }
        in.callActivityOnResume(screen);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The class name of the next screen the given one started, or null when it started none. */
    public static String nextScreen(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }
}
