/*
 * Drives the app's timer, delay and timing screens under Robolectric against the gateway from
 * Hosts.gateway(), then checks what reaches the gateway and what the app keeps in its T_Timer
 * table. Each test first builds the house with Hosts.house(), which syncs it into the app's
 * database. Screens are then opened with Nav.open and filled in through their views and dialogs.
 * Hosts.waitFor runs the main looper until the gateway or a screen shows the expected value. setUp
 * drops the database helper kept from an earlier test, and tearDown stops the services and the
 * gateway link that house() started.
 */
package com.smart.yijiasmarthouse.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TimePicker;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.britera.news.scene.AddSceneActivity;
import com.britera.news.scene.Rows;
import com.britera.news.scene.SetTimingActivity;
import com.britera.news.scene.SleepingClock;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBScene;
import com.smart.yijiasmarthouse.db.DBTimerDAO;
import com.smart.yijiasmarthouse.db.dto.SceneDTO;
import com.smart.yijiasmarthouse.testing.Hosts;
import com.smart.yijiasmarthouse.testing.Nav;
import com.smart.yijiasmarthouse.testing.Screens;
import com.smart.yijiasmarthouse.testing.TestApp;

import gateway.GatewayStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

/** Timers and delays of scenes and devices: set on the screens, kept by the app and the gateway. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SleepingClock.class)
public class SceneTimerTest {

    /**
     * Each row comes out as one string: objectId, timerType, isOpen and openTime separated by
     * spaces, then the seven day flags run together. For example, "3 1 0 07:30 1000100" is object
     * 3, type 1, isOpen 0 and time 07:30, with day1 and day5 set. Only rows with isOpen = 0 are
     * listed, and ordering by objectId gives the two-scene assertion a fixed order.
     */
    private static final String TIMERS = "select objectId||' '||timerType||' '||isOpen||' '||openTime||' '"
            + "||day1||day2||day3||day4||day5||day6||day7 from T_Timer where isOpen = 0 order by objectId";

    /**
     * The current test's Robolectric application; the intents and DAO calls below use it as their
     * context.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before any database access, so that the screens and TestApp.column open this test's
        // database and not one held in a static field from an earlier test.
        TestApp.reset();
        Rows.newBus();
    }

    @After
    public void tearDown() {
        // JUnit runs this even after a failed test, so the next test never finds the previous
        // services or gateway link still running.
        Hosts.stopServices();
    }

    /**
     * Sets scene 3's on timer to 07:30 with week buttons 1 and 5, and scene 2's to 22:00 with
     * button 7. It checks each at the gateway under its own key and in T_Timer. It then deletes
     * every local timer record and checks that reopening scene 3's screen restores the row from
     * the gateway.
     */
    @Test
    public void aSceneTimerIsStoredSentAndReadBack() {
        Hosts.house();
        GatewayStandIn gateway = Hosts.gateway();
        // the timer screen as a scene's edit screen opens it: scene 03 of the house
        SceneTimerActivity sleep = Nav.open(sceneTimer(3));
        ListView rows = timers(sleep);
        set(rows, 7, 30, R.id.ToggleButton_week_1, R.id.ToggleButton_week_5);
        // The save reaches the gateway while the test is not running the looper, so the key
        // "scene:ffff/03" is polled rather than read once.
        Hosts.waitFor("the timer at the gateway", () -> "on=0111071e,off=ffffffff".equals(gateway.timers().get("scene:ffff/03")));
        // Week buttons 1 and 5 become the day flags 1000100 of the stored row.
        assertEquals(Collections.singletonList("3 1 0 07:30 1000100"), TestApp.column(TIMERS));
        // The screen is destroyed before the next one of the same class is opened.
        close(sleep);

        // another scene's timer is a record of its own
        SceneTimerActivity away = Nav.open(sceneTimer(2));
        set(timers(away), 22, 0, R.id.ToggleButton_week_7);
        Hosts.waitFor("the second timer at the gateway", () -> "on=01401600,off=ffffffff".equals(gateway.timers().get("scene:ffff/02")));
        // The second scene adds a row of its own instead of replacing scene 3's, and objectId
        // order puts 2 first.
        assertEquals(Arrays.asList("2 1 0 22:00 0000001", "3 1 0 07:30 1000100"), TestApp.column(TIMERS));
        close(away);

        // a phone without the records reads them back from the gateway
        DBTimerDAO.delAll(app);
        SceneTimerActivity again = Nav.open(sceneTimer(3));
        View on = Rows.row(timers(again), "On");
        // Checks both the shown row (the time and the Mon and Fri labels) and, on the next line,
        // that the record was written back to the table.
        Hosts.waitFor("the timer read back", () -> Screens.texts(on).containsAll(Arrays.asList("07:30", "Mon: on", "Fri: on")));
        assertEquals(Collections.singletonList("3 1 0 07:30 1000100"), TestApp.column(TIMERS));
    }

    /**
     * Covers three paths to the gateway: a device timer opened from a device list, a scene delay
     * chosen on the edit screen, and the separate on/off timing screen writing the same scene key.
     */
    @Test
    public void aDeviceTimerASceneDelayAndTheTimingScreenReachTheGateway() {
        Hosts.house();
        GatewayStandIn gateway = Hosts.gateway();
        // the clock button of a room's device list: the wall light's timer
        SceneTimerActivity device = Nav.open(new Intent(app, SceneTimerActivity.class).putExtra("objectID", 2)
                .putExtra("timerType", 0).putExtra("cateID", 1).putExtra("deviceAddress", "2171"));
        set(timers(device), 6, 15, R.id.ToggleButton_week_6);
        // A device timer is keyed by its address: timerType 0 with deviceAddress "2171" arrives
        // under "dev:2171".
        Hosts.waitFor("the device timer at the gateway", () -> "on=0120060f,off=ffffffff".equals(gateway.timers().get("dev:2171")));
        close(device);

        // the delay of a scene's edit screen
        SceneDTO sleep = DBScene.GetSceneList(app).get(2);
        AddSceneActivity edit = Nav.open(new Intent(app, AddSceneActivity.class).putExtra("sceneDTO", sleep));
        edit.findViewById(R.id.view_delayed).performClick();
        // The row label is matched exactly as the app's own list text.
        Rows.click(Screens.dialog().findViewById(R.id.listview), "5分钟");
        Rows.press(R.id.btn_confirm);
        // The gateway keeps the value 300 for this choice; the screen label is checked only after
        // it has arrived.
        Hosts.waitFor("the delay at the gateway", () -> Integer.valueOf(300).equals(gateway.sceneDelays().get("ffff/03")));
        TextView shown = edit.findViewById(R.id.tv_delayed_value);
        // Polled like the gateway value instead of read straight after the confirm.
        Hosts.waitFor("the gateway's delay shown", () -> "5min".contentEquals(shown.getText()));

        // the on/off timing screen: Monday and Wednesday, on at 06:45
        SetTimingActivity timing = Nav.open(new Intent(app, SetTimingActivity.class)
                .putExtra("sceneDTO", sleep).putExtra("timerType", 1));
        Screens.click(timing, "Frequency");
        // Both day rows are picked in one dialog before a single confirm; the screen then shows
        // them joined as "周一周三".
        ListView days = Screens.dialog().findViewById(R.id.listview);
        Rows.click(days, "每周一");
        Rows.click(days, "每周三");
        Rows.press(R.id.btn_confirm);
        assertTrue(Screens.texts(timing).contains("周一周三"));
        Screens.click(timing, "Start");
        // The start time uses the platform TimePickerDialog, so it is taken from ShadowDialog and
        // set through updateTime and its positive button.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(6, 45);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The timing screen writes to the same gateway key as scene 3's timer screen in the first
        // test.
        Hosts.waitFor("the timing at the gateway", () -> "on=0105062d,off=ffffffff".equals(gateway.timers().get("scene:ffff/03")));
        assertTrue(Screens.texts(timing).contains("06:45"));
    }

    /**
     * The scene number goes into both objectID and sceneAddress, with timerType 1. So
     * sceneTimer(3) is the timer that arrives at the gateway as "scene:ffff/03".
     */
    private Intent sceneTimer(int scene) {
        return new Intent(app, SceneTimerActivity.class).putExtra("objectID", scene).putExtra("timerType", 1)
                .putExtra("sceneAddress", scene).putExtra("floorID", -1).putExtra("roomID", 0);
    }

    /** The screen's on and off records, once it has asked the gateway for them. */
    private static ListView timers(SceneTimerActivity screen) {
        ListView rows = screen.findViewById(R.id.ListView_scene_timer_setting);
        // The rows appear only after the gateway answers, so the list is polled until it holds
        // exactly the on and off rows; reading it sooner could miss the "On" row.
        Hosts.waitFor("the on and off records", () -> Rows.of(rows).size() == 2);
        return rows;
    }

    /** Leaves the screen, as the back button does. */
    private static void close(SceneTimerActivity screen) {
        screen.findViewById(R.id.imageView_scene_back).performClick();
        // Destroying the screen right after the back press runs its teardown before the test opens
        // another screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(screen);
    }

    /** Sets the on record's time and days, and saves it. */
    private static void set(ListView rows, int hour, int minute, int... days) {
        View on = Rows.row(rows, "On");
        // The time is picked in a dialog; the picker is set first, and the dialog is then left
        // through its TextView_cancel button.
        on.findViewById(R.id.textView_Time).performClick();
        TimePicker time = Screens.dialog().findViewById(R.id.timePicker1);
        time.setHour(hour);
        time.setMinute(minute);
        Rows.press(R.id.TextView_cancel);
        // Each id gets one click, in the order given. With no ids, no day is pressed, and an id
        // passed twice is clicked twice.
        for (int day : days) {
            on.findViewById(day).performClick();
        }
        // The save is followed by a press on choose_ok, the confirmation that the save brings up.
        on.findViewById(R.id.ImageView_scene_save).performClick();
        Rows.press(R.id.choose_ok);
    }
}
