/*
 * Drives the room device screen end to end under Robolectric and checks what reaches the gateway
 * and the local database. A room is opened in one of two ways: through the main screen and the
 * floor list, or by intent after rows are inserted into T_Device directly. Rows of
 * listView_roomdevice are then clicked, long-pressed and toggled. Effects are read from the
 * GatewayStandIn that Hosts.gateway returns (statuses, received command strings, lock marks,
 * names, deletions) and from the database through TestApp.column. Each test starts after
 * TestApp.reset and ends with Hosts.stopServices. Asynchronous round trips are awaited with
 * Hosts.waitFor on a condition.
 */
package com.smart.yijiasmarthouse.floor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.britera.device.AirpurifierActivity;
import com.britera.device.DimmWindowDoorActivity;
import com.britera.device.DimmWindowDoorActivity_;
import com.britera.device.DimmingLightActivity;
import com.britera.device.PowerInfoActivity;
import com.britera.device.SetRgbActivity;
import com.britera.device.SoundActivity;
import com.britera.device.WaterheaterActivity;
import com.britera.news.AirInfoActivity;
import com.britera.sensedevice.DetectionNowActivity;
import com.britera.sensedevice.LinkageSceneActivity;
import com.galvonex.smarthouse.ljq.activity.IRActivity;
import com.galvonex.smarthouse.ljq.dao.ShortcutDao;
import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBHelper;
import com.smart.yijiasmarthouse.main.MainActivity;
import com.smart.yijiasmarthouse.scene.SceneTimerActivity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RoomDevicesTest {

    /**
     * The Robolectric application context, used for the database helper, for intents and for the
     * shortcut store.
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

    /** The house's floor 1, room 1 (the gateway's room 21: 2170, 2171, 2190, 21b0), opened from the floor screen. */
    static RoomDeviceActivity livingRoom() {
        // Goes through the house's main screen and the floor list, so the room is the one the app
        // itself navigates to, with the extras the floor screen puts in.
        MainActivity main = Hosts.house();
        main.findViewById(R.id.ll_home).performClick();
        FloorActivity floor = Nav.next(main);
        Ui.click(floor.findViewById(R.id.listView_floor), "Living room 2");
        return Nav.next(floor);
    }

    private static List<String> names(RoomDeviceActivity room) {
        List<String> rows = Ui.rows(room.findViewById(R.id.listView_roomdevice));
        // Version rows sit in the same list as the device rows, so they are dropped here and
        // assertions compare device names only.
        rows.removeIf(t -> t.startsWith("版本"));
        return rows;
    }

    private static View toggle(RoomDeviceActivity room, String device) {
        // Looked up again on every call rather than kept, so each check reads the row as the list
        // currently shows it.
        return Ui.row(room.findViewById(R.id.listView_roomdevice), device).findViewById(R.id.toggleButton1);
    }

    @Test
    public void aRoomListsItsDevicesByKindAndSwitchesThemAtTheGateway() throws Exception {
        GatewayStandIn gateway = Hosts.gateway();
        RoomDeviceActivity room = livingRoom();
        // All four devices of the room, in the order the list shows them.
        assertEquals(Arrays.asList("Light1", "Light2", "Dimmer1", "Motorized curtain1"), names(room));
        // the version each device reported to the gateway link
        assertTrue(Ui.rows(room.findViewById(R.id.listView_roomdevice)).contains("版本:.1"));
        // Each tab narrows the same list by kind: this one keeps the two lights and the dimmer,
        // the next one keeps only the curtain, and the first tab brings all four back.
        room.findViewById(R.id.btn_roomdevice2).performClick();
        assertEquals(Arrays.asList("Light1", "Light2", "Dimmer1"), names(room));
        room.findViewById(R.id.btn_roomdevice4).performClick();
        assertEquals(Arrays.asList("Motorized curtain1"), names(room));
        room.findViewById(R.id.btn_roomdevice1).performClick();
        assertEquals(4, names(room).size());

        // on, off and on again: the row shows what the gateway reports
        for (String expected : new String[]{"01", "00", "01"}) {
            toggle(room, "Light2").performClick();
            Hosts.waitFor("2171 " + expected, () -> expected.equals(gateway.status("2171"))
                    && toggle(room, "Light2").isSelected() == expected.equals("01"));
        }
        // Each click sends exactly one switch command, so three clicks leave 40, 41, 40 for 2171,
        // in click order.
        assertEquals(Arrays.asList("40|2171|", "41|2171|", "40|2171|"), sentFor(gateway, "2171"));

        // a device the gateway does not know (any more): it does not answer, the row stays off
        DBHelper.getDBHelper(app).getWritableDatabase().execSQL("insert into T_Device(CateID,RoomID,Address,NAME,Status,"
                + "imageFileName) values (1,2,'2172','Porch light','0','light0')");
        // Selecting the all tab reloads the list from the database, which is how the new row
        // appears.
        room.findViewById(R.id.btn_roomdevice1).performClick();
        toggle(room, "Porch light").performClick();
        // The command still leaves the app even though no device will answer it.
        Hosts.waitFor("40|2172| sent", () -> gateway.received().contains("40|2172|"));
        // Runs one second of main-looper time, so any pending reply handling has run before the
        // row is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(toggle(room, "Porch light").isSelected());
        // With no answer, the stored status stays '0' as it was inserted.
        assertEquals(Arrays.asList("0"), TestApp.column("select Status from T_Device where Address = '2172'"));
    }

    private static List<String> sentFor(GatewayStandIn gateway, String address) {
        List<String> out = new java.util.ArrayList<>();
        for (String r : gateway.received()) {
            // String.matches must match the whole string, so only the 40 and 41 commands for
            // exactly this address are kept; other commands and longer addresses are skipped.
            if (r.matches("4[01]\\|" + address + "\\|")) {
                out.add(r);
            }
        }
        return out;
    }

    @Test
    public void aDeviceIsLockedRenamedTimedAndDeleted() throws Exception {
        GatewayStandIn gateway = Hosts.gateway();
        RoomDeviceActivity room = livingRoom();
        ListView list = room.findViewById(R.id.listView_roomdevice);

        // The long-press menu offers the lock, edit, timer and delete entries used in turn below.
        Ui.longClick(list, "Light2");
        Screens.pressInDialog("锁定");
        // The lock icon is checked only after the gateway records lock mark 1.
        Hosts.waitFor("2171 locked", () -> gateway.device("2171").getLockMark() == 1);
        assertEquals(View.VISIBLE, Ui.row(list, "Light2").findViewById(R.id.Lock).getVisibility());

        Ui.longClick(list, "Light2");
        Screens.pressInDialog("编辑");
        // The rename dialog is a PopupWindow, so it is fetched from the application shadow rather
        // than as a dialog.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View edit = popup.getContentView();
        EditText name = edit.findViewById(R.id.et_dialog_edittext_save);
        assertEquals("Light2", name.getText().toString());
        // First an empty name is confirmed, then a long one, which shows the error hint; the popup
        // must still be open after both.
        name.setText("");
        edit.findViewById(R.id.bt_dialog_con_warning_wifi).performClick();
        name.setText("A lamp with a long name");
        assertEquals(View.VISIBLE, edit.findViewById(R.id.tv_dialog_edittexterror_hint).getVisibility());
        edit.findViewById(R.id.bt_dialog_con_warning_wifi).performClick();
        assertTrue("empty and too long names are not taken", popup.isShowing());
        name.setText("Desk lamp");
        edit.findViewById(R.id.bt_dialog_con_warning_wifi).performClick();
        assertFalse(popup.isShowing());
        // An accepted name is written to T_Device and shown in the list at once; the gateway copy
        // arrives later.
        assertEquals(Arrays.asList("Desk lamp"), TestApp.column("select NAME from T_Device where Address = '2171'"));
        assertTrue(names(room).contains("Desk lamp"));
        Hosts.waitFor("the name at the gateway", () -> gateway.device("2171").getRfName() != null);
        // Only the end of the gateway's name is checked, because the stored name may carry more
        // than the plain device name.
        assertTrue(gateway.device("2171").getRfName(), gateway.device("2171").getRfName().endsWith("Desk lamp"));

        Ui.longClick(list, "Desk lamp");
        Screens.pressInDialog("定时");
        // The timer screen gets the device address, timer type 0, and the device's T_Device ID as
        // objectID; the ID is compared as a string because TestApp.column returns strings.
        Intent timer = Ui.started(room, SceneTimerActivity.class);
        assertEquals("2171", timer.getStringExtra("deviceAddress"));
        assertEquals(0, timer.getIntExtra("timerType", -1));
        assertEquals(TestApp.column("select ID from T_Device where Address = '2171'").get(0),
                String.valueOf(timer.getIntExtra("objectID", -1)));

        // a device pinned to the home screen loses its shortcut when it is deleted
        ShortcutDao.getInstance().insterAddress(app, CrashApplication.mac, "2171", "Desk lamp", "light0");
        Ui.longClick(list, "Desk lamp");
        Screens.pressInDialog("删除");
        // Delete asks for confirmation in a second dialog.
        Screens.dialog().findViewById(R.id.choose_ok).performClick();
        Hosts.waitFor("2171 deleted at the gateway", () -> gateway.device("2171") == null);
        // The renamed light is gone, leaving the other three in their order, and both the row and
        // the shortcut are removed locally.
        assertEquals(Arrays.asList("Light1", "Dimmer1", "Motorized curtain1"), names(room));
        assertEquals(Arrays.asList(), TestApp.column("select NAME from T_Device where Address = '2171'"));
        assertFalse(ShortcutDao.getInstance().existsShortcut(app, CrashApplication.mac, "2171"));
    }

    @Test
    public void aBodySignDeviceOpensTheCheckFromItsLongPressMenu() {
        RoomDeviceActivity room = roomWithABodySignScale();
        Ui.longClick(room.findViewById(R.id.listView_roomdevice), "Scale");
        Screens.pressInDialog("当前的入侵侦测");
        Ui.started(room, DetectionNowActivity.class);
    }

    @Test
    public void aBodySignSensorIsDeletedFromItsLongPressMenuInTheSecurityTab() {
        RoomDeviceActivity room = roomWithABodySignScale();
        // The security tab shows an expandable list of sensor kinds; each group row holds its own
        // inner ListView of sensors.
        room.findViewById(R.id.btn_roomdevice5).performClick();
        ExpandableListView kinds = room.findViewById(R.id.expandableListView_room_securitydevice);
        kinds.expandGroup(0);
        ListView sensors = Ui.row(kinds, "Scale").findViewById(R.id.securityitemlist);
        Ui.longClick(sensors, "Scale");
        Screens.pressInDialog("删除");
        // Delete goes through two dialogs, the menu entry and then OK.
        Screens.pressInDialog("OK");
        assertEquals(Arrays.asList(), TestApp.column("select NAME from T_Device where Address = '204c'"));
    }

    @Test
    public void aSecuritySensorStaysListedAfterItsLinkageScreenAnswers() {
        RoomDeviceActivity room = roomWith(20, "2045", "Door sensor");
        room.findViewById(R.id.btn_roomdevice5).performClick();
        ExpandableListView kinds = room.findViewById(R.id.expandableListView_room_securitydevice);
        kinds.expandGroup(0);
        Ui.click(Ui.row(kinds, "Door sensor").findViewById(R.id.securityitemlist), "Door sensor");
        // Taken from the started-for-result queue, because the request intent is needed to route
        // the answer back.
        Intent request = shadowOf(room).getNextStartedActivityForResult().intent;
        LinkageSceneActivity linkage = Nav.open(request);
        linkage.findViewById(R.id.head_back_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(linkage).getResultCode());
        // Replays pause, stop, restart and start, delivers RESULT_OK, then resumes, the order
        // Android uses.
        Nav.backTo(room, request, linkage);
        // Expanded again because the groups may have been rebuilt on the way back.
        kinds.expandGroup(0);
        // Exactly one row, so the sensor is neither lost nor listed twice.
        assertEquals(Arrays.asList("Door sensor"), Ui.rows(Ui.row(kinds, "Door sensor").findViewById(R.id.securityitemlist)));
    }

    /** The owner's view of living room 1, which holds a body-sign scale ('204c', category 32). */
    private RoomDeviceActivity roomWithABodySignScale() {
        return roomWith(32, "204c", "Scale");
    }

    /** The owner's view of living room 1, which holds the one device given. */
    private RoomDeviceActivity roomWith(int category, String address, String name) {
        // Marks the user as logged in and sets the app-wide authority before the room opens, so
        // the screen is built with that authority.
        Hosts.loggedIn();
        CrashApplication.authority = 1;
        // The values are bound as SQL arguments, so names are inserted as given.
        DBHelper.getDBHelper(app).getWritableDatabase().execSQL("insert into T_Device(CateID,RoomID,Address,NAME,"
                + "Status,imageFileName) values (?,1,?,?,'0','sign0')", new Object[] {category, address, name});
        // Opens the room by intent with the extras the screen reads, skipping the main and floor
        // screens.
        return Nav.open(new Intent(app, RoomDeviceActivity.class)
                .putExtra("roomName", "Living room 1").putExtra("roomId", 1).putExtra("floorId", 1));
    }

    @Test
    public void eachKindOfDeviceOpensItsPanel() {
        Hosts.loggedIn();
        // Arrays hash by identity, but LinkedHashMap keeps put order, so devices are inserted and
        // clicked in the order listed; each array doubles as the SQL arguments (category, address,
        // name).
        Map<Object[], Class<?>> panels = new LinkedHashMap<>();
        panels.put(new Object[]{2, "2090", "Dimmer"}, DimmingLightActivity.class);
        panels.put(new Object[]{3, "2060", "Socket"}, PowerInfoActivity.class);
        panels.put(new Object[]{4, "20a0", "Window"}, DimmWindowDoorActivity.class);
        panels.put(new Object[]{5, "20b0", "电动窗帘"}, DimmWindowDoorActivity.class);
        panels.put(new Object[]{5, "20b1", "Blind"}, DimmWindowDoorActivity_.class);
        panels.put(new Object[]{6, "2020", "Door"}, DimmWindowDoorActivity.class);
        panels.put(new Object[]{222, "2080", "Colour light"}, SetRgbActivity.class);
        panels.put(new Object[]{110, "20f0", "TV"}, IRActivity.class);
        panels.put(new Object[]{120, "20f1", "Air conditioner"}, IRActivity.class);
        panels.put(new Object[]{130, "20f2", "Purifier"}, AirpurifierActivity.class);
        panels.put(new Object[]{160, "20f5", "Music"}, SoundActivity.class);
        panels.put(new Object[]{170, "20f6", "Water heater"}, WaterheaterActivity.class);
        panels.put(new Object[]{28, "2042", "Air box"}, AirInfoActivity.class);
        for (Object[] d : panels.keySet()) {
            DBHelper.getDBHelper(app).getWritableDatabase().execSQL("insert into T_Device(CateID,RoomID,Address,NAME,"
                    + "Status,imageFileName) values (?,1,?,?,'0','light0')", d);
        }
        RoomDeviceActivity room = Nav.open(new Intent(app, RoomDeviceActivity.class)
                .putExtra("roomName", "Living room 1").putExtra("roomId", 1).putExtra("floorId", 1));
        ListView list = room.findViewById(R.id.listView_roomdevice);
        for (Map.Entry<Object[], Class<?>> e : panels.entrySet()) {
            String name = (String) e.getKey()[2];
            Ui.click(list, name);
            Intent panel = Ui.started(room, e.getValue());
            // Panels carry the address under either "ADDRESS" or "address", so whichever key is
            // present is compared with the device's address.
            assertEquals(name, e.getKey()[1], panel.getStringExtra("ADDRESS") != null
                    ? panel.getStringExtra("ADDRESS") : panel.getStringExtra("address"));
        }
        // the security tab lists sensors by kind
        room.findViewById(R.id.btn_roomdevice5).performClick();
        assertTrue(room.findViewById(R.id.expandableListView_room_securitydevice).isShown());
        assertEquals("Sense", ((android.widget.TextView) room.findViewById(R.id.btn_roomdevice5)).getText().toString());
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void theTabsFilterByTheCategoriesOfTheTraditionalChineseDatabase() {
        Hosts.loggedIn();
        DBHelper.getDBHelper(app).getWritableDatabase().execSQL("insert into T_Device(CateID,RoomID,Address,NAME,"
                + "Status,imageFileName) values (1,1,'2070','燈1','0','light0'), (3,1,'2060','插座1','0','appliances_outlet0')");
        RoomDeviceActivity room = Nav.open(new Intent(app, RoomDeviceActivity.class)
                .putExtra("roomName", "客廳1").putExtra("roomId", 1).putExtra("floorId", 1));
        Screens.click(room, "燈光");
        // The lights tab keeps only the category 1 light and the appliances tab keeps only the
        // category 3 socket; the all devices tab lists both in insert order.
        assertEquals(Arrays.asList("燈1"), names(room));
        Screens.click(room, "家電");
        assertEquals(Arrays.asList("插座1"), names(room));
        Screens.click(room, "全部設備");
        assertEquals(Arrays.asList("燈1", "插座1"), names(room));
    }
}
