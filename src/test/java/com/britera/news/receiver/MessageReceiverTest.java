/*
 * Checks how the app handles push messages delivered as the push SDK does, a broadcast carrying
 * JSON with ggamId, content and ggwyIdentifying. An alarm whose ggwyIdentifying matches
 * CrashApplication.mac becomes a notification with ggamId as its id, and it also shows a dialog
 * over the open screen; an alarm from another gateway is dropped. A message without the gateway
 * field, or one that is not JSON, produces no notification. push builds the JSON, and deliver runs
 * the manifest receiver on it directly.
 */
package com.britera.news.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.britera.news.AlarmDataActivity;
import com.britera.news.monitor.Hub;
import com.britera.news.monitor.gatelock.UpdatePwdActivity;
import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.testing.Hosts;
import com.smart.yijiasmarthouse.testing.Nav;
import com.smart.yijiasmarthouse.testing.Screens;
import com.smart.yijiasmarthouse.testing.TestApp;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Arrays;
import java.util.List;

/** An alarm pushed by the cloud (through the push SDK) is shown to the user. */
@RunWith(RobolectricTestRunner.class)
public class MessageReceiverTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestApp.reset();
    }

    @Test
    public void anAlarmOfTheChosenGatewayIsNotifiedAndShown() throws Exception {
        Hosts.loggedIn();
        // Setting the static mac to the gateway's own value is what lets the pushes from that
        // gateway through the filter.
        CrashApplication.mac = Hosts.gateway().mac();
        // the user is on some screen of the app
        Nav.open(new Intent(app, UpdatePwdActivity.class).putExtra("address", "2030"));

        push(CrashApplication.mac, 7, "报警|af|41c3|");
        // Ids 7, 8 and 9 become notification ids; 8 comes from another gateway and should be
        // missing, leaving a count of 2.
        push("02FFFFFFFFFF", 8, "报警|af|41c3|");
        push(CrashApplication.mac, 9, "报警|af|2260|03|");

        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals("only the chosen gateway's alarms", 2, notifications.size());
        Notification curtain = notifications.getNotification(7);
        assertEquals("报警数据", curtain.extras.getString(Notification.EXTRA_TITLE));
        // The text is built from the house's data for address 41c3, not taken from the pushed
        // content.
        assertEquals("2nd Floor的幕帘发出警报", curtain.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("1st Floor的插座电流负载过大!",
                notifications.getNotification(9).extras.getString(Notification.EXTRA_TEXT));
        // On Android 8 and later a notification is shown only if its channel exists.
        assertNotNull("shown on Android 8 and later", app.getSystemService(NotificationManager.class).getNotificationChannel(curtain.getChannelId()));
        // Android 12 and later require the content PendingIntent to state its mutability, and it
        // is asserted to be immutable.
        assertTrue("allowed on Android 12 and later", shadowOf(curtain.contentIntent).isImmutable());
        Intent opens = shadowOf(curtain.contentIntent).getSavedIntent();
        assertEquals(AlarmDataActivity.class.getName(), opens.getComponent().getClassName());
        // and over the screen the user is on
        assertEquals(Arrays.asList("设备报警", "1st Floor的插座电流负载过大!"),
                Arrays.asList(text(R.id.ios_style_1_title), text(R.id.ios_style_1_message)));
    }

    @Test
    public void aPushWithoutTheGatewayOrNotAnObjectIsDropped() throws Exception {
        Hosts.loggedIn();
        CrashApplication.mac = Hosts.gateway().mac();
        // The first message lacks ggwyIdentifying, and the second is not a JSON object at all.
        deliver("{\"ggamId\":1,\"content\":\"报警|af|41c3|\"}");
        deliver("hello");
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    private void push(String gateway, int id, String content) throws Exception {
        // The JSON is built by plain concatenation with no escaping, so gateway and content must
        // not contain quotes or backslashes.
        deliver("{\"ggamId\":" + id + ",\"content\":\"" + content + "\",\"ggwyIdentifying\":\"" + gateway + "\"}");
    }

    /**
     * Delivers a message as the push SDK does: a broadcast to the receivers the manifest declares
     * for it (Robolectric registers no manifest receivers by itself, so they are looked up and run
     * here as Android would).
     */
    private void deliver(String json) throws Exception {
        // The intent is limited to the app's package, and the JSON travels in the content extra
        // next to empty title and custom_content extras.
        Intent message = new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(app.getPackageName())
                .putExtra("title", "").putExtra("content", json).putExtra("custom_content", "");
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(message, 0);
        // Exactly one receiver is required; with none, the loop would do nothing and the test
        // could pass without testing anything.
        assertEquals(1, receivers.size());
        for (ResolveInfo r : receivers) {
            ((BroadcastReceiver) Class.forName(r.activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(app, message);
        }
        // Idling afterwards runs the work the receiver posted, such as showing the dialog, before
        // the caller asserts.
        Hub.idle();
    }

    private static String text(int id) {
        // Reads a text view of the dialog shown last.
        return ((TextView) Screens.dialog().findViewById(id)).getText().toString();
    }
}
