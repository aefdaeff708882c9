/*
 * Feeds camera alarms to XGPushService as push broadcasts and checks what the service leaves
 * behind. For a known camera that is a T_VideoAlarm row, the alarm flag on its T_Video row, and a
 * notification whose content intent opens VideoActivity on the camera's alarms. setUp resets the
 * app, sets alarm level 0, stores camera 10001 and starts the service, so only pushes for that id
 * count as known. push builds the message the service parses: a JSON body under key "B",
 * Base64-encoded and carried as "content" inside custom_content. tearDown closes any opened screen
 * before destroying the service.
 */
package com.galvonex.smarthouse.ljq.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.galvonex.smarthouse.ljq.activity.VideoActivity;
import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBVideoDAO;
import com.smart.yijiasmarthouse.db.dto.VideoDTO;
import com.smart.yijiasmarthouse.testing.Hosts;
import com.smart.yijiasmarthouse.testing.Screens;
import com.smart.yijiasmarthouse.testing.TestApp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

/** A camera alarm pushed through the push SDK (its stand-in delivers it as the SDK would). */
@RunWith(RobolectricTestRunner.class)
public class XGPushServiceTest {

    private Context app;
    private ServiceController<XGPushService> service;
    private ActivityController<VideoActivity> screen;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        app = RuntimeEnvironment.getApplication();
        ((CrashApplication) app).setAlarmLevel(0);
        // This row decides which device id the tests treat as a known camera: 10001 is stored,
        // 20002 never is.
        DBVideoDAO.saveVideo(app, new VideoDTO("10001", "Door", "admin", "123", "00:11:22:33:44:55", "192.168.1.20"));
        // The service is created and started before any push is sent, so every broadcast below
        // finds it running.
        service = Robolectric.buildService(XGPushService.class, new Intent(app, XGPushService.class)).create().startCommand(0, 1);
    }

    @After
    public void tearDown() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        service.destroy();
    }

    @Test
    public void aPushedAlarmIsStoredShownAndItsNotificationOpensTheAlarms() throws Exception {
        // The alarm time is five seconds in the past and must come back unchanged as savetime.
        // That shows the stored time is the pushed att value, not the moment of receipt.
        long time = System.currentTimeMillis() - 5000;
        push(10001, 200, time);
        Hosts.waitFor("the alarm stored", () -> TestApp.column("select type from T_VideoAlarm where devid=?", "10001").size() == 1);
        assertEquals("[" + time + "]", TestApp.column("select savetime from T_VideoAlarm").toString());
        // Storing the alarm also sets alarm to 1 on the camera's own T_Video row.
        assertEquals("the camera's row is marked", "[1]", TestApp.column("select alarm from T_Video where devid=?", "10001").toString());

        List<Notification> shown = notifications();
        assertEquals(1, shown.size());
        // getSavedIntent returns the intent held by the notification's PendingIntent. Launching
        // VideoActivity with it shows what a tap on the notification would open.
        Intent opened = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        screen = Robolectric.buildActivity(VideoActivity.class, opened).setup();
        VideoActivity a = screen.get();
        // An alarm of type 200 is listed under the alarm_move text.
        Hosts.waitFor("the camera's alarms", () -> Screens.texts(a).contains(a.getString(R.string.alarm_move)));
        assertTrue(Screens.texts(a).contains("Door"));
    }

    @Test
    public void alarmsOfUnknownCamerasAreDroppedAndLevelOneShowsNone() throws Exception {
        // Camera 20002 is not stored, so this push must leave no row. Only the later push for
        // 10001 makes up the expected single row.
        push(20002, 200, System.currentTimeMillis());
        // at level 1 an alarm is kept but not shown
        ((CrashApplication) app).setAlarmLevel(1);
        push(10001, 601, System.currentTimeMillis());
        Hosts.waitFor("the alarm stored", () -> TestApp.column("select type from T_VideoAlarm").size() == 1);
        assertEquals("[10001]", TestApp.column("select devid from T_VideoAlarm").toString());
        // No notification at all: the first alarm was dropped and the second arrived at level 1.
        assertEquals(0, notifications().size());
    }

    private void push(int devId, int type, long time) throws Exception {
        // did carries the device id, aty the alarm type and att the time in milliseconds; the
        // other fields are fixed values.
        JSONObject body = new JSONObject().put("fl", 1).put("rm", 2).put("ac", "alarm").put("att", time)
                .put("did", devId).put("aty", type);
        // NO_WRAP keeps the encoded body on one line with no line breaks inside the JSON string
        // value.
        String code = Base64.encodeToString(new JSONObject().put("B", body).toString().getBytes("UTF-8"), Base64.NO_WRAP);
        Intent intent = new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE");
        intent.putExtra("title", "摄像头报警");
        intent.putExtra("content", "");
        intent.putExtra("custom_content", new JSONObject().put("content", code).toString());
        app.sendBroadcast(intent);
        // This condition always holds, so the wait does not check delivery. The callers' own waits
        // check what the push left.
        Hosts.waitFor("the push delivered", () -> true);
    }

    private List<Notification> notifications() {
        // Returns every notification posted so far through the shadowed NotificationManager,
        // including ones from earlier pushes in the same test.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }
}
