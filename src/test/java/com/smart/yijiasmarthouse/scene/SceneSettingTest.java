/*
 * Robolectric tests of the older scene screens, with SleepingClock shadowing the clock; setup
 * resets the app and calls Rows.newBus. The first test opens the scene list and sets the Sleep
 * scene's delay through a dialog. It then adds Light2 through the device manager and runs the
 * scene through SceneModeCommand, checking the gateway's recorded delays, scene values and device
 * states along the way. The second test checks that adding a device or a room first asks for a
 * scene mode or a floor.
 */
package com.smart.yijiasmarthouse.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.test.platform.app.InstrumentationRegistry;

import com.Ixtato.Models.SceneMode.SceneModeCommand;
import com.Ixtato.Models.SceneMode.SceneModeModel;
import com.britera.news.scene.Rows;
import com.britera.news.scene.SleepingClock;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/** Scenes on the older screens: the scene list, a scene's settings, its devices and delay. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SleepingClock.class)
public class SceneSettingTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestApp.reset();
        Rows.newBus();
    }

    @After
    public void tearDown() {
        Hosts.stopServices();
    }

    @Test
    public void aScenesDelayAndDeviceAreSetAndItRuns() {
        Hosts.house();
        GatewayStandIn gateway = Hosts.gateway();
        SceneActivity scenes = Nav.open(new Intent(app, SceneActivity.class));
        ListView list = scenes.findViewById(R.id.listView_floor_scene_select);
        // Sleep is scene 3, as the later keys "ffff/03" and "0:03", the T_Scene row with ID 3 and
        // the sceneID extra all show.
        assertEquals(Arrays.asList("Back home", "Leaving", "Sleep", "Dining", "Guests", "Custom"), Rows.of(list));
        Rows.click(list, "Sleep");
        SceneSettingActivity setting = Nav.next(scenes);
        TextView delay = setting.findViewById(R.id.textView_scene_delay_infor);
        // The delay text is read only after the gateway has received a message containing
        // "77|FFFF|03|", so it holds the gateway's answer.
        Hosts.waitFor("the scene's delay from the gateway", () -> gateway.received().contains("77|FFFF|03|"));
        assertEquals("0s", delay.getText().toString());
        assertTrue(Screens.texts(setting).contains(app.getString(R.string.Not_Set)));

        delay.performClick();
        // 5min is picked in the delay dialog's list and confirmed with the complete button. The
        // gateway stores 300, that is 5 × 60 seconds, and T_Scene.delayTime gets the same value.
        Rows.row(Screens.dialog().findViewById(R.id.timedelay), "5min").performClick();
        Rows.press(R.id.TextView_complete);
        Hosts.waitFor("the delay at the gateway", () -> Integer.valueOf(300).equals(gateway.sceneDelays().get("ffff/03")));
        Hosts.waitFor("the gateway's answer shown", () -> "5min".equals(delay.getText().toString()));
        assertEquals(Collections.singletonList("300"), TestApp.column("select delayTime from T_Scene where ID = 3"));

        // a device: switched on, then chosen
        setting.findViewById(R.id.Button_scene_device_add).performClick();
        SceneDeviceManagerActivity manager = Nav.next(setting);
        View light = Rows.row(manager.findViewById(R.id.ListView_scene_device_manager), "Light2");
        // The toggle sets the value the device takes in the scene before the checkbox adds it, so
        // the gateway ends up with "01" under "0:03".
        light.findViewById(R.id.toggleButton1).performClick();
        light.findViewById(R.id.checkBox_scene_device_selected).performClick();
        Hosts.waitFor("the device's value at the gateway", () -> "01".equals(gateway.device("2171").getSceneValues().get("0:03")));
        manager.findViewById(R.id.imageView_scene_back).performClick();
        // The setting screen is resumed by hand after the manager closes, so its device list is
        // read again and includes Light2.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(setting);
        View member = Rows.row(setting.findViewById(R.id.ListView_scene_device), "Light2");
        assertTrue(((ToggleButton) member.findViewById(R.id.ImageView_scene_device_status)).isChecked());

        // the scene cards of the newer home screen run a scene through SceneModeCommand
        Map<String, String> scene = new HashMap<>();
        scene.put("Address", "3");
        scene.put("NAME", "Sleep");
        scene.put("SceneType", "0");
        // The expected states copy the gateway's current states and change only 2171 to "01", so
        // running the scene must leave every other device as it was.
        Map<String, String> expected = new TreeMap<>(gateway.states());
        expected.put("2171", "01");
        SceneModeCommand.control(new SceneModeModel(scene));
        Hosts.waitFor("the scene to run", () -> gateway.states().equals(expected));
        // The toast names the scene by the NAME entry of the map passed to SceneModeModel.
        assertEquals("执行情景模式:Sleep", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewSceneAsksForItsModeOrFloorFirst() {
        AddRoomSceneActivity room = Nav.open(new Intent(app, AddRoomSceneActivity.class));
        Screens.click(room, "Add device");
        // Without a scene mode the press only shows a toast, and no screen is started.
        assertEquals("请先选择情景模式", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(room).getNextStartedActivity());
        Screens.click(room, "Scene mode");
        // Choosing 睡眠模式 in the popup menu leads to sceneID 3 in the device manager's intent.
        Rows.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.menu_listview), "睡眠模式");
        Screens.click(room, "Add device");
        Intent devices = shadowOf(room).getNextStartedActivity();
        assertEquals(SceneDeviceManagerActivity.class.getName(), devices.getComponent().getClassName());
        assertEquals(3, devices.getIntExtra("sceneID", 0));

        AddAllSceneActivity all = Nav.open(new Intent(app, AddAllSceneActivity.class));
        Screens.click(all, "Room");
        // AddAllSceneActivity likewise needs a floor before a room can be chosen.
        assertEquals("请先选择楼层", ShadowToast.getTextOfLatestToast());
    }
}
