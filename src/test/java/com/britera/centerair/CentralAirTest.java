/*
 * Drives the central air screens end to end against GatewayStandIn. The test opens the controller
 * list from the home menu and learns a controller through AddActivity. It then opens
 * DetailActivity to read the indoor units, controls one unit from its list row and from
 * DetailInfoActivity, deletes the controller, and checks that a non-administrator gets no add
 * button. Every step that should reach the gateway is wrapped in Gw.sent, which waits for that
 * exact pipe-separated command. Screen changes are awaited with Hosts.waitFor because the gateway
 * link answers on its own thread. TestApp.reset before each test and Hosts.stopServices after it
 * keep the database rows and running services of one test out of the next.
 */
package com.britera.centerair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.britera.device.Gw;
import com.scott.crash.CrashApplication;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Central air conditioning: a controller learned through the gateway, its indoor units read and
 * driven through it (4a/4b/4c).
 */
@RunWith(RobolectricTestRunner.class)
public class CentralAirTest {

    /**
     * Application context used to build the intents that open screens directly rather than through
     * navigation.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Starts each test from the same database and app state, so the T_Aircenter queries below
        // see only what this test adds.
        TestApp.reset();
    }

    @After
    public void tearDown() {
        // Stops the services Hosts started, so a link thread left from this test cannot answer
        // commands in the next one.
        Hosts.stopServices();
    }

    /**
     * Returns the row view shown for an adapter position. populateItems makes the shadow lay out
     * the adapter's rows. getChildAt counts only visible children, so the position is offset by
     * the first visible one: position 1 with first visible 0 gives child 1.
     */
    private static View row(ListView list, int position) {
        shadowOf(list).populateItems();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void aControllerIsLearnedAndItsUnitsAreDriven() {
        GatewayStandIn gateway = Hosts.gateway();
        MainActivity main = Hosts.house();
        // the central air controller wired to the gateway, with two indoor units in group 1
        gateway.addAirUnit("9950", 1, 0, 250);
        gateway.addAirUnit("9950", 1, 2, 270);

        Screens.click(main, "More");
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = menu.getContentView().findViewById(R.id.menu_listview);
        shadowOf(items).populateItems();
        // Checks every menu row and clicks the one whose texts include 中央空调, so the menu's order
        // is not assumed.
        for (int i = 0; i < items.getChildCount(); i++) {
            if (Screens.texts(items.getChildAt(i)).contains("中央空调")) {
                items.performItemClick(items.getChildAt(i), i, i);
            }
        }
        // The click only records the intent, so the list activity is built from it with setup() to
        // run its full lifecycle.
        Intent toList = shadowOf(main).getNextStartedActivity();
        assertEquals(ListActivity.class.getName(), toList.getComponent().getClassName());
        ActivityController<ListActivity> listController = Robolectric.buildActivity(ListActivity.class, toList).setup();
        ListActivity list = listController.get();
        assertEquals(View.VISIBLE, list.findViewById(R.id.emptyview).getVisibility());

        list.findViewById(R.id.tv_add).performClick();
        AddActivity add = Nav.next(list);
        // nothing found yet: nothing to save
        Screens.click(add, "Save");
        assertEquals("请先选择设备", ShadowToast.getTextOfLatestToast());
        // the controller asks to be learned: the gateway reports it (type 05)
        gateway.announceDevice("9950", 5);
        // The announcement reaches the screen through the link thread, so the test waits for the
        // add view instead of asserting at once.
        Hosts.waitFor("the controller found", () -> add.findViewById(R.id.view_add).getVisibility() == View.VISIBLE);
        assertEquals("中央空调1", Screens.text(add, R.id.tv_name));
        add.findViewById(R.id.view_add).performClick();
        // Save sends command 20 with the new address 0050 and the announced 9950. The following
        // wait confirms the gateway moved both units to 0050.
        Gw.sent(gateway, "20|0050|9950|", () -> Screens.click(add, "Save"));
        Hosts.waitFor("the controller at its new address", () -> gateway.device("0050") != null
                && gateway.airUnits("0050").size() == 2);
        // The stored row keeps deviceId as the number 50, not as the four-character address 0050.
        assertEquals(Arrays.asList("中央空调1:50"), TestApp.column("select name||':'||deviceId from T_Aircenter"));
        // Hands AddActivity's outgoing intent to the existing list through newIntent; this is what
        // makes the list reload and show one controller.
        listController.newIntent(shadowOf(add).getNextStartedActivity());
        ListView controllers = list.findViewById(R.id.listView);
        assertEquals(1, controllers.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.view_tip).getVisibility());

        // the controller's units, read from the gateway one by one
        controllers.performItemClick(row(controllers, 0), 0, 0);
        DetailActivity detail = Nav.next(list);
        assertEquals("中央空调1", Screens.text(detail, R.id.tv_title));
        ListView units = detail.findViewById(R.id.listView);
        Hosts.waitFor("both units read", () -> units.getAdapter().getCount() == 2);
        // Each row shows the unit name, group-unit, and the mode with its set temperature.
        assertEquals(Arrays.asList("空调1", "1-00", "制冷   26℃"), Screens.texts(row(units, 0)));
        assertEquals(Arrays.asList("空调2", "1-02", "制冷   26℃"), Screens.texts(row(units, 1)));
        assertTrue(gateway.received().containsAll(Arrays.asList("4a|0050|", "4b|0050|0100|", "4b|0050|0102|")));
        // switched on from the list: the row follows the gateway's report
        Gw.sent(gateway, "4c|0050|0100|01|FF61|", () -> row(units, 0).findViewById(R.id.iv_status).performClick());
        Hosts.waitFor("the unit on", () -> row(units, 0).findViewById(R.id.iv_status).isSelected());
        assertTrue(gateway.airUnits("0050").get("0100").isOn());

        // one unit's panel
        units.performItemClick(row(units, 0), 0, 0);
        DetailInfoActivity info = Nav.next(detail);
        assertEquals("状态:开启", Screens.text(info, R.id.tv_state));
        assertEquals(Arrays.asList("26℃", "室温25℃", "LL"),
                Arrays.asList(Screens.text(info, R.id.tv_temp), Screens.text(info, R.id.tv_temp_shi), Screens.text(info, R.id.tv_wind)));
        assertTrue(info.findViewById(R.id.view_zhileng).isSelected());
        // Up raises the set temperature by one degree, from 26 to 27; the display changes only
        // once the report is back.
        Gw.sent(gateway, "4c|0050|0100|03|010E|", () -> Screens.click(info, "Up"));
        Hosts.waitFor("27 degrees", () -> "27℃".equals(Screens.text(info, R.id.tv_temp)));
        Gw.sent(gateway, "4c|0050|0100|02|0001|", () -> info.findViewById(R.id.view_zhire).performClick());
        Hosts.waitFor("heating", () -> info.findViewById(R.id.view_zhire).isSelected()
                && !info.findViewById(R.id.view_zhileng).isSelected());
        View wind3 = info.findViewById(R.id.iv_wind_level3);
        long t = SystemClock.uptimeMillis();
        // The wind level button responds to a touch-down event rather than a click, so a raw
        // ACTION_DOWN is dispatched; the wind label then reads M.
        Gw.sent(gateway, "4c|0050|0100|01|30FF|", () -> wind3.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        Hosts.waitFor("middle wind", () -> "M".equals(Screens.text(info, R.id.tv_wind)) && wind3.isSelected());
        Gw.sent(gateway, "4c|0050|0100|01|FF60|", () -> info.findViewById(R.id.iv_switch).performClick());
        Hosts.waitFor("the unit off", () -> "状态:关闭".equals(Screens.text(info, R.id.tv_state)));
        // Reads the gateway's own record of the unit, so the assertion shows the commands reached
        // the device and not just the screen: wind 30, off, mode 1, and a set value of 270 tenths
        // after the raise to 27.
        GatewayStandIn.AirUnit unit = gateway.airUnits("0050").get("0100");
        assertEquals(Arrays.asList("30", "false", "1", "270"),
                Arrays.asList(unit.getWind(), String.valueOf(unit.isOn()), String.valueOf(unit.getMode()), String.valueOf(unit.getSetTenths())));
        // the list screen heard the same reports
        assertEquals(Arrays.asList("空调1", "1-00", "制热   27℃"), Screens.texts(row(units, 0)));

        // removed from the list: the gateway forgets the controller
        controllers.getOnItemLongClickListener().onItemLongClick(controllers, row(controllers, 0), 0, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Confirming sends 21 for 0050. The gateway then drops the controller and its units, the
        // list empties, and the T_Aircenter row is deleted.
        Gw.sent(gateway, "21|0050|", () -> confirm.findViewById(R.id.btn_confirm).performClick());
        Hosts.waitFor("the controller gone", () -> gateway.device("0050") == null && gateway.airUnits("0050").isEmpty());
        assertEquals(0, controllers.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.emptyview).getVisibility());
        assertEquals(Arrays.asList(), TestApp.column("select name from T_Aircenter"));

        // a user who is not the gateway's administrator cannot add one
        CrashApplication.authority = 0;
        ListActivity guest = Nav.open(new Intent(app, ListActivity.class));
        assertEquals(View.GONE, guest.findViewById(R.id.tv_add).getVisibility());
        assertFalse(Screens.texts(guest).contains("Add device"));
    }

    @Test
    public void aControllerWhoseUnitsDoNotAnswerShowsAnEmptyList() {
        GatewayStandIn gateway = Hosts.gateway();
        Hosts.house();
        // a controller the app holds (0051) with no indoor unit the gateway reaches
        DetailActivity detail = Nav.open(new Intent(app, DetailActivity.class).putExtra("airBean", new AirBean("中央空调2", 51)));
        // The loading dialog is captured right after opening, so it can be checked as closed once
        // the empty view shows.
        Dialog loading = ShadowDialog.getLatestDialog();
        Hosts.waitFor("the empty list", () -> detail.findViewById(R.id.emptyview).getVisibility() == View.VISIBLE);
        assertTrue(gateway.received().contains("4a|0051|"));
        assertEquals(0, ((ListView) detail.findViewById(R.id.listView)).getAdapter().getCount());
        assertFalse("the loading dialog is closed", loading.isShowing());
    }
}
