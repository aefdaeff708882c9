/*
 * Opens the curtain and roller-blind panels with the extras a room screen passes, presses their
 * buttons, and checks two things: the command the gateway receives and the background resource
 * each button shows. Gw.sent waits for the command. Gw.reported waits for the COMMAND 90 status
 * broadcast and drains the main looper, so image assertions made after it see the status the
 * gateway announced. The scene part opens the same panel with scene extras and shows that the
 * choice goes to command 32 and to T_SceneDevice while the device's own status stays put.
 */
package com.britera.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.testing.Hosts;
import com.smart.yijiasmarthouse.testing.Nav;
import com.smart.yijiasmarthouse.testing.TestApp;

import gateway.GatewayStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Curtains, windows and roller blinds: open, stop and close at the gateway. */
@RunWith(RobolectricTestRunner.class)
public class CurtainPanelsTest {

    /**
     * Application context used to build the intents that open each panel.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Gives every test the same database, which provides device 21b0 and house scene 1.
        TestApp.reset();
    }

    @After
    public void tearDown() {
        // Stops the link services so they cannot carry over into the next test.
        Hosts.stopServices();
    }

    @Test
    public void curtainAndBlindPanelsDriveTheMotorAndShowWhereItIs() {
        GatewayStandIn gateway = Hosts.gateway();
        Hosts.house();
        // as a room opens its motorised curtain 21b0 (category 5, named as the app names it)
        DimmWindowDoorActivity curtain = Nav.open(new Intent(app, DimmWindowDoorActivity.class)
                .putExtra("ADDRESS", "21b0").putExtra("cateId", 5).putExtra("name", "电动窗帘1").putExtra("status", "0"));
        assertEquals("电动窗帘1", ((android.widget.TextView) curtain.findViewById(R.id.dimmdoor_text)).getText().toString());
        // The open button sends 44 with 04 and takes its highlighted image at once, before any
        // report arrives.
        Gw.sent(gateway, "44|21b0|04|", () -> curtain.findViewById(R.id.iv_dimmdoor_add).performClick());
        assertEquals(R.drawable.chuanglian_kai_juhuo, Gw.background(curtain.findViewById(R.id.iv_dimmdoor_add)));
        // Waiting for the report of 04 means the next press starts from the status the gateway
        // holds.
        Gw.reported("21b0", "04");
        assertEquals("04", gateway.status("21b0"));
        // Stop sends 02; its image turns highlighted and the open button goes back to its plain
        // image.
        Gw.sent(gateway, "44|21b0|02|", () -> curtain.findViewById(R.id.dimmdoor_powerOnOff).performClick());
        assertEquals(R.drawable.chuanglian_tingzhi_juhuo, Gw.background(curtain.findViewById(R.id.dimmdoor_powerOnOff)));
        assertEquals(R.drawable.chuanglian_kai, Gw.background(curtain.findViewById(R.id.iv_dimmdoor_add)));
        Gw.reported("21b0", "02");
        // closed by its own switch: the panel shows it closed
        gateway.changeStatus("21b0", "00");
        Gw.reported("21b0", "00");
        assertEquals(R.drawable.chuanglian_guan_juhuo, Gw.background(curtain.findViewById(R.id.iv_dimmdoor_minus)));
        assertEquals(R.drawable.chuanglian_tingzhi, Gw.background(curtain.findViewById(R.id.dimmdoor_powerOnOff)));

        // a roller blind (category 5, any other name) on the same motor protocol, its own images
        gateway.addDevice("21b1", GatewayStandIn.Kind.CURTAIN, "Blind", "00");
        // DimmWindowDoorActivity_ sends the same 04 and 00 commands as the curtain panel but shows
        // the juanlian drawables.
        DimmWindowDoorActivity_ blind = Nav.open(new Intent(app, DimmWindowDoorActivity_.class)
                .putExtra("ADDRESS", "21b1").putExtra("cateId", 5).putExtra("name", "Blind").putExtra("status", "0"));
        Gw.sent(gateway, "44|21b1|04|", () -> blind.findViewById(R.id.iv_dimmdoor_add).performClick());
        assertEquals(R.drawable.juanlian_shang_juhuo, Gw.background(blind.findViewById(R.id.iv_dimmdoor_add)));
        Gw.reported("21b1", "04");
        Gw.sent(gateway, "44|21b1|00|", () -> blind.findViewById(R.id.iv_dimmdoor_minus).performClick());
        Gw.reported("21b1", "00");
        assertEquals(R.drawable.juanlian_xia_juhuo, Gw.background(blind.findViewById(R.id.iv_dimmdoor_minus)));

        // in a scene (house scene 1) the choice goes to the scene, the curtain stays where it is
        String curtainId = TestApp.column("select ID from T_Device where Address = '21b0'").get(0);
        DimmWindowDoorActivity inScene = Nav.open(new Intent(app, DimmWindowDoorActivity.class)
                .putExtra("name", "电动窗帘1").putExtra("type", 1).putExtra("deviceId", Integer.parseInt(curtainId))
                .putExtra("scenetype", 0).putExtra("sceneAddress", 1).putExtra("ADDRESS", "21b0").putExtra("sceneID", 1)
                .putExtra("status", "4").putExtra("ischeck", 1));
        // With scene extras, the stop button sends 32 carrying scene 01 and value 02 instead of
        // 44. The gateway files the value under the key 0:01, and the device status stays at 00.
        Gw.sent(gateway, "32|21b0|01|02|", () -> inScene.findViewById(R.id.dimmdoor_powerOnOff).performClick());
        Hosts.waitFor("the scene value", () -> "02".equals(gateway.device("21b0").getSceneValues().get("0:01")));
        assertEquals("00", gateway.status("21b0"));
        // The scene row stores the value as 2, without the leading zero.
        assertEquals(Arrays.asList("2"), TestApp.column("select Status from T_SceneDevice where SceneID = 1 and deviceID = ?", curtainId));
        // a gateway report does not move a scene's choice
        gateway.changeStatus("21b0", "04");
        Gw.reported("21b0", "04");
        // After a report of 04, the scene panel still highlights stop: reports do not move a
        // scene's choice.
        assertEquals(R.drawable.chuanglian_tingzhi_juhuo, Gw.background(inScene.findViewById(R.id.dimmdoor_powerOnOff)));

        // the other roller-blind screen (no caller in the app, no command behind its buttons in the
        // first commit): its buttons mark the one pressed
        JuanlianActivity juanlian = Nav.open(new Intent(app, JuanlianActivity.class)
                .putExtra("ADDRESS", "21b1").putExtra("cateId", 5).putExtra("name", "Blind").putExtra("status", "0"));
        // On this screen the buttons only toggle selection; close pressed after open leaves close
        // alone selected.
        juanlian.findViewById(R.id.iv_open).performClick();
        juanlian.findViewById(R.id.iv_close).performClick();
        assertTrue(juanlian.findViewById(R.id.iv_close).isSelected());
        assertFalse(juanlian.findViewById(R.id.iv_open).isSelected());
    }
}
