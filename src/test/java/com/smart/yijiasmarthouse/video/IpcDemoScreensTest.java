/*
 * Drives the IPC SDK demo screens under Robolectric against the simulated cameras of
 * SimulatedIpcDevice, opening and following screens through CameraWorld. Before each test the app
 * is reset and the simulated devices are replaced by one camera, 10001, with user admin and
 * password 123. Tests that need a stored camera write it to T_Video through DBVideoDAO with either
 * the right or a wrong password. Results are read from the holders' button views, toasts and
 * T_Video. CameraWorld.closeAll runs after each test.
 */
package com.smart.yijiasmarthouse.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.britera.news.monitor.CameraWorld;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBVideoDAO;
import com.smart.yijiasmarthouse.db.dto.VideoDTO;
import com.smart.yijiasmarthouse.testing.Hosts;
import com.smart.yijiasmarthouse.testing.Screens;
import com.smart.yijiasmarthouse.testing.TestApp;

import ipc.android.sdk.impl.SimulatedIpcDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The IPC SDK demo screens, against the SDK stand-in's simulated devices. */
@RunWith(RobolectricTestRunner.class)
public class IpcDemoScreensTest {

    private Context app;

    @Before
    public void setUp() {
        TestApp.reset();
        app = RuntimeEnvironment.getApplication();
        SimulatedIpcDevice.clear();
        // The only reachable camera, so sign-in succeeds only with the password 123.
        SimulatedIpcDevice.add("10001", "admin", "123", "Door");
    }

    @After
    public void tearDown() {
        CameraWorld.closeAll();
    }

    @Test
    public void theDemoPlaysAStoredCamera() {
        store("123");
        NewActivity start = CameraWorld.open(new Intent(app, NewActivity.class));
        start.findViewById(R.id.btn_jump).performClick();
        SDKDemoUI demo = CameraWorld.next(start);
        assertTrue(Screens.texts(demo).contains("Door - 10001"));

        // The holder of the first camera row, whose play, full-screen and back views show the
        // playback state.
        VideoActivityOver.TheHolder row = demo.palyViews[0];
        row.btnPaly.performClick();
        // The full-screen button appears only once video is playing.
        Hosts.waitFor("the camera's video", () -> row.btnFull.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row.tvBack.getVisibility());
    }

    @Test
    public void aWrongPasswordFailsTheSignIn() {
        store("456");
        SDKDemoUI demo = CameraWorld.open(new Intent(app, SDKDemoUI.class));
        demo.palyViews[0].btnPaly.performClick();
        Screens.waitForToast("登陆失败 10001");
        // After a failed sign-in, the play button stays visible, so the user can try again.
        assertEquals(View.VISIBLE, demo.palyViews[0].btnPaly.getVisibility());
    }

    @Test
    public void aVideoThatNeverStartsTimesOutWithinAMinute() {
        store("123");
        SDKDemoUI demo = CameraWorld.open(new Intent(app, SDKDemoUI.class));
        VideoActivityOver.TheHolder row = demo.palyViews[0];
        row.btnPaly.performClick();
        // Sign-in succeeds first, so the timeout below comes from the video request alone.
        Screens.waitForToast(app.getString(R.string.login_suc));
        // the camera drops off the network between the sign-in and the video request
        SimulatedIpcDevice.clear();

        // Fifty-one seconds of main-looper time are enough for the timeout toast to appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(51));
        assertEquals("视频播放超时 10001", ShadowToast.getTextOfLatestToast());
        // the loading animation has stopped on the play button
        assertEquals(R.drawable.video_play_btn, shadowOf(row.btnPaly.getBackground()).getCreatedFromResId());
        // One more second must leave the play drawable in place, so the animation does not resume
        // after the timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(R.drawable.video_play_btn, shadowOf(row.btnPaly.getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, row.btnPaly.getVisibility());
    }

    @Test
    public void aCameraAddedInTheDemoGetsItsRow() {
        SDKDemoUI demo = CameraWorld.open(new Intent(app, SDKDemoUI.class));
        demo.findViewById(R.id.button_video_add).performClick();
        // the name is asked for first
        demo.findViewById(R.id.video_btn_add_video).performClick();
        // Confirming with every field empty is refused, and the name is the field checked first.
        Screens.waitForToast("请输入设备名称！");

        Screens.type(demo, R.id.video_add_name, "Hall");
        Screens.type(demo, R.id.video_add_zid, "10002");
        Screens.type(demo, R.id.video_add_user, "admin");
        Screens.type(demo, R.id.video_add_pwd, "123");
        demo.findViewById(R.id.video_btn_add_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Screens.texts(demo).contains("Hall - 10002"));
        // The new camera is saved to T_Video under its ID as well as shown in the list.
        assertEquals("[Hall]", TestApp.column("select name from T_Video where devid=?", "10002").toString());
    }

    @Test
    public void theDeviceListAddsADevice() {
        ListDev list = CameraWorld.open(new Intent(app, ListDev.class));
        list.findViewById(R.id.btnserid).performClick();
        AddDev add = CameraWorld.next(list);

        // no device ID: nothing is added
        add.findViewById(R.id.addDev).performClick();
        Screens.waitForToast("请输入设备ID");
        // The refused add leaves T_Video empty.
        assertEquals("[]", TestApp.column("select devid from T_Video").toString());

        Screens.type(add, R.id.edit_dev, "10003");
        Screens.type(add, R.id.edit_name, "Gate");
        Screens.type(add, R.id.edit_pwd, "123");
        add.findViewById(R.id.addDev).performClick();
        // A successful add starts a fresh device list, which is then followed.
        ListDev again = CameraWorld.next(add);
        ListView devices = again.findViewById(R.id.lisdve);
        Hosts.waitFor("the device listed", () -> Screens.texts(again).contains("10003"));

        // a tap hands the ID back to the screen that asked
        devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
        assertEquals("10003", shadowOf(again).getResultIntent().getStringExtra("devid"));
    }

    private void store(String pwd) {
        // Only the password varies between tests; the name, user and ID match the simulated
        // camera.
        DBVideoDAO.saveVideo(app, new VideoDTO("10001", "Door", "admin", pwd, "00:11:22:33:44:55", "192.168.1.20"));
    }
}
