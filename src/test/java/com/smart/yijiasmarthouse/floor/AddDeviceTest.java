/*
 * Robolectric tests that walk a new device through the add flow against the gateway object from
 * Hosts.gateway(). The device announces itself, the save screen takes a picture and a name, and
 * the confirm screen commits it. The tests then check the gateway, the T_Device table and the
 * cloud record. Each test starts from TestApp.reset() and ends with Hosts.stopServices(), so no
 * database rows or running services carry over. Work that runs off the main thread is awaited with
 * Hosts.waitFor and a labelled condition rather than asserted at once. A last test checks that a
 * room already holding fifteen lights refuses another before any address reaches the gateway.
 */
package com.smart.yijiasmarthouse.floor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.britera.news.monitor.Hub;
import com.galvonex.smarthouse.ljq.activity.SmartXinFengActivity;
import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBHelper;
import com.smart.yijiasmarthouse.testing.Hosts;
import com.smart.yijiasmarthouse.testing.Nav;
import com.smart.yijiasmarthouse.testing.Screens;
import com.smart.yijiasmarthouse.testing.TestApp;

import cloud.GatewayCloud;
import gateway.GatewayStandIn;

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
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {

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
    public void aDeviceThatAnnouncesItselfIsPairedSavedAndRegisteredWithTheCloud() {
        GatewayStandIn gateway = Hosts.gateway();
        RoomDeviceActivity room = RoomDevicesTest.livingRoom();

        room.findViewById(R.id.fl_add_bt).performClick();
        // The room only records the intent it started, so the add screen is built by hand from
        // that intent and driven through setup().
        ActivityController<SelectTypeActivity> add = Robolectric.buildActivity(SelectTypeActivity.class,
                Ui.started(room, SelectTypeActivity.class)).setup();
        assertTrue(Screens.texts(add.get()).containsAll(Arrays.asList("智能添加", "设备添加")));
        // the new light's button is pressed: the gateway reports it with its factory address and type
        gateway.announceDevice("0a71", 7);
        Hosts.waitFor("the save screen", () -> shadowOf(add.get()).peekNextStartedActivity() != null);
        Intent learned = Ui.started(add.get(), SaveDeviceActivity.class);
        // The save screen receives the factory address and the announced type unchanged.
        assertEquals("0a71", learned.getStringExtra("oldAddress"));
        assertEquals(7, learned.getIntExtra("studyDeviceType", 0));

        SaveDeviceActivity save = Nav.open(learned);
        assertTrue(Screens.texts(save).containsAll(Arrays.asList("楼层1", "Living room 2", "Lighting")));
        ListView pictures = save.findViewById(R.id.listview1_icon);
        assertEquals(Arrays.asList("Light", "Double light", "Triple light", "Ceiling light", "Quad light",
                "Five-way light"), Ui.rows(pictures));
        Ui.row(pictures, "Ceiling light").findViewById(R.id.listview1_checkbox).performClick();
        // The list is read again after the checkbox click so its rows are rebuilt before the name
        // field is checked.
        Ui.rows(pictures);
        EditText name = save.findViewById(R.id.save_add_edit_name);
        // Choosing a picture fills in a default name: the picture's label followed by a number, so
        // "Ceiling light" becomes "Ceiling light1".
        assertEquals("Ceiling light1", name.getText().toString());
        name.setText("Hall light");
        save.findViewById(R.id.save).performClick();
        Intent confirmIntent = Ui.started(save, ChooseSaveActivity.class);
        ChooseSaveActivity confirm = Nav.open(confirmIntent);
        confirm.findViewById(R.id.ok).performClick();
        // Robolectric does not pass results between activities, so the confirm screen's result
        // code of 100 is handed to the save screen by hand on the next line.
        assertEquals(100, shadowOf(confirm).getResultCode());
        shadowOf(save).receiveResult(confirmIntent, 100, null);
        assertTrue("the save screen closes too", save.isFinishing());

        // the gateway gives the device the room's next free light address; the app keeps it and tells the cloud
        Hosts.waitFor("the light paired", () -> gateway.device("2172") != null);
        assertEquals(GatewayStandIn.Kind.LIGHT, gateway.device("2172").getKind());
        // The command record carries the new address first and the factory address second; the
        // full received list is the failure message.
        assertTrue(gateway.received().toString(), gateway.received().stream().anyMatch(r -> r.startsWith("20|2172|0a71|")));
        assertEquals("the name the user typed", Arrays.asList("Hall light:1:light3:2"),
                TestApp.column("select NAME||':'||CateID||':'||imageFileName||':'||RoomID from T_Device where Address = '2172'"));
        GatewayCloud cloud = Hosts.cloud().gatewayCloud;
        Hosts.waitFor("the cloud's record", () -> {
            // The cloud's device map is read under the cloud object's own monitor, because other
            // code may be updating it while the condition is polled.
            synchronized (cloud) {
                return cloud.devices.values().stream().anyMatch(d -> "2172".equals(d.address)
                        && "Hall light".equals(d.name) && "8".equals(d.type) && gateway.mac().equals(d.gateway));
            }
        });

        // the other tab of the add screen
        Screens.click(add.get(), "设备添加");
        // Pending fragment transactions are run first; otherwise the tab's fragment would not be
        // attached yet and the lookup by tag could return null.
        add.get().getSupportFragmentManager().executePendingTransactions();
        Fragment deviceAdd = add.get().getSupportFragmentManager().findFragmentByTag("device_add");
        assertTrue(deviceAdd instanceof DeviceAddFragment && deviceAdd.isVisible());
        // The first add screen is taken through pause, stop and destroy so it is gone before the
        // room's second add entry point is used.
        add.pause().stop().destroy();

        // the room's other add screen, for a music panel
        Intent panel = announcedInRoom(room, gateway, "0a4e", 0x3a);
        // The announced 0x3a arrives as the integer 58.
        assertEquals(58, panel.getIntExtra("studyDeviceType", 0));
        SaveDeviceActivity savePanel = Nav.open(panel);
        // For this type the save screen shows the "Appliance" category and offers a single
        // picture.
        assertEquals("Appliance", ((TextView) savePanel.findViewById(R.id.save_device_type)).getText().toString());
        assertEquals(Arrays.asList("Music panel"), Ui.rows(savePanel.findViewById(R.id.listview1_icon)));
    }

    @Test
    public void aFreshAirUnitIsPairedListedSwitchedThenDeletedAtTheGatewayAndInTheCloud() {
        GatewayStandIn gateway = Hosts.gateway();
        RoomDeviceActivity room = RoomDevicesTest.livingRoom();
        SaveDeviceActivity save = Nav.open(announcedInRoom(room, gateway, "0ae0", 0x13));
        ListView pictures = save.findViewById(R.id.listview1_icon);
        assertEquals(Arrays.asList("Fresh air"), Ui.rows(pictures));
        Ui.row(pictures, "Fresh air").findViewById(R.id.listview1_checkbox).performClick();
        Ui.rows(pictures);
        save.findViewById(R.id.save).performClick();
        Nav.open(Ui.started(save, ChooseSaveActivity.class)).findViewById(R.id.ok).performClick();
        // Both the gateway and the cloud must hold the device before its category is read from the
        // database.
        Hosts.waitFor("the unit paired and in the cloud", () -> gateway.device("21e0") != null && Hub.cloudDevice("21e0") != null);
        assertEquals(Arrays.asList("8888"), TestApp.column("select CateID from T_Device where Address = '21e0'"));

        // back in the room: listed, switched on, its panel
        Nav.backTo(room);
        ListView list = room.findViewById(R.id.listView_roomdevice);
        Ui.row(list, "Fresh air1").findViewById(R.id.toggleButton1).performClick();
        // The toggle counts as done only when the gateway reports status "01" for the new address.
        Hosts.waitFor("the unit on", () -> "01".equals(gateway.status("21e0")));
        Ui.click(list, "Fresh air1");
        // A plain click opens this device's panel and passes its paired address, not its factory
        // one.
        assertEquals("21e0", Ui.started(room, SmartXinFengActivity.class).getStringExtra("address"));

        Ui.longClick(list, "Fresh air1");
        Screens.pressInDialog("删除");
        Screens.dialog().findViewById(R.id.choose_ok).performClick();
        // Deletion must remove the device from both places; either one remaining keeps the wait
        // going.
        Hosts.waitFor("the unit gone at the gateway and in the cloud", () -> gateway.device("21e0") == null
                && Hub.cloudDevice("21e0") == null);
    }

    /** The room's add screen is open when the device announces itself: the save screen it starts. */
    private static Intent announcedInRoom(RoomDeviceActivity room, GatewayStandIn gateway, String oldAddress, int type) {
        // The temp2 button opens the room's other add screen; Nav.next returns it from the intent
        // the room started.
        room.findViewById(R.id.temp2).performClick();
        StartAddDeviceActivity start = Nav.next(room);
        gateway.announceDevice(oldAddress, type);
        // Waits until the add screen has started a new activity, then returns the save-screen
        // intent so callers can open it or check its extras.
        Hosts.waitFor("the save screen", () -> shadowOf(start).peekNextStartedActivity() != null);
        return Ui.started(start, SaveDeviceActivity.class);
    }

    @Test
    public void aFullRoomTakesNoMoreLights() {
        Hosts.loggedIn();
        CrashApplication.mac = Hosts.gateway().mac();
        for (int i = 0; i < 15; i++) {
            // Addresses run from "2070" to "207e", because Integer.toHexString turns 0 to 14 into
            // "0" to "e"; for example i = 10 gives "207a".
            DBHelper.getDBHelper(app).getWritableDatabase().execSQL("insert into T_Device(CateID,RoomID,Address,NAME,"
                    + "imageFileName) values (1,1,?,?,'light0')", new Object[]{"207" + Integer.toHexString(i), "Light" + i});
        }
        // as SaveDeviceActivity sends it for a learned light in floor 1's room 1
        Intent intent = new Intent(app, ChooseSaveActivity.class).putExtra("floorId", 1).putExtra("roomId", 1)
                .putExtra("studyType", 7).putExtra("isRF", true).putExtra("oldAddress", "0a71")
                .putIntegerArrayListExtra("ArrayCateID", new ArrayList<>(Arrays.asList(1)))
                .putStringArrayListExtra("Address", new ArrayList<>(Arrays.asList("70")))
                .putStringArrayListExtra("NAME", new ArrayList<>(Arrays.asList("Light16")))
                .putStringArrayListExtra("imageFileName", new ArrayList<>(Arrays.asList("light0")));
        ChooseSaveActivity confirm = Nav.open(intent);
        confirm.findViewById(R.id.ok).performClick();
        // The refusal is a toast with the too_many_devices string, and the confirm screen finishes
        // without adding a row.
        assertEquals(confirm.getString(R.string.too_many_devices), ShadowToast.getTextOfLatestToast());
        assertTrue(confirm.isFinishing());
        assertEquals(Arrays.asList("15"), TestApp.column("select count(*) from T_Device where RoomID = 1"));
        List<Integer> commands = new ArrayList<>();
        // Every broadcast the app sent is collected by its COMMAND extra, which defaults to 0, so
        // the check below can show that command 20 was never sent.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            commands.add(sent.getIntExtra("COMMAND", 0));
        }
        assertTrue("the gateway is given no address: " + commands, !commands.contains(20));
    }
}
