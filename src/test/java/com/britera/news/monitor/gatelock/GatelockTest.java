/*
 * Drives the gate-lock tab end to end against GatewayStandIn and the cloud from Hosts: adding a
 * lock that announces itself, setting its first password, the change-password screen's checks, and
 * opening the lock with a missing, an old and a new password. After each user step the test checks
 * the toast, the commands the gateway received, the gateway's record of the device, the T_Device
 * table and the cloud device. setUp resets the app before each test and tearDown stops the
 * services Hosts started, so the test starts from the same house every time.
 */
package com.britera.news.monitor.gatelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.britera.news.monitor.Hub;
import com.britera.news.monitor.ViewpageActivity;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.main.MainActivity;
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
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The gate-lock tab of the security hub, against the stand-in gateway and cloud. */
@RunWith(RobolectricTestRunner.class)
public class GatelockTest {

    @Before
    public void setUp() {
        TestApp.reset();
    }

    @After
    public void tearDown() {
        // Stops the services Hosts started so that they do not keep running into the next test's
        // TestApp.reset.
        Hosts.stopServices();
    }

    @Test
    public void aLockIsAddedGivenAPasswordChangedAndOpened() throws Exception {
        MainActivity main = Hosts.house();
        GatewayStandIn gateway = Hosts.gateway();
        // Tab index 1 is the gate-lock tab in the order Hub.open lists.
        ActivityController<ViewpageActivity> hub = Hub.open(main, 1);
        View tab = Hub.tab(hub, GatelockFragment.class);
        // With no lock yet, the tab shows only its add view and hides the content view.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.view_add).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.view_content).getVisibility());
        tab.findViewById(R.id.iv_menu).performClick();
        Screens.chooseInMenu("修改密码");
        assertEquals("no lock to change", "请先选择设备", Hub.toast());
        // The menu choice is refused locally: besides the toast, the hub starts no screen.
        assertNull(shadowOf(hub.get()).getNextStartedActivity());

        tab.findViewById(R.id.view_add).performClick();
        AddLockActivity add = Nav.next(hub.get());
        add.findViewById(R.id.tv_selectfloor).performClick();
        Screens.chooseInMenu("楼层1Living room 1");
        Screens.click(add, "Save");
        // Save before any device has announced itself is refused with the same toast as the menu
        // choice above.
        assertEquals("no lock has announced itself yet", "请先选择设备", Hub.toast());
        // it announces itself after the room was picked: the command still names it

        gateway.announceDevice("ff30", 0x10);
        // The announcement reaches the app asynchronously, so the test waits until the add view
        // appears.
        Hosts.waitFor("the lock that announced itself", () -> add.findViewById(R.id.view_add).isShown());
        add.findViewById(R.id.view_add).performClick();
        Screens.click(add, "Save");
        Hub.confirm();
        // Worked example: the id the lock announced, ff30, travels in the command's third field,
        // while 2030 becomes its address, and that address is what the gateway, T_Device and the
        // cloud use from here on.
        assertEquals("20|2030|ff30||00", Hub.received("20|"));
        assertEquals(GatewayStandIn.Kind.LOCK, gateway.device("2030").getKind());
        // The SQL || joins address and name, and a single-element list means exactly one row in
        // category 35.
        assertEquals(Collections.singletonList("2030:指纹锁1"), TestApp.column("select Address||':'||NAME from T_Device where CateID = 35"));
        // The cloud upload is asynchronous, so the name is read only after the device appears.
        Hosts.waitFor("the lock in the cloud", () -> Hub.cloudDevice("2030") != null);
        assertEquals("指纹锁1", Hub.cloudDevice("2030").name);

        // back in the hub, which asks for the new lock's password
        Hub.returnTo(hub, add);
        // Handling the returned intent shows the new lock in the tab and opens the set-password
        // dialog read just below.
        assertEquals("指纹锁1楼层1Living room 1", ((TextView) tab.findViewById(R.id.tv_info)).getText().toString());
        Dialog set = Screens.dialog();
        // The local type helper sets the text directly, with no key events.
        type(set, R.id.et_pwd, "654321");
        type(set, R.id.et_pwd2, "654321");
        set.findViewById(R.id.btn_confirm).performClick();
        Hosts.waitFor("the password set", () -> "设置成功".equals(Hub.toast()));
        // Only the new password was typed, yet the command carries 123456 before it; the app
        // supplies that value for the first set.
        assertEquals("1a|2030|01|123456|654321|", Hub.received("1a|"));

        // a new password: the screen's rules first, then the change
        tab.findViewById(R.id.iv_menu).performClick();
        Screens.chooseInMenu("修改密码");
        UpdatePwdActivity change = Nav.next(hub.get());
        // The screen checks one rule per Save and stops at the first that fails: old password
        // empty, new empty, length, then mismatch. For example, "12345" has 5 characters and fails
        // the length rule, while "112233" has 6 and passes.
        Screens.click(change, "Save");
        assertEquals("请输入旧密码", Hub.toast());
        Screens.type(change, R.id.et_pwd_old, "654321");
        Screens.click(change, "Save");
        assertEquals("请输入新密码", Hub.toast());
        Screens.type(change, R.id.et_pwd, "12345");
        Screens.click(change, "Save");
        assertEquals("密码长度必须大于5位小于11位", Hub.toast());
        Screens.type(change, R.id.et_pwd, "112233");
        Screens.type(change, R.id.et_pwd2, "112234");
        Screens.click(change, "Save");
        assertEquals("密码不一致，请重新输入", Hub.toast());
        Screens.type(change, R.id.et_pwd2, "112233");
        Screens.click(change, "Save");
        // The screen finishes itself only after the change went through, so isFinishing is the
        // signal to wait for.
        Hosts.waitFor("the password changed", change::isFinishing);
        assertEquals("修改成功", Hub.toast());

        // opening it: no password, the old one, the new one
        tab.findViewById(R.id.iv_open).performClick();
        Dialog open = Screens.dialog();
        open.findViewById(R.id.btn_confirm).performClick();
        // An empty password is refused on the device, and no command goes out.
        assertEquals("请输入密码", Hub.toast());
        type(open, R.id.et_pwd, "654321");
        open.findViewById(R.id.btn_confirm).performClick();
        // The old password is sent but refused, and the gateway status stays 00.
        Hosts.waitFor("the old password refused", () -> "密码错误".equals(Hub.toast()));
        assertEquals("00", gateway.status("2030"));
        type(open, R.id.et_pwd, "112233");
        open.findViewById(R.id.btn_confirm).performClick();
        // The state icon is selected once the lock is shown open; the gateway then reports 01 and
        // the dialog has closed.
        Hosts.waitFor("the lock shown open", () -> tab.findViewById(R.id.iv_state).isSelected());
        assertEquals("01", gateway.status("2030"));
        assertFalse(open.isShowing());
        // Only commands starting 1a| or 1b| are gathered, so other traffic does not affect the
        // comparison below.
        List<String> lockCommands = new ArrayList<>();
        for (String c : gateway.received()) {
            if (c.startsWith("1a|") || c.startsWith("1b|")) {
                lockCommands.add(c);
            }
        }
        // The four commands are two password sets and two opening attempts, including the refused
        // one; none of the attempts rejected on the screen appear.
        assertEquals("only what passed the checks went out", Arrays.asList("1a|2030|01|123456|654321|",
                "1a|2030|01|654321|112233|", "1b|2030|654321|", "1b|2030|112233|"), lockCommands);
    }

    /**
     * Sets a dialog field's text directly; it fails with a ClassCastException if the id is not an
     * EditText.
     */
    private static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }
}
