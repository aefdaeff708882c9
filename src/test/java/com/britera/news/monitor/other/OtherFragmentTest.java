/*
 * Drives the "other devices" tab of the hub against GatewayStandIn. A water-leak sensor chosen
 * from the list first needs a security transponder, which is added when it announces itself. The
 * sensor is then added, linked to a scene and deleted, and the hub is armed and disarmed. After
 * each step the test checks the tab's rows from Screens.texts, the commands the gateway received,
 * its device records, the T_Device table and the cloud. addFromList and row press a kind's row in
 * the tab's ListView. setUp and tearDown reset the app and stop the services Hosts started around
 * each test.
 */
package com.britera.news.monitor.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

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

import java.util.Arrays;
import java.util.Collections;

/** The "other devices" tab of the security hub: transponder, alarm sensors, arming. */
@RunWith(RobolectricTestRunner.class)
public class OtherFragmentTest {

    @Before
    public void setUp() {
        TestApp.reset();
    }

    @After
    public void tearDown() {
        Hosts.stopServices();
    }

    @Test
    public void aTransponderThenASensorAreAddedLinkedAndRemoved() throws Exception {
        MainActivity main = Hosts.house();
        GatewayStandIn gateway = Hosts.gateway();
        ActivityController<ViewpageActivity> hub = Hub.open(main, 2);
        View tab = Hub.tab(hub, OtherFragment.class);
        // the house's curtain sensor, synced from the gateway
        String curtain = "Curtain sensor1楼层2Living room 2";
        // Before anything is added, the container holds one row, the curtain sensor the house
        // syncs from the gateway, with its texts joined into one string.
        assertEquals(Collections.singletonList(curtain), Screens.texts(tab.findViewById(R.id.view_container)));

        // a water sensor from the list of alarm devices: it needs a transponder first
        tab.findViewById(R.id.tv_add).performClick();
        ListView kinds = tab.findViewById(R.id.listview);
        // With no transponder yet, adding the sensor opens the transponder screen instead of
        // adding it.
        addFromList(kinds, "Water leak");
        AddSecurityTransponderActivity add = Nav.next(hub.get());
        Screens.click(add, "Save");
        // Save is refused until a floor is chosen.
        assertEquals("请先选择楼层信息", Hub.toast());
        add.findViewById(R.id.tv_selectfloor).performClick();
        Screens.chooseInMenu("楼层1Living room 1");
        // The add view stays hidden until a device announces itself.
        assertFalse("nothing announced yet", add.findViewById(R.id.view_add).isShown());
        // it announces itself after the room was picked
        gateway.announceDevice("ff25", 0x25);
        Hosts.waitFor("the transponder that announced itself", () -> add.findViewById(R.id.view_add).isShown());
        add.findViewById(R.id.view_add).performClick();
        // The second tap undoes the first, so the Save below is refused; one more tap selects the
        // transponder again.
        add.findViewById(R.id.view_add).performClick();
        Screens.click(add, "Save");
        assertEquals("the transponder unchosen again", "请先选择设备", Hub.toast());
        add.findViewById(R.id.view_add).performClick();
        Screens.click(add, "Save");
        // Worked example: the announced id ff25 sits in the third field, and 20cc is the address
        // used afterwards; this command ends with a trailing "|".
        assertEquals("20|20cc|ff25||00|", Hub.received("20|"));
        assertEquals(GatewayStandIn.Kind.SECURITY, gateway.device("20cc").getKind());
        Hosts.waitFor("the transponder in the cloud", () -> Hub.cloudDevice("20cc") != null);
        Hub.returnTo(hub, add);
        // After the CLEAR_TOP return, the transponder's row is added after the curtain row.
        assertEquals(Arrays.asList(curtain, "安防转发器1楼层1Living room 1"), Screens.texts(tab.findViewById(R.id.view_container)));

        addFromList(kinds, "Water leak");
        // Now that a transponder exists, the sensor is added directly with FFFF in the third
        // field. The longer prefix is needed because received returns the earliest match, and that
        // would be the transponder's 20| command.
        assertEquals("20|20c0|FFFF|00|", Hub.received("20|20c0"));
        assertEquals(Arrays.asList(curtain, "安防转发器1楼层1Living room 1", "Water leak1楼层1Living room 1"),
                Screens.texts(tab.findViewById(R.id.view_container)));
        Hosts.waitFor("the sensor in the cloud", () -> Hub.cloudDevice("20c0") != null);

        // its detail: link it to the house's "home" scene, then delete it
        ((ViewGroup) tab.findViewById(R.id.view_container)).getChildAt(2).performClick();
        assertEquals(Arrays.asList("Water leak1", "Water leak1", "楼层1Living room 1", "Linked scene"),
                Screens.texts(tab.findViewById(R.id.view_detail)));
        tab.findViewById(R.id.tv_select).performClick();
        Screens.chooseInMenu("总情景-回家模式");
        assertEquals("27|20c0|ff|01|", Hub.received("27|"));
        // Linking records scene 01 against the sensor at the gateway.
        assertEquals("01", gateway.device("20c0").getLinkScene());

        tab.findViewById(R.id.iv_del).performClick();
        Hub.confirm();
        assertEquals("21|20c0|", Hub.received("21|"));
        assertNull(gateway.device("20c0"));
        // After the delete, the rows left in those categories are the transponder 20cc and 41c3.
        assertEquals(Arrays.asList("20cc", "41c3"), TestApp.column("select Address from T_Device where CateID in (17, 23, 188) order by Address"));
        assertEquals(Arrays.asList(curtain, "安防转发器1楼层1Living room 1"), Screens.texts(tab.findViewById(R.id.view_container)));
        Hosts.waitFor("the sensor gone from the cloud", () -> Hub.cloudDevice("20c0") == null);

        // arming and disarming through the gateway
        Screens.click(hub.get(), "Arm");
        Hosts.waitFor("armed", () -> "布防成功".equals(Hub.toast()));
        assertTrue(gateway.isArmed());
        Screens.click(hub.get(), "Disarm");
        Hosts.waitFor("disarmed", () -> "撤防成功".equals(Hub.toast()));
        assertFalse(gateway.isArmed());
    }

    /** Picks the room of a kind of alarm device in the list, then presses its add button and confirms. */
    private static void addFromList(ListView kinds, String kind) {
        // The row is looked up again after the room choice instead of being reused, so the view
        // that is pressed is the one the list currently shows.
        row(kinds, kind).findViewById(R.id.tv_selectfloor).performClick();
        Screens.chooseInMenu("楼层1Living room 1");
        row(kinds, kind).findViewById(R.id.iv_choice).performClick();
        Hub.confirm();
    }

    private static View row(ListView list, String name) {
        // populateItems makes Robolectric lay out the adapter's rows so that they exist as
        // children; the first row whose texts contain the name is returned.
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.texts(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }
}
