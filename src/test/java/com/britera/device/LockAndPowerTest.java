package com.britera.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.EditText;
import android.widget.TextView;

import com.galvonex.smarthouse.ljq.video.fragment.jiwei.PathView;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.testing.Hosts;
import com.smart.yijiasmarthouse.testing.Nav;
import com.smart.yijiasmarthouse.testing.Screens;
import com.smart.yijiasmarthouse.testing.TestApp;

import gateway.GatewayStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/** The fingerprint door lock's password screens and a socket's power metering. */
@RunWith(RobolectricTestRunner.class)
public class LockAndPowerTest {

    /**
     * Robolectric's application context, used to build the screens' intents and to read the shared
     * preferences the lock screen writes.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestApp.reset();
    }

    @After
    public void tearDown() {
        Hosts.stopServices();
    }

    @Test
    public void theFingerprintLockOpensWithItsPasswordAndTakesANewOne() {
        GatewayStandIn gateway = Hosts.gateway();
        Hosts.house();
        // The lock is added at address 2130 with status "00". Every intent below passes the same
        // address in its "ADDRESS" extra, so the screens work on this device.
        gateway.addDevice("2130", GatewayStandIn.Kind.LOCK, "Door lock", "00");

        // changing the password, as the room's lock settings open it
        FingermarkPassworkActivity change = Nav.open(new Intent(app, FingermarkPassworkActivity.class)
                .putExtra("ADDRESS", "2130").putExtra("cateId", 4).putExtra("status", "0").putExtra("name", "Door lock"));
        EditText old = change.findViewById(R.id.fingermark_et_qqNum);
        EditText pwd = change.findViewById(R.id.fingermark_et_qqPwd);
        EditText again = change.findViewById(R.id.fingermark_makesure_et_qqPwd);
        // Three digits are refused on the screen itself, with the error set on the old-password
        // field.
        old.setText("123");
        change.findViewById(R.id.fingermark_edit_password).performClick();
        assertEquals(change.getString(R.string.regiest_input_pwd), String.valueOf(old.getError()));
        old.setText("111111");
        pwd.setText("246810");
        // Passwords that don't match put the error on the confirmation field instead, which shows
        // the length check on the old password has passed.
        again.setText("246811");
        change.findViewById(R.id.fingermark_edit_password).performClick();
        assertEquals(change.getString(R.string.liangcishurubuyiyiang), String.valueOf(again.getError()));
        // the old password is wrong: the lock keeps its own
        again.setText("246810");
        // The expected message carries the address and then the typed old and new passwords, in
        // that order.
        Gw.sent(gateway, "1a|2130|01|111111|246810|", () -> change.findViewById(R.id.fingermark_edit_password).performClick());
        Screens.waitForToast(change.getString(R.string.xiugaishibai));
        // After a refused change the screen stays open, so the user can try again.
        assertFalse(change.isFinishing());
        old.setText("123456");
        Gw.sent(gateway, "1a|2130|01|123456|246810|", () -> change.findViewById(R.id.fingermark_edit_password).performClick());
        Screens.waitForToast(change.getString(R.string.xiugaichengong1));
        assertTrue(change.isFinishing());

        // opening: the screen asks the lock for its password and checks the one typed against it
        FingermarkInputPwdActivity open = Nav.open(new Intent(app, FingermarkInputPwdActivity.class)
                .putExtra("ADDRESS", "2130").putExtra("cateId", 4).putExtra("name", "Door lock").putExtra("status", "0"));
        // The open screen sends its query as soon as it starts, before anything is typed.
        Hosts.waitFor("the lock asked", () -> gateway.received().contains("1c|2130|"));
        EditText input = open.findViewById(R.id.fingermark_input_pwd);
        // Five digits get the same length error that three got on the change screen.
        input.setText("12345");
        open.findViewById(R.id.fingermark_input_pwd_choose_ok).performClick();
        assertEquals(open.getString(R.string.regiest_input_pwd), String.valueOf(input.getError()));
        input.setText("123456");
        open.findViewById(R.id.fingermark_input_pwd_choose_ok).performClick();
        // The previous password, 123456, is now refused as wrong. This shows the screen compares
        // what is typed against the password the lock reported after the change.
        assertEquals(open.getString(R.string.password_error), String.valueOf(input.getError()));
        input.setText("246810");
        Gw.sent(gateway, "1b|2130|246810|", () -> open.findViewById(R.id.fingermark_input_pwd_choose_ok).performClick());
        Hosts.waitFor("the lock open", () -> "01".equals(gateway.status("2130")));
        Screens.waitForToast(open.getString(R.string.open_lock_success));
        assertTrue(open.isFinishing());
        // A successful open stores the password in the "fingermarkSavePassword" preferences, keyed
        // by the lock's address.
        assertEquals("246810", app.getSharedPreferences("fingermarkSavePassword", 0).getString("2130", null));
    }

    @Test
    public void aSocketShowsItsPowerAndItsLastWeeksUse() throws Exception {
        GatewayStandIn gateway = Hosts.gateway();
        Hosts.house();
        // as a room opens its socket 2260 (60 W, on)
        Intent intent = new Intent(app, PowerInfoActivity.class).putExtra("ADDRESS", "2260").putExtra("cateId", 4)
                .putExtra("name", "Socket1").putExtra("status", "1");
        // The panel is built through an ActivityController rather than opened directly, so the
        // test can pause, stop and destroy it before opening it again.
        ActivityController<PowerInfoActivity> controller = Robolectric.buildActivity(PowerInfoActivity.class, intent).setup();
        PowerInfoActivity panel = controller.get();
        TextView watts = panel.findViewById(R.id.tv_gonglv);
        TextView energy = panel.findViewById(R.id.tv_dianliang);
        // Both texts are checked in one condition, so the wait ends only when power and energy
        // have both been shown.
        Hosts.waitFor("the power reading", () -> "60w".contentEquals(watts.getText()) && "0kwh".contentEquals(energy.getText()));
        assertTrue(gateway.received().contains("50|2260|00|"));
        // the daily use of the last seven days, tenths of a kWh at the gateway, today on the right
        PathView chart = panel.findViewById(R.id.pathview);
        Hosts.waitFor("the week's use", () -> chart.defaultDay.size() == 7);
        assertEquals("当天", chart.defaultDay.get(0));
        // The chart keeps its values in a private field, so the test reads it by reflection. A
        // gateway figure of 14 tenths shows as 1.4.
        Field data = PathView.class.getDeclaredField("data");
        data.setAccessible(true);
        assertArrayEquals(new Float[]{1.4f, 1.1f, 1.8f, 2.0f, 0.9f, 1.5f, 1.2f}, (Float[]) data.get(chart));
        // Drawing onto a real bitmap runs the chart's drawing code over this data. The size is
        // kept to at least one pixel each way because Bitmap.createBitmap rejects zero, and a view
        // that has not been laid out may measure zero.
        chart.draw(new Canvas(Bitmap.createBitmap(Math.max(1, chart.getWidth()), Math.max(1, chart.getHeight()),
                Bitmap.Config.ARGB_8888)));
        // The first panel is fully destroyed before the second starts, so the second one begins
        // from scratch.
        controller.pause().stop().destroy();

        // switched off: the panel opened again reads no power
        gateway.changeStatus("2260", "00");
        Gw.reported("2260", "00");
        // The intent still says status "1", so a reading of 0w must come from the gateway's
        // reported state and not from the extra.
        ActivityController<PowerInfoActivity> again = Robolectric.buildActivity(PowerInfoActivity.class, intent).setup();
        TextView watts2 = again.get().findViewById(R.id.tv_gonglv);
        Hosts.waitFor("no power", () -> "0w".contentEquals(watts2.getText()));
        again.pause().stop().destroy();
    }
}
