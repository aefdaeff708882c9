/*
 * Opens SmartXinFengActivity with only an address, as a room opens it, for a fresh-air device that
 * the gateway holds at 21e0. Each tap on mode, speed or power is paired with the exact command the
 * gateway must receive, and the selection state must follow the taps. Power toggles: the first
 * press sends one command, and after the reported status changes the next press sends the other.
 * The last part checks the temperature picker's range.
 */
package com.galvonex.smarthouse.ljq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.britera.device.Gw;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.testing.Hosts;
import com.smart.yijiasmarthouse.testing.Nav;
import com.smart.yijiasmarthouse.testing.TestApp;
import com.wx.wheelview.widget.WheelView;

import gateway.GatewayStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The fresh-air unit's panel: mode, fan speed and power at the gateway. */
@RunWith(RobolectricTestRunner.class)
public class SmartXinFengTest {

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
    public void theFreshAirPanelSetsModeSpeedAndPower() {
        // The gateway is created before the house is set up.
        GatewayStandIn gateway = Hosts.gateway();
        Hosts.house();
        // The device starts with status "00", which is off.
        gateway.addDevice("21e0", GatewayStandIn.Kind.OTHER, "Fresh air", "00");
        // as a room opens it (category 8888): the address only
        Intent intent = new Intent(app, SmartXinFengActivity.class).putExtra("address", "21e0");
        SmartXinFengActivity panel = Nav.open(intent);

        Gw.sent(gateway, "A4|21e0|00|", () -> panel.findViewById(R.id.iv_zhileng).performClick());
        assertTrue(panel.findViewById(R.id.iv_zhileng).isSelected());
        Gw.sent(gateway, "A4|21e0|02|", () -> panel.findViewById(R.id.iv_zidong).performClick());
        assertTrue(panel.findViewById(R.id.iv_zidong).isSelected());
        // The mode buttons exclude each other: choosing the second one clears the first.
        assertFalse(panel.findViewById(R.id.iv_zhileng).isSelected());
        Gw.sent(gateway, "A3|21e0|03|", () -> panel.findViewById(R.id.iv_gaosu).performClick());
        assertTrue(panel.findViewById(R.id.iv_gaosu).isSelected());
        // With status "00" the switch sends "40|". Once status "01" is reported, the next press
        // sends "41|" instead.
        Gw.sent(gateway, "40|21e0|", () -> panel.findViewById(R.id.iv_switch).performClick());
        Gw.reported("21e0", "01");
        // The gateway keeps the last mode and speed it was sent, "02" and "03".
        assertEquals("02", gateway.device("21e0").getSettings().get("mode"));
        assertEquals("03", gateway.device("21e0").getSettings().get("speed"));
        // pressed again: off
        Gw.sent(gateway, "41|21e0|", () -> panel.findViewById(R.id.iv_switch).performClick());
        Gw.reported("21e0", "00");

        // the temperature picker offers 18 to 30 °C
        panel.findViewById(R.id.tv_set_temp).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        WheelView wheel = picker.findViewById(R.id.wheelview);
        assertEquals("18", String.valueOf(wheel.getSelectionItem()));
        // The picker starts at 18, and index 12 gives 30 (18 + 12), so it has one item per degree.
        wheel.setSelection(12);
        assertEquals("30", String.valueOf(wheel.getSelectionItem()));
        picker.findViewById(R.id.btn_sure).performClick();
        assertFalse(picker.isShowing());
    }
}
