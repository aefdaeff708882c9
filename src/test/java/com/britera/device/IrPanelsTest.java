/*
 * Opens each IR remote panel the way the home screen does, presses keys, and checks the exact
 * command the gateway receives. Learning is exercised through GatewayStandIn: playRemote stands
 * for a key on the physical remote, and irSent lists the codes actually blasted, each as
 * address|code. The first test covers the panels that switch study mode at the gateway and the
 * generation-2 panels that learn with 13. The second drives the air conditioner panel's
 * temperature wheel with a synthetic drag, both inside a scene and in direct control.
 */
package com.britera.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.testing.Hosts;
import com.smart.yijiasmarthouse.testing.Nav;
import com.smart.yijiasmarthouse.testing.Screens;
import com.smart.yijiasmarthouse.testing.TestApp;

import SmartHouse.PSTools.HexTool;
import gateway.GatewayStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The IR remote panels: each key goes to the gateway's IR blaster as "10|address|key|"; in study
 * mode the gateway learns the key from the physical remote instead. The older panels switch study
 * mode at the gateway (f0/f2), the newer ones (gateways of generation 2 and up) learn with 13.
 */
@RunWith(RobolectricTestRunner.class)
public class IrPanelsTest {

    /**
     * Application context used to build the panel intents.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Resets the database and app state before each test.
        TestApp.reset();
    }

    @After
    public void tearDown() {
        // Stops the link services after each test.
        Hosts.stopServices();
    }

    /** As the home screen's shortcuts open a remote panel. */
    private Intent remote(Class<? extends Activity> panel, String address, String name) {
        // Carries the extras the home screen's shortcuts put on a panel intent; only the address
        // and class differ between panels.
        return new Intent(app, panel).putExtra("ADDRESS", address).putExtra("floorName", "1st Floor")
                .putExtra("roomName", "Living room").putExtra("deviceName", name);
    }

    @Test
    public void remotePanelsSendTheirKeysAndLearnThemFromTheRemote() {
        GatewayStandIn gateway = Hosts.gateway();
        Hosts.house();
        gateway.addDevice("21f8", GatewayStandIn.Kind.IR, "STB", "00");
        StbActivity stb = Nav.open(remote(StbActivity.class, "21f8", "STB"));
        assertEquals("TV", Screens.text(stb, R.id.ctrl_text));
        // The mute key sends 0b. With nothing learned yet, the gateway blasts no code for 21f8.
        Gw.sent(gateway, "10|21f8|0b|", () -> stb.findViewById(R.id.tv_btn_mute).performClick());
        assertFalse("nothing learned for that key yet", gateway.irSent().stream().anyMatch(c -> c.startsWith("21f8|")));

        // study: the gateway waits for the physical remote's key and keeps its code
        Gw.sent(gateway, "10|21f8|f0|", () -> stb.findViewById(R.id.stb_cmdStudy).performClick());
        assertEquals("Learn", Screens.text(stb, R.id.stb_cmdStudy));
        Gw.sent(gateway, "10|21f8|0b|", () -> stb.findViewById(R.id.tv_btn_mute).performClick());
        // playRemote returns true only while the gateway waits to learn; the code is stored under
        // the last key sent, 0b.
        assertTrue(gateway.playRemote("NEC:20DF906F"));
        assertEquals("NEC:20DF906F", gateway.device("21f8").getLearnedCodes().get("0b"));
        // Leaving study sends f2, and the label returns to Control.
        Gw.sent(gateway, "10|21f8|f2|", () -> stb.findViewById(R.id.stb_cmdStudy).performClick());
        assertEquals("Control", Screens.text(stb, R.id.stb_cmdStudy));
        // control again: the key sends the learned code
        Gw.sent(gateway, "10|21f8|0b|", () -> stb.findViewById(R.id.tv_btn_mute).performClick());
        Hosts.waitFor("the learned code sent", () -> gateway.irSent().contains("21f8|NEC:20DF906F"));
        // Outside study, playRemote returns false and nothing is stored.
        assertFalse("a key pressed outside study mode is not learned", gateway.playRemote("NEC:0000"));
        // Back also sends f2 and finishes the panel.
        Gw.sent(gateway, "10|21f8|f2|", () -> stb.findViewById(R.id.ctrl_back).performClick());
        assertTrue(stb.isFinishing());

        // the other remote panels of the older gateways: each key carries its own code
        Object[][] panels = {
                {DVDActivity.class, "21f4", R.id.dvd_powerOnOff, "23"},
                {FanActivity.class, "21f3", R.id.fan_powerOnOff, "36"},
                {MiActivity.class, "21fa", R.id.mi_cb00, "3c"},
                {ProjectorActivity.class, "21f7", R.id.projector_powerOnOff, "ad"},
        };
        for (Object[] p : panels) {
            @SuppressWarnings("unchecked")
            Activity panel = Nav.open(remote((Class<? extends Activity>) p[0], (String) p[1], "IR"));
            Gw.sent(gateway, "10|" + p[1] + "|" + p[3] + "|", () -> panel.findViewById((Integer) p[2]).performClick());
        }

        // the newer gateways (generation 2, as this one): the panel maps its key to the device's
        // key number, and study mode is the panel's alone until a key is learned with 13
        assertEquals(2, CrashApplication.macSymbol);
        gateway.addDevice("21f5", GatewayStandIn.Kind.IR, "Music", "00");
        SoundActivity sound = Nav.open(remote(SoundActivity.class, "21f5", "Music"));
        Gw.sent(gateway, "10|21f5|00|", () -> sound.findViewById(R.id.sound_cb00).performClick());
        Gw.sent(gateway, "10|21f5|04|", () -> sound.findViewById(R.id.iv_sound_cb06).performClick());
        // Records how many commands exist now, so only the ones sent afterwards are examined.
        int before = gateway.received().size();
        // The panel's own study toggle sends nothing; the check below confirms no f0 went out.
        sound.findViewById(R.id.sound_kongzhi1).performClick();
        assertEquals("Learn", Screens.text(sound, R.id.sound_kongzhi1));
        // In study mode a key sends 13 instead of 10.
        Gw.sent(gateway, "13|21f5|00|", () -> sound.findViewById(R.id.sound_cb00).performClick());
        assertFalse(gateway.received().subList(before, gateway.received().size()).contains("10|21f5|f0|"));
        assertTrue(gateway.playRemote("RC5:0C"));
        sound.findViewById(R.id.sound_kongzhi1).performClick();
        assertEquals("Control", Screens.text(sound, R.id.sound_kongzhi1));
        Gw.sent(gateway, "10|21f5|00|", () -> sound.findViewById(R.id.sound_cb00).performClick());
        Hosts.waitFor("the learned code sent", () -> gateway.irSent().contains("21f5|RC5:0C"));
        // the purifier's and the water heater's first keys map to key 00 as well
        Activity purifier = Nav.open(remote(AirpurifierActivity.class, "21f2", "Purifier"));
        Gw.sent(gateway, "10|21f2|00|", () -> purifier.findViewById(R.id.airpurifier_powerOnOff).performClick());
        Activity heater = Nav.open(remote(WaterheaterActivity.class, "21f6", "Heater"));
        Gw.sent(gateway, "10|21f6|00|", () -> heater.findViewById(R.id.hot_powerOnOff).performClick());
    }

    @Test
    public void theAirConditionerPanelSendsTheTemperatureTheWheelStopsOn() {
        GatewayStandIn gateway = Hosts.gateway();
        Hosts.house();
        gateway.addDevice("21f1", GatewayStandIn.Kind.IR, "Air conditioner", "00");

        // in a scene (house scene 2): nothing is sent while choosing, the choice goes to the scene
        // when the panel is left
        AircddActivity inScene = Nav.open(remote(AircddActivity.class, "21f1", "Air conditioner")
                .putExtra("type", 1).putExtra("ischeck", 1).putExtra("scenetype", 0)
                .putExtra("sceneAddress", 2).putExtra("sceneID", 2));
        int before = gateway.received().size();
        inScene.findViewById(R.id.ad_cool).performClick();
        int temperature = rollThreeDown(inScene);
        // The scene value is 84 plus the temperature, written in hex by HexTool: 20 °C gives 104,
        // which is 0x68.
        String cool = HexTool.intToHexStr(84 + temperature);
        // a light switched at the wall meanwhile (a status report to every screen) changes nothing
        gateway.changeStatus("2170", "00");
        Gw.reported("2170", "00");
        assertFalse(gateway.received().subList(before, gateway.received().size()).stream().anyMatch(r -> r.contains("21f1")));
        // Back sends 32 with scene 02 and the value, and returns the same value as IRVALUES in the
        // result intent.
        Gw.sent(gateway, "32|21f1|02|" + cool + "|", () -> inScene.findViewById(R.id.ctrl_back).performClick());
        assertEquals(cool, shadowOf(inScene).getResultIntent().getStringExtra("IRVALUES"));
        // The gateway's stored scene value is compared ignoring case.
        Hosts.waitFor("the scene value", () -> cool.equalsIgnoreCase(gateway.device("21f1").getSceneValues().get("0:02")));

        // controlling it: power, then heating at the temperature the wheel stops on
        AircddActivity panel = Nav.open(remote(AircddActivity.class, "21f1", "Air conditioner"));
        assertEquals("Air conditioner", Screens.text(panel, R.id.ctrl_text));
        Gw.sent(gateway, "10|21f1|63|", () -> panel.findViewById(R.id.ad_poweroff).performClick());
        Gw.sent(gateway, "10|21f1|62|", () -> panel.findViewById(R.id.ad_poweron).performClick());
        // Heat only changes the checkboxes; no command is awaited.
        panel.findViewById(R.id.ad_hot).performClick();
        assertTrue(((CheckBox) panel.findViewById(R.id.ad_hot)).isChecked());
        assertFalse(((CheckBox) panel.findViewById(R.id.ad_cool)).isChecked());
        Gw.sent(gateway, "10|21f1|84|", () -> panel.findViewById(R.id.ad_dry).performClick());
        // nextTemperature is evaluated before Gw.sent runs the drag, so it names the target. For
        // example, current item 5 gives 24 °C, and 99 + 24 = 123 is sent as hex 7b.
        Gw.sent(gateway, "10|21f1|" + HexTool.intToHexStr(99 + nextTemperature(panel)) + "|", () -> rollThreeDown(panel));
        // The power-on box stays checked through the mode and temperature changes.
        assertTrue(((CheckBox) panel.findViewById(R.id.ad_poweron)).isChecked());
        Gw.sent(gateway, "10|21f1|f2|", () -> panel.findViewById(R.id.ctrl_back).performClick());
    }

    /** The temperature three items below the wheel's current one (the wheel holds 16-30 °C). */
    private static int nextTemperature(Activity panel) {
        WheelView wheel = panel.findViewById(R.id.year);
        // Item 0 is 16 °C, and the 15 items wrap: from item 13 (29 °C), (13 + 3) % 15 = 1 gives 17
        // °C.
        return 16 + (wheel.getCurrentItem() + 3) % 15;
    }

    /** Rolls the temperature wheel three items on with a finger; returns the temperature it stops on. */
    private static int rollThreeDown(Activity panel) {
        WheelView wheel = panel.findViewById(R.id.year);
        int expected = nextTemperature(panel);
        // TEXT_SIZE × 1.8 is taken as one item's height, so the drag covers three items.
        int itemHeight = (int) (wheel.TEXT_SIZE * 1.8f);
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        // Starts one item below the centre and lifts three items higher; an upward drag advances
        // the wheel.
        Gw.drag(wheel, x, y + itemHeight, x, y + itemHeight - 3 * itemHeight);
        // Waits until the wheel stops on the expected item, then idles the main looper a further
        // second so pending scroll callbacks run before the caller continues.
        Hosts.waitFor("the wheel to settle", () -> 16 + wheel.getCurrentItem() == expected);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        return expected;
    }
}
