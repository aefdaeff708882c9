/*
 * Drives the purifier screens end to end against the PurifierCloud served through Routes, checking
 * what the screens show and what the cloud records. Each test clears the cloud's purifier list,
 * adds the purifiers it needs, and walks the screens with Nav. Pop-up menus are chosen through the
 * menu helper. Results that arrive from network threads are polled with Hosts.waitFor rather than
 * read at once. The request count from Hosts.cloud() shows whether a screen asked the cloud at
 * all.
 */
package com.britera.news.smartwater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.scene.view.PopMenu;
import com.smart.yijiasmarthouse.testing.Hosts;
import com.smart.yijiasmarthouse.testing.Nav;
import com.smart.yijiasmarthouse.testing.Screens;
import com.smart.yijiasmarthouse.testing.TestApp;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cloud.PurifierCloud;
import cloud.Routes;
import okhttp3.Dispatcher;

/** The water purifier: adding one, reading it from its cloud, sending it commands, its filters. */
@RunWith(RobolectricTestRunner.class)
public class SmartWaterTest {

    /**
     * Shared cloud object from Routes; its purifiers list persists across tests unless cleared in
     * setUp.
     */
    private PurifierCloud cloud;

    @Before
    public void setUp() {
        TestApp.reset();
        Routes.trustTls();
        cloud = Routes.get(PurifierCloud.class);
        // The clear takes the cloud object's own monitor, so it cannot interleave with other code
        // that synchronizes on the same object.
        synchronized (cloud) {
            cloud.purifiers.clear();
        }
    }

    /**
     * Counts every recorded cloud request whose path holds /apiforv3/, so a before-and-after pair
     * shows whether any purifier call was made.
     */
    private static long purifierRequests() {
        return Hosts.cloud().requests().stream().filter(r -> r.contains("/apiforv3/")).count();
    }

    /** Chooses an item of the screen's pop-up menu, as a tap on that row would. */
    private static void menu(Activity a, int viewId, int position) {
        a.findViewById(viewId).performClick();
        // The click is expected to have shown a PopMenu as the most recent popup window; the cast
        // fails if another kind of popup came last.
        PopMenu menu = (PopMenu) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Null parent and view are passed, and the position doubles as the row id, so the
        // PopMenu's handler must act on position alone.
        menu.onItemClick(null, null, position, position);
    }

    @Test
    public void addPurifierReadItAndSwitchItOn() {
        PurifierCloud.Purifier p = cloud.add("866100000000001", 45, 180);
        // With 250 used on the first filter, the filter screen is expected to show 75% for it and
        // 100% for the untouched second one.
        p.filters.get(0).useFlow = 250;
        SmartWaterActivity water = Nav.open(new Intent(RuntimeEnvironment.getApplication(), SmartWaterActivity.class));
        menu(water, R.id.view_menu, 1); // 我的设备
        MyDeviceActivity devices = Nav.next(water);
        devices.findViewById(R.id.temp).performClick(); // 手动添加
        AddDeviceInputActivity input = Nav.next(devices);
        ((EditText) input.findViewById(R.id.et_name)).setText("厨房净水机");
        ((EditText) input.findViewById(R.id.et_code)).setText("A01");
        ((EditText) input.findViewById(R.id.et_service)).setText("12800");
        ((EditText) input.findViewById(R.id.et_mac)).setText(p.imei);
        input.findViewById(R.id.tv_submit).performClick();
        // Finishing shows that all four fields passed the form's checks; the second test shows an
        // empty MAC keeps the screen open.
        assertTrue(input.isFinishing());
        MyDeviceActivity listed = Nav.next(input);
        ListView list = listed.findViewById(R.id.listView);
        // Builds the list's child views so getChildAt(0) returns the new row.
        shadowOf(list).populateItems();
        assertTrue(Screens.describe(listed), Screens.texts(listed).contains("厨房净水机"));

        list.performItemClick(list.getChildAt(0), 0, 0);
        SmartWaterActivity opened = Nav.next(listed);
        // The readings come back on a network thread, so the test polls. Here the purifier's
        // second add argument, 45, shows as tv_value, and the third, 180, as "180PPM".
        Hosts.waitFor("the purifier's readings", () -> Screens.text(opened, R.id.tv_value).equals("45"));
        assertEquals("180PPM\n原水TDS值", Screens.text(opened, R.id.tv_text2));
        assertEquals("良好\n当前净化等级", Screens.text(opened, R.id.tv_text3));
        assertEquals("制水\n当前状态", Screens.text(opened, R.id.tv_text1));

        View power = opened.findViewById(R.id.iv_open);
        power.performClick();
        // The button turns selected only after the command's answer, after which the cloud holds
        // exactly one command, power=1.
        Hosts.waitFor("the power command", power::isSelected);
        assertTrue(p.power);
        assertEquals("[power=1]", p.commands.toString());

        menu(opened, R.id.view_menu, 2); // 滤芯状态
        LvxinStateActivity filters = Nav.next(opened);
        assertEquals("75%", Screens.text(filters, R.id.tv_text1));
        assertEquals("100%", Screens.text(filters, R.id.tv_text2));
    }

    @Test
    public void noDeviceIdMeansNoRequestAndAnUnknownPurifierIsOffline() {
        long asked = purifierRequests();
        SmartWaterActivity water = Nav.open(new Intent(RuntimeEnvironment.getApplication(), SmartWaterActivity.class));
        // A screen opened with no saved device ID toasts this at once.
        assertEquals("请先添加设备", ShadowToast.getTextOfLatestToast());
        water.findViewById(R.id.iv_open).performClick();
        Dispatcher calls = OkHttpUtils.getOkHttpClient().dispatcher();
        // Neither queued nor running OkHttp calls after the power tap means the screen skipped the
        // network entirely.
        assertEquals("nothing is asked without a device ID", 0, calls.queuedCallsCount() + calls.runningCallsCount());
        // The cloud saw no new purifier request compared with the count taken before the screen
        // opened.
        assertEquals(asked, purifierRequests());
        menu(water, R.id.view_menu, 0); // 添加设备
        AddDeviceActivity add = Nav.next(water);
        add.findViewById(R.id.temp).performClick();
        AddDeviceInputActivity input = Nav.next(add);
        ((EditText) input.findViewById(R.id.et_name)).setText("净水机");
        ((EditText) input.findViewById(R.id.et_code)).setText("A02");
        ((EditText) input.findViewById(R.id.et_service)).setText("12800");
        input.findViewById(R.id.tv_submit).performClick();
        // Submitting without a MAC only toasts and keeps the form open.
        assertEquals("请输入MAC", ShadowToast.getTextOfLatestToast());
        assertFalse(input.isFinishing());

        ((EditText) input.findViewById(R.id.et_mac)).setText("866100000000099");
        input.findViewById(R.id.tv_submit).performClick();
        MyDeviceActivity devices = Nav.next(input);
        ListView list = devices.findViewById(R.id.listView);
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(0), 0, 0);
        SmartWaterActivity opened = Nav.next(devices);
        // This IMEI was never added to the cloud, which answers with this error, and the reading
        // stays at its initial "0".
        Screens.waitForToast("终端不存在或从未联网");
        assertEquals("0", Screens.text(opened, R.id.tv_value));
    }

    @Test
    public void secondScreenScansAPurifierAndSwitchesIt() {
        PurifierCloud.Purifier p = cloud.add("866100000000002", 20, 150);
        SmartWaterActivity2 water = Nav.open(new Intent(RuntimeEnvironment.getApplication(), SmartWaterActivity2.class));
        water.findViewById(R.id.tv_add).performClick();
        Intent scan = shadowOf(water).getNextStartedActivity();
        // Request code 2 with a "data" extra prefixed "e-" is how the scan result is delivered
        // back to this screen.
        shadowOf(water).receiveResult(scan, 2, new Intent().putExtra("data", "e-" + p.imei));
        // infoResult stays null until the cloud's readings are parsed; the Tds of 20 is the add
        // call's second argument.
        Hosts.waitFor("the purifier's readings", () -> water.infoResult != null);
        assertEquals(20, water.infoResult.Tds);

        // The power button lives in the first fragment, LeftFragment, not in the activity's own
        // layout.
        LeftFragment left = (LeftFragment) water.getSupportFragmentManager().getFragments().get(0);
        View power = left.getView().findViewById(R.id.iv_open);
        power.performClick();
        Hosts.waitFor("the power command", power::isSelected);
        assertTrue(p.power);
    }
}
