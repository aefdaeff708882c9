/*
 * Robolectric tests for the floor screen and its rooms: room rows with their device counts,
 * room-wide on and off, a floor scene, switching floors, adding, deleting and renaming rooms, and
 * renaming and choosing floors. Every test resets the app with TestApp.reset() and stops services
 * afterwards. Each test reaches the floor screen through floorScreen(), which clicks the home
 * entry on the house screen that Hosts.house() returns. Gateway effects are awaited with
 * Hosts.waitFor, and the local results are checked through SQL on T_Room, T_Device and T_Floor.
 * The room list shows each room's name followed by a separate count row, so expected row lists
 * alternate name and "设备-N".
 */
package com.smart.yijiasmarthouse.floor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FloorsAndRoomsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestApp.reset();
    }

    @After
    public void tearDown() {
        Hosts.stopServices();
    }

    /**
     * The floor screen is whatever activity the home entry starts; Nav.next opens it from the main
     * screen's last started intent.
     */
    private static FloorActivity floorScreen() {
        MainActivity main = Hosts.house();
        main.findViewById(R.id.ll_home).performClick();
        return Nav.next(main);
    }

    @Test
    public void aFloorListsItsRoomsSwitchesThemAndRunsItsScenes() {
        GatewayStandIn gateway = Hosts.gateway();
        FloorActivity floor = floorScreen();
        ListView rooms = floor.findViewById(R.id.listView_floor);
        // the gateway's rooms 21 and 22 are rooms 1 and 2 of floor 1; the count leaves sensors out
        assertEquals(Arrays.asList("Living room 1", "设备-0", "Living room 2", "设备-4", "Dining room", "设备-2"),
                Ui.rows(rooms));

        // all on, then all off, for the room's lights, dimmers and sockets
        Ui.row(rooms, "Living room 2").findViewById(R.id.floor_on_off).performClick();
        Hosts.waitFor("room 21 on", () -> "01".equals(gateway.status("2171")));
        // The room-wide command is sent to the room's "21ff" address, not to each device.
        assertTrue(gateway.received().contains("40|21ff|"));
        assertTrue(Ui.row(rooms, "Living room 2").findViewById(R.id.floor_on_off1).isSelected());
        Ui.row(rooms, "Living room 2").findViewById(R.id.floor_on_off).performClick();
        // The second click must turn off both of the room's devices that were checked here.
        Hosts.waitFor("room 21 off", () -> "00".equals(gateway.status("2170")) && "00".equals(gateway.status("2171")));
        // Room 22's device keeps status "01", so the room command reaches room 21 only.
        assertEquals("01", gateway.status("2260"));

        // the floor's first scene, with the values the gateway holds for it
        gateway.setSceneValue(1, "01", "2270", "01");
        floor.findViewById(R.id.imageButton_menu).performClick();
        Screens.dialog().findViewById(R.id.iv_ft_main_shortcut_one).performClick();
        Hosts.waitFor("the floor scene ran", () -> "01".equals(gateway.status("2270")));
        // The app sends one scene command, and the device's status change comes from the gateway
        // applying it.
        assertTrue(gateway.received().contains("33|2000|11|"));

        // the other floor's rooms
        floor.findViewById(R.id.button_floor_choice).performClick();
        GridView floors = Screens.dialog().findViewById(R.id.listView_room_add);
        // Picking the second floor in the floor dialog reloads the same rooms list in place.
        Ui.click(floors, "楼层2");
        // (the curtain sensor beside the air box is not counted)
        assertEquals(Arrays.asList("Living room 2", "设备-1", "Dining room", "设备-1"), Ui.rows(rooms));
    }

    @Test
    public void roomsAreAddedFromTheListOfRoomsAndDeletedAtTheGateway() {
        GatewayStandIn gateway = Hosts.gateway();
        FloorActivity floor = floorScreen();
        ListView rooms = floor.findViewById(R.id.listView_floor);

        floor.findViewById(R.id.add_below).performClick();
        Intent add = Ui.started(floor, NewRoomAddActivity.class);
        NewRoomAddActivity addRoom = Nav.open(add);
        GridView offered = addRoom.findViewById(R.id.listView_room_add);
        // The names offered come from the add screen's grid; the floor's existing rooms must be
        // left out.
        List<String> names = Ui.rows(offered);
        // the rooms the floor has already are not offered again
        assertTrue(names.toString(), names.contains("Study"));
        assertFalse(names.toString(), names.contains("Living room 1") || names.contains("Living room 2")
                || names.contains("Dining room"));
        Ui.click(offered, "Study");
        // Clicking a room both saves it and finishes the add screen with RESULT_OK.
        assertTrue(addRoom.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(addRoom).getResultCode());
        // The new room is stored on floor 1 with room Address 6.
        assertEquals(Arrays.asList("Study"), TestApp.column("select NAME from T_Room where floorID = 1 and Address = 6"));
        // Robolectric does not deliver activity results, so the floor screen gets RESULT_OK by
        // hand here and then reloads its list.
        shadowOf(floor).receiveResult(add, Activity.RESULT_OK, new Intent());
        assertTrue(Ui.rows(rooms).contains("Study"));

        Ui.longClick(rooms, "Living room 2");
        Screens.pressInDialog("删除");
        Screens.dialog().findViewById(R.id.choose_ok).performClick();
        // Deleting the room must remove the room and each of its devices at the gateway.
        Hosts.waitFor("the gateway deleted room 21", () -> !gateway.rooms().containsKey("21") && gateway.device("2170") == null
                && gateway.device("2171") == null && gateway.device("21b0") == null);
        // The deletion goes to the gateway as one command for the room's "21ff" address.
        assertTrue(gateway.received().contains("21|21ff|"));
        assertEquals("01", gateway.status("2260"));
        assertEquals(Arrays.asList("Living room 1", "设备-0", "Dining room", "设备-2", "Study", "设备-0"), Ui.rows(rooms));
        // No T_Device row with an address starting "21" remains after the delete.
        assertEquals(Arrays.asList(), TestApp.column("select Address from T_Device where Address like '21%'"));
    }

    @Test
    public void roomsAreRenamedFromTheirSwipeMenu() {
        FloorActivity floor = floorScreen();
        SwipeMenuListView rooms = floor.findViewById(R.id.listView_floor);
        for (String[] rename : new String[][]{{"Dining room", "Kitchen"}, {"Living room 1", "Hall"}}) {
            // A room's position is looked up by name each time, so the rename still finds the
            // right row after an earlier one has changed the list.
            Screens.swipeLeft(rooms, Ui.position(rooms, rename[0]));
            // Menu item 0 of the swipe menu opens the rename dialog, and ortherbtnemil confirms
            // it.
            rooms.getMenuItemView(Ui.position(rooms, rename[0]), 0).performClick();
            ((EditText) Screens.dialog().findViewById(R.id.edit_newname)).setText(rename[1]);
            Screens.dialog().findViewById(R.id.ortherbtnemil).performClick();
        }
        // The renamed rooms keep their places in the list; only the names change.
        assertEquals(Arrays.asList("Hall", "设备-0", "Living room 2", "设备-4", "Kitchen", "设备-2"), Ui.rows(rooms));
        assertEquals(Arrays.asList("Hall", "Kitchen"), TestApp.column("select NAME from T_Room where floorID = 1 and NAME in ('Hall', 'Kitchen') order by NAME"));
    }

    @Test
    public void floorsAreRenamedAndChosenForTheHome() {
        Hosts.loggedIn();
        // The floor settings screen is opened straight from an intent, after a login.
        FloorSettingActivity settings = Nav.open(new Intent(app, FloorSettingActivity.class));
        SwipeMenuListView floors = settings.findViewById(R.id.listView_floor_setting);
        assertEquals(Arrays.asList("Basement", "1st Floor", "2nd Floor", "3rd Floor", "4th Floor", "5th Floor",
                "6th Floor", "7th Floor"), Ui.rows(floors));

        // Position 2 is "2nd Floor"; the rename is checked later against T_Floor ID 2, so list
        // position and floor ID agree here.
        Screens.swipeLeft(floors, 2);
        floors.getMenuItemView(2, 0).performClick();
        Screens.dialog().findViewById(R.id.ortherbtnemil).performClick();
        // Confirming with an empty name gives this toast and leaves the dialog open, so the same
        // dialog is filled in next.
        assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue("the rename stays open", Screens.dialog().isShowing());
        ((EditText) Screens.dialog().findViewById(R.id.edit_newname)).setText("Upstairs");
        Screens.dialog().findViewById(R.id.ortherbtnemil).performClick();
        assertEquals(Arrays.asList("Upstairs"), TestApp.column("select NAME from T_Floor where ID = 2"));
        assertTrue(Ui.rows(floors).contains("Upstairs"));

        Ui.row(floors, "Upstairs").findViewById(R.id.checkBox_1).performClick();
        settings.findViewById(R.id.save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // Ticking the renamed floor and saving sets openFlag on it, and floor 1 keeps its flag, so
        // IDs 1 and 2 are open.
        assertEquals(Arrays.asList("1", "2"), TestApp.column("select ID from T_Floor where openFlag = 1 order by ID"));
    }
}
