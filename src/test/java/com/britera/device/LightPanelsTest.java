/*
 * Exercises the dimmer panels, the scene dimmer dial and the colour light against GatewayStandIn.
 * Each action is wrapped in Gw.sent to wait for the exact command. Status changes made at the
 * gateway are followed with Gw.reported or a wait on the view, because reports come through the
 * link's broadcasts. Scene panels are opened with the extras the scene list passes, and their
 * choices are checked both at the gateway and in T_SceneDevice.
 */
package com.britera.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.smart.yijiasmarthouse.R;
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

import java.util.Arrays;

/** Lights: the dimmer panels and the colour light, against the stand-in gateway. */
@RunWith(RobolectricTestRunner.class)
public class LightPanelsTest {

    /**
     * Application context used to build panel intents and to read the broadcasts sent.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Resets app state so device 2190 and house scene 1 exist as each test expects.
        TestApp.reset();
    }

    @After
    public void tearDown() {
        // Stops the link services after each test.
        Hosts.stopServices();
    }

    private static String dbStatus(String address) {
        // Reads the first matching status; an address with no T_Device row fails on get(0).
        return TestApp.column("select Status from T_Device where Address = ?", address).get(0);
    }

    @Test
    public void theDimmerPanelsSetTheLevelAtTheGatewayAndFollowIt() {
        GatewayStandIn gateway = Hosts.gateway();
        Hosts.house();
        // as a room opens the dimmer 2190 (level 5): category 2, the status the room holds
        DimmingLightActivity panel = Nav.open(new Intent(app, DimmingLightActivity.class)
                .putExtra("ADDRESS", "2190").putExtra("cateId", 2).putExtra("name", "Dimmer1")
                .putExtra("status", dbStatus("2190")));
        TextView onOff = panel.findViewById(R.id.litht_dianguan);
        assertEquals("Dimmer1", ((TextView) panel.findViewById(R.id.light_text)).getText().toString());
        // While the light is on, the on/off label reads Close, the action it offers.
        assertEquals(panel.getString(R.string.Close), onOff.getText().toString());

        // one step up from the level it is at
        Gw.sent(gateway, "42|2190|06|", () -> panel.findViewById(R.id.iv_light_add).performClick());
        Gw.reported("2190", "06");
        assertEquals("06", gateway.status("2190"));
        // off, then on again at the level it had
        Gw.sent(gateway, "42|2190|00|", () -> panel.findViewById(R.id.light_powerOnOff).performClick());
        assertEquals(panel.getString(R.string.Open), onOff.getText().toString());
        Gw.reported("2190", "00");
        // Switching back on resends 06, the level the light had before it was turned off.
        Gw.sent(gateway, "42|2190|06|", () -> panel.findViewById(R.id.light_powerOnOff).performClick());
        assertEquals(panel.getString(R.string.Close), onOff.getText().toString());
        Gw.reported("2190", "06");
        // turned down at the wall: the panel steps from the level the gateway reports
        gateway.changeStatus("2190", "03");
        Gw.reported("2190", "03");
        // After the wall set it to 03, minus sends 02: the panel steps from the reported level,
        // not from the 06 it had sent.
        Gw.sent(gateway, "42|2190|02|", () -> panel.findViewById(R.id.iv_light_minus).performClick());

        // the slider dimmer (0-15): the level goes out when the finger lets go
        DimJiangActivity slider = Nav.open(new Intent(app, DimJiangActivity.class)
                .putExtra("ADDRESS", "2190").putExtra("name", "Dimmer1").putExtra("status", "02"));
        SeekBar bar = slider.findViewById(R.id.seek_bar);
        TextView current = slider.findViewById(R.id.current_value);
        // The slider shows 5% per step: progress 2 reads 10%, 8 reads 40%, and 4 reads 20%.
        assertEquals(2, bar.getProgress());
        assertEquals("10%", current.getText().toString());
        // The listener is called directly around setProgress; the level goes out only from
        // onStopTrackingTouch.
        SeekBar.OnSeekBarChangeListener user = shadowOf(bar).getOnSeekBarChangeListener();
        user.onStartTrackingTouch(bar);
        bar.setProgress(8);
        Gw.sent(gateway, "42|2190|08|", () -> user.onStopTrackingTouch(bar));
        assertEquals("40%", current.getText().toString());
        gateway.changeStatus("2190", "04");
        // A status change at the gateway moves the slider without any command being sent.
        Hosts.waitFor("the slider at the wall's level", () -> bar.getProgress() == 4 && "20%".contentEquals(current.getText()));
        // a house scene reported by the gateway (a broadcast without an address) leaves it alone
        gateway.push("74|02|");
        Hosts.waitFor("the scene report handled", () -> shadowOf((android.app.Application) app).getBroadcastIntents().stream()
                .anyMatch(i -> i.getIntExtra("COMMAND", 0) == 74 && i.getIntExtra("SCENE", 0) == 2));
        assertEquals(4, bar.getProgress());
        slider.findViewById(R.id.imageView_floor_icon).performClick();
        assertTrue(slider.isFinishing());
    }

    @Test
    public void theSceneDimmerDialSetsTheLevelTheSceneGives() {
        GatewayStandIn gateway = Hosts.gateway();
        Hosts.house();
        String dimmerId = TestApp.column("select ID from T_Device where Address = '2190'").get(0);
        // as the scene's device list opens it for the house scene 1 ("Home": the dimmer at 8)
        Intent intent = new Intent(app, SceneDimmingLightActivity.class).putExtra("name", "Dimmer1")
                .putExtra("type", 1).putExtra("deviceId", Integer.parseInt(dimmerId)).putExtra("scenetype", 0)
                .putExtra("sceneAddress", 1).putExtra("ADDRESS", "2190").putExtra("sceneID", 1)
                .putExtra("status", "8").putExtra("ischeck", 1);
        SceneDimmingLightActivity panel = Nav.open(intent);
        View dial = panel.findViewById(R.id.sixView);
        // A zero width would make every dial coordinate below meaningless, so layout is checked
        // first.
        int size = dial.getWidth();
        assertTrue("the dial is laid out", size > 0);
        float c = size / 2f;
        // the dial's ring right of the centre, a little below it: the brightest step
        Gw.sent(gateway, "32|2190|01|0a|", () -> Gw.drag(dial, c + c * 0.6f, c + c * 0.35f, c + c * 0.6f, c + c * 0.35f));
        Hosts.waitFor("the scene value at the gateway", () -> "0a".equals(gateway.device("2190").getSceneValues().get("0:01")));
        // The scene row stores the level as a, without the leading zero.
        assertEquals(Arrays.asList("a"), TestApp.column("select Status from T_SceneDevice where SceneID = 1 and deviceID = ?", dimmerId));

        // a device not yet checked in the scene: the level only goes back to the list
        SceneDimmingLightActivity unchecked = Nav.open(intent.putExtra("ischeck", 0));
        View dial2 = unchecked.findViewById(R.id.sixView);
        // straight below the centre: off
        int before = gateway.received().size();
        Gw.drag(dial2, c, c + c * 0.6f, c, c + c * 0.6f);
        Intent result = shadowOf(unchecked).getResultIntent();
        // Straight below the centre gives 00, returned only as IRVALUES in the result intent.
        assertEquals("00", result.getStringExtra("IRVALUES"));
        // Idles 500 ms so that any delayed send would already have happened before checking that
        // nothing mentioned 2190.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertFalse(gateway.received().subList(before, gateway.received().size()).stream().anyMatch(r -> r.contains("2190")));
    }

    @Test
    public void theColourLightTakesAColourAndGoesOff() {
        GatewayStandIn gateway = Hosts.gateway();
        Hosts.house();
        gateway.addDevice("2180", GatewayStandIn.Kind.LIGHT, "Colour light", "00");
        Intent intent = new Intent(app, SetRgbActivity.class).putExtra("ADDRESS", "2180").putExtra("cateId", 4)
                .putExtra("name", "Colour light").putExtra("status", "0");
        SetRgbActivity panel = Nav.open(intent);
        // A fresh colour light panel shows #FFFFFF.
        assertTrue(Screens.texts(panel).containsAll(Arrays.asList("Colour light", "#FFFFFF")));

        // the first preset, red
        ViewGroup body = (ViewGroup) ((ViewGroup) ((ViewGroup) panel.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        ViewGroup presets = (ViewGroup) ((ViewGroup) body.getChildAt(0)).getChildAt(5);
        // The first preset sends 46 with FF0000; the gateway then reports the light as 01 and
        // stores rgb FF0000.
        Gw.sent(gateway, "46|2180|FF0000|", () -> presets.getChildAt(0).performClick());
        assertTrue(Screens.texts(panel).contains("#FF0000"));
        Hosts.waitFor("the light on in red", () -> "01".equals(gateway.status("2180"))
                && "FF0000".equals(gateway.device("2180").getSettings().get("rgb")));
        // The 关 button sends 41 with no value, and the gateway sets the light to 00.
        Gw.sent(gateway, "41|2180|", () -> Screens.click(panel, "关"));
        Hosts.waitFor("the light off", () -> "00".equals(gateway.status("2180")));

        // opened again, the panel starts from the colour last sent
        SetRgbActivity again = Nav.open(intent);
        assertTrue(Screens.texts(again).contains("#FF0000"));
        assertFalse(Screens.texts(again).contains("#FFFFFF"));
    }
}
