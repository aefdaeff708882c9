package com.smart.yijiasmarthouse.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The IPC SDK demo screens, against the SDK stand-in's simulated devices. */
@RunWith(RobolectricTestRunner.class)
public class IpcDemoScreensTest {

    private Context app;
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        TestApp.reset();
        app = RuntimeEnvironment.getApplication();
        SimulatedIpcDevice.clear();
        SimulatedIpcDevice.add("10001", "admin", "123", "Door");
    }

    @After
    public void tearDown() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).get().isDestroyed()) {
                screens.get(i).pause().stop().destroy();
            }
        }
    }

    @Test
    public void theDemoPlaysAStoredCamera() {
        store("123");
        NewActivity start = open(new Intent(app, NewActivity.class));
        start.findViewById(R.id.btn_jump).performClick();
        SDKDemoUI demo = next(start);
        System.out.println(Screens.describe(demo));
        assertTrue(Screens.texts(demo).contains("Door - 10001"));

        VideoActivityOver.TheHolder row = demo.palyViews[0];
        row.btnPaly.performClick();
        Hosts.waitFor("the camera's video", () -> row.btnFull.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row.tvBack.getVisibility());
    }

    @Test
    public void aWrongPasswordFailsTheSignIn() {
        store("456");
        SDKDemoUI demo = open(new Intent(app, SDKDemoUI.class));
        demo.palyViews[0].btnPaly.performClick();
        Hosts.waitFor("the sign-in refused", () -> "登陆失败 10001".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, demo.palyViews[0].btnPaly.getVisibility());
    }

    @Test
    public void aCameraAddedInTheDemoGetsItsRow() {
        SDKDemoUI demo = open(new Intent(app, SDKDemoUI.class));
        demo.findViewById(R.id.button_video_add).performClick();
        // the name is asked for first
        demo.findViewById(R.id.video_btn_add_video).performClick();
        Hosts.waitFor("the missing name", () -> "请输入设备名称！".equals(ShadowToast.getTextOfLatestToast()));

        type(demo, R.id.video_add_name, "Hall");
        type(demo, R.id.video_add_zid, "10002");
        type(demo, R.id.video_add_user, "admin");
        type(demo, R.id.video_add_pwd, "123");
        demo.findViewById(R.id.video_btn_add_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Screens.texts(demo).contains("Hall - 10002"));
        assertEquals("[Hall]", TestApp.column("select name from T_Video where devid=?", "10002").toString());
    }

    @Test
    public void theDeviceListAddsADevice() {
        ListDev list = open(new Intent(app, ListDev.class));
        list.findViewById(R.id.btnserid).performClick();
        AddDev add = next(list);

        // no device ID: nothing is added
        add.findViewById(R.id.addDev).performClick();
        Hosts.waitFor("the missing ID", () -> "请输入设备ID".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[]", TestApp.column("select devid from T_Video").toString());

        type(add, R.id.edit_dev, "10003");
        type(add, R.id.edit_name, "Gate");
        type(add, R.id.edit_pwd, "123");
        add.findViewById(R.id.addDev).performClick();
        ListDev again = next(add);
        ListView devices = again.findViewById(R.id.lisdve);
        Hosts.waitFor("the device listed", () -> Screens.texts(again).contains("10003"));

        // a tap hands the ID back to the screen that asked
        devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
        assertEquals("10003", shadowOf(again).getResultIntent().getStringExtra("devid"));
    }

    private void store(String pwd) {
        DBVideoDAO.saveVideo(app, new VideoDTO("10001", "Door", "admin", pwd, "00:11:22:33:44:55", "192.168.1.20"));
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Intent intent) {
        try {
            ActivityController<T> c = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
            screens.add(c);
            shadowOf(Looper.getMainLooper()).idle();
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue(from.getClass().getSimpleName() + " started no screen", intent != null);
        return open(intent);
    }
}
