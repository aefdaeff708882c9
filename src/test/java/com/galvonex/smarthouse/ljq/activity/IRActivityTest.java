package com.galvonex.smarthouse.ljq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBDevice;
import com.smart.yijiasmarthouse.db.dto.DeviceDTO;
import com.smart.yijiasmarthouse.testing.Hosts;
import com.smart.yijiasmarthouse.testing.Nav;
import com.smart.yijiasmarthouse.testing.Screens;
import com.smart.yijiasmarthouse.testing.TestApp;
import com.welmerio.ircodelib.FANTool;
import com.welmerio.ircodelib.TVTool;

import cloud.GatewayCloud;
import gateway.GatewayStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The IR remotes of a room (IRActivity), opened as the room screen opens it, with the stand-in
 * gateway and cloud. The living room (floor 1, room 1) gives the remotes addresses 21f0 (TV) and
 * 21f3 (fan); codes are tried through the room's blaster 2100.
 */
@RunWith(RobolectricTestRunner.class)
public class IRActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private GatewayStandIn gateway;
    private int room;

    @Before
    public void setUp() {
        TestApp.reset();
        Hosts.house();
        gateway = Hosts.gateway();
        // The room's database ID is looked up by floor and address instead of being fixed, so that
        // the intents and queries below target the same room that Hosts.house() set up.
        room = Integer.parseInt(TestApp.column("select ID from T_Room where floorID = 1 and Address = 1").get(0));
    }

    @After
    public void tearDown() {
        Hosts.stopServices();
        // The learning test shortens the window to 300 ms, so it is set back here to keep that
        // from carrying into later tests.
        gateway.setLearnWindow(GatewayStandIn.DEFAULT_LEARN_WINDOW);
    }

    @Test
    public void aBrandsCodesAreTriedAndTheOneThatWorksIsSaved() {
        IRActivity ir = addRemote(R.id.rl_ir_tv, R.id.bt_pw_ir_smartadd);
        Hosts.waitFor("the brand list", () -> Screens.texts(ir).contains("Main brands"));
        Screens.click(ir, "TV brand 2");
        shadowOf(Looper.getMainLooper()).idle();
        // The title counts through the brand's code groups as "current/total", so the expected
        // total is taken from the same library the screen uses.
        int[] groups = TVTool.getBrandIRLib(1);
        assertTitle(ir, "TV brand 2(TV)\t1/" + groups.length);

        // the power key of the first code group, then (no response) of the second
        ir.findViewById(R.id.rl_ir_dianyuan).performClick();
        await("12|2100|" + TVTool.getSwitch(groups[0]));
        Screens.click(ir, "No response");
        // Idles the main looper for one simulated second so that work posted with a delay can run;
        // the next assertion expects the counter to have moved from 1 to 2 by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTitle(ir, "TV brand 2(TV)\t2/" + groups.length);
        ir.findViewById(R.id.rl_ir_dianyuan).performClick();
        await("12|2100|" + TVTool.getSwitch(groups[1]));
        // Both tries went out through the blaster 2100, in the order they were pressed, and
        // nothing else was sent as IR.
        assertEquals(Arrays.asList("2100|" + TVTool.getSwitch(groups[0]), "2100|" + TVTool.getSwitch(groups[1])), gateway.irSent());

        Screens.click(ir, "Responded");
        Screens.click(dialog().getContentView(), "OK");
        // The chosen group is saved as four lowercase hex digits; for example, group 37 gives
        // "0025".
        String entry = String.format("%04x", groups[1]);
        await("11|21f0|" + entry + "|37|" + TVTool.getCodeLib(groups[1]) + "|");
        // Each entry joins Address, CateID, studyType and NAME with colons, so this is one remote
        // at 21f0, category 110, studyType 0 (found by brand search), named TV.
        assertEquals(Collections.singletonList("21f0:110:0:TV"), irDevices());
        assertTitle(ir, "TV");
        Hosts.waitFor("the device in the cloud", () -> cloudDevices().contains("TV@21f0"));

        // The saved remote now sends its keys to its own address 21f0 instead of a library code
        // through the blaster.
        press(ir, R.id.iv_tv_dianyuan);
        await("10|21f0|05|");
    }

    @Test
    public void aKeyIsLearnedFromAPhysicalRemoteWhileTheGatewayWaitsForIt() throws Exception {
        IRActivity ir = addRemote(R.id.rl_ir_tv, R.id.bt_pw_ir_smartstudy);
        Screens.click(dialog().getContentView(), "OK");
        // The learned remote is saved with ffff where the brand search saves a code-group number;
        // studyType becomes 1, as the next assertion shows.
        await("11|21f0|ffff|");
        assertTrue("the gateway was put into learning", gateway.received().contains("2a|"));
        assertTrue(ir.isFinishing());
        assertEquals(Collections.singletonList("21f0:110:1:TV"), irDevices());
        Hosts.waitFor("the device in the cloud", () -> cloudDevices().contains("TV@21f0"));
        // a second TV is not offered in this room
        IRActivity again = addRemote(R.id.rl_ir_tv, 0);
        assertEquals(app.getString(R.string.alreadyadddevice), ShadowToast.getTextOfLatestToast());
        assertTitle(again, again.getString(R.string.addirdevice));

        // the remote as the room screen opens it: learn power (the remote is pressed in time)
        // and mute (it is not)
        IRActivity tv = Nav.open(control("21f0", "TV", 110));
        TextView mode = tv.findViewById(R.id.tv_ay_ir_studyorcontrol);
        mode.performClick();
        assertEquals(tv.getString(R.string.study), mode.getText().toString());
        press(tv, R.id.iv_tv_dianyuan);
        await("13|21f0|05|");
        assertTrue(gateway.playRemote("a1b2c3d4"));
        assertTrue(gateway.sent().contains("19|21f0|05|a1b2c3d4|"));
        // From here the gateway accepts a remote's code for only 300 ms after it is asked to
        // learn.
        gateway.setLearnWindow(300);
        press(tv, R.id.iv_tv_jingyin);
        await("13|21f0|06|");
        // Sleeping 400 ms, longer than the 300 ms window, makes sure the mute key's learning has
        // expired before the remote is played.
        Thread.sleep(400);
        assertFalse("the learn window has passed", gateway.playRemote("e5f6a7b8"));
        // Only power (05) got a code; mute (06) has none, because its learn window had passed.
        assertEquals(Collections.singletonMap("05", "a1b2c3d4"), gateway.device("21f0").getLearnedCodes());

        mode.performClick();
        assertEquals(tv.getString(R.string.control), mode.getText().toString());
        press(tv, R.id.iv_tv_dianyuan);
        press(tv, R.id.iv_tv_jingyin);
        await("10|21f0|05|");
        await("10|21f0|06|");
        // Both keys were sent to the remote, but only power has a learned code, so it is the only
        // IR that goes out.
        assertEquals(Collections.singletonList("21f0|a1b2c3d4"), gateway.irSent());
    }

    @Test
    public void theDvdsMuteKeyIsLearnedAndSentAsMute() {
        addRemote(R.id.rl_ir_dvd, R.id.bt_pw_ir_smartstudy);
        Screens.click(dialog().getContentView(), "OK");
        await("11|");
        // The DVD's address is allocated by the app, so it is read from its row (category 150) in
        // this room.
        String dvd = TestApp.column("select Address from T_Device where RoomID = ? and CateID = 150", String.valueOf(room)).get(0);

        IRActivity remote = Nav.open(control(dvd, "DVD", 150));
        TextView mode = remote.findViewById(R.id.tv_ay_ir_studyorcontrol);
        mode.performClick();
        press(remote, R.id.iv_tv_jingyin);
        // In study mode, pressing a key shows which key is being learned, here named Mute.
        assertEquals(remote.getString(R.string.study) + ":Mute", Screens.text(remote, R.id.tv_study_hint));
        await("13|" + dvd + "|06|");

        mode.performClick();
        press(remote, R.id.iv_tv_jingyin);
        await("10|" + dvd + "|06|");
    }

    @Test
    public void nothingIsTriedWithoutABrandNorSavedWithoutAConfirmation() {
        IRActivity ir = addRemote(R.id.rl_ir_fengshang, R.id.bt_pw_ir_smartadd);
        Hosts.waitFor("the brand list", () -> Screens.texts(ir).contains("FANS brand 1"));
        // a letter row is no brand: nothing opens
        Screens.click(ir, "F");
        shadowOf(Looper.getMainLooper()).idle();
        assertTitle(ir, ir.getString(R.string.selectedbrand));

        // the fan's power key is tried with its code; the match is not confirmed

        Screens.click(ir, "FANS brand 1");
        shadowOf(Looper.getMainLooper()).idle();
        ir.findViewById(R.id.rl_ir_dianyuan).performClick();
        int[] groups = FANTool.getBrandIRLib(0);
        await("12|2100|" + FANTool.getSwitch(groups[0]));
        Screens.click(ir, "Responded");
        // Cancel closes the confirmation without saving: no command starting "11|" (the prefix the
        // saving tests wait for) reaches the gateway, and the room has no IR rows.
        Screens.click(dialog().getContentView(), "Cancel");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog().isShowing());
        for (String r : gateway.received()) {
            assertFalse(r, r.startsWith("11|"));
        }
        assertEquals(Collections.emptyList(), irDevices());
    }

    /** The room screen's "add IR device", then an appliance row and a way to add it (0: none). */
    private IRActivity addRemote(int type, int way) {
        Intent intent = new Intent(app, IRActivity.class);
        intent.putExtra("RoomId", room);
        intent.putExtra("floorId", 1);
        // studyirtype 0 opens the screen in its add mode, with no remote selected yet; RoomId and
        // floorId tell it where the new appliance belongs.
        intent.putExtra("studyirtype", 0);
        IRActivity ir = Nav.open(intent);
        ir.findViewById(type).performClick();
        // After tapping an appliance row, a popup offers the ways to add it; the chosen button is
        // clicked and the looper idled so the next screen state shows.
        if (way != 0) {
            PopupWindow ways = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(ways.isShowing());
            ways.getContentView().findViewById(way).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ir;
    }

    /** The intent the room screen sends for a remote of this room (learned keys: studyType 1). */
    private Intent control(String address, String name, int category) {
        Intent intent = new Intent(app, IRActivity.class);
        intent.putExtra("ADDRESS", address);
        intent.putExtra("floorName", "1st Floor");
        intent.putExtra("roomName", "Living room");
        intent.putExtra("deviceName", name);
        intent.putExtra("status", "00");
        intent.putExtra("studyType", 1);
        intent.putExtra("controlp_key", category);
        // The screen receives the room's IR remotes (the same DAO call, category "IR") as a
        // parcelable list, just as the room screen passes them.
        List<DeviceDTO> remotes = DBDevice.getSecDeviceListByCateName(app, room, "IR", 1);
        intent.putParcelableArrayListExtra("irdevices", new ArrayList<>(remotes));
        return intent;
    }

    /** Runs the app until the gateway has received a command that starts so. */
    private void await(String prefix) {
        // Matches any command received since the test began, so an earlier command with the same
        // prefix also counts; the order between two awaits is not checked.
        Hosts.waitFor("the gateway to receive " + prefix, () -> gateway.received().stream().anyMatch(r -> r.startsWith(prefix)));
    }

    private List<String> irDevices() {
        // Only rows with CateID of 110 or more are listed, joined into strings for a simple list
        // comparison.
        return TestApp.column("select Address||':'||CateID||':'||studyType||':'||NAME from T_Device where RoomID = ? and CateID >= 110",
                String.valueOf(room));
    }

    private static List<String> cloudDevices() {
        List<String> out = new ArrayList<>();
        GatewayCloud c = Hosts.cloud().gatewayCloud;
        // Holds the cloud object's monitor while it copies the device values, so the snapshot is
        // not read while other code that locks the same object is changing the map.
        synchronized (c) {
            for (GatewayCloud.Device d : c.devices.values()) {
                out.add(d.name + "@" + d.address);
            }
        }
        return out;
    }

    private static void assertTitle(IRActivity ir, String title) {
        assertEquals(title, ((TextView) ir.findViewById(R.id.tv_ay_ir_title)).getText().toString());
    }

    private static PopupWindow dialog() {
        // Idles first so that a popup posted to the main looper is shown before the latest one is
        // taken.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow d = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("a dialog is open", d != null);
        return d;
    }

    /** A finger on a remote key and off again. */
    private static void press(IRActivity ir, int key) {
        View v = ir.findViewById(key);
        // A down then an up event with event times 0 and 10 ms, not performClick, because the
        // remote keys act on touch events.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 0, 0, 0));
    }
}
