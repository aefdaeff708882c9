/*
 * Tests the scene screens against GatewayStandIn with SleepingClock as a Robolectric shadow. The
 * first test makes a whole-house scene from an offered template, gives it two devices with target
 * states, runs it from the main screen's scene bar and deletes it. The second checks that a blank
 * name is refused and that running a scene without devices changes no state. The third makes a
 * scene for one chosen room. setUp resets the app and drops the old RxBus before each test, and
 * tearDown stops the services Hosts started.
 */
package com.britera.news.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.britera.news.scene.scene.NewScene2Fragment;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/** Scenes on the current screens: the scene tab lists, makes, fills, runs and deletes them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SleepingClock.class)
public class SceneTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestApp.reset();
        // The bus is cleared after the reset so that screens from earlier tests cannot answer this
        // test's gateway replies.
        Rows.newBus();
    }

    @After
    public void tearDown() {
        Hosts.stopServices();
    }

    @Test
    public void aSceneOfTwoDevicesIsMadeRunAndDeleted() {
        MainActivity main = Hosts.house();
        GatewayStandIn gateway = Hosts.gateway();
        main.findViewById(R.id.ll_scene).performClick();
        NewSceneActivity scenes = Nav.next(main);
        View allScenes = Rows.page(scenes, AllSceneFragment.class);
        ListView list = allScenes.findViewById(R.id.listview);
        // The list fills from the gateway's replies asynchronously, so the test polls it rather
        // than reading it once.
        Hosts.waitFor("the gateway's house scenes", () -> Rows.of(list).equals(Arrays.asList("Home", "Away")));

        // the add screen offers the house scenes the gateway does not hold yet
        allScenes.findViewById(R.id.fl_add).performClick();
        NewAddSceneActivity add = Nav.next(scenes);
        ListView offered = add.findViewById(R.id.listview);
        // The scenes the gateway already holds, Home and Away, are not offered.
        assertEquals(Arrays.asList("Sleep", "Dining", "Guests", "Custom"), Rows.of(offered));
        Rows.click(offered, "Sleep");
        name("Movie");
        // peek leaves the started intent in place, so Nav.next can still take it; the gateway
        // holds the new name under ffff/03.
        Hosts.waitFor("the gateway to take the scene", () -> shadowOf(add).peekNextStartedActivity() != null);
        assertEquals("Movie", gateway.scenes().get("ffff/03"));
        AddSceneActivity edit = Nav.next(add);
        assertTrue(Screens.texts(edit).contains("Movie"));

        // two devices with their target states: the wall light on, the socket off
        edit.findViewById(R.id.tv_adddevice).performClick();
        AddSceneDeviceActivity devices = Nav.next(edit);
        ListView candidates = devices.findViewById(R.id.listview);
        // One tap leaves Light2 on and two taps leave the socket off; the gateway keys both values
        // as 0:03, with 01 for 2171 and 00 for 2260.
        addDevice(candidates, "Light2", 1);
        addDevice(candidates, "Smart socket1", 2);
        Hosts.waitFor("the scene's values at the gateway", () ->
                "01".equals(gateway.device("2171").getSceneValues().get("0:03"))
                        && "00".equals(gateway.device("2260").getSceneValues().get("0:03")));
        LinearLayout chosen = devices.findViewById(R.id.view_container);
        assertEquals(2, chosen.getChildCount());
        // A device already chosen for the scene leaves the candidate list.
        assertFalse(Rows.of(candidates).toString().contains("Light2"));
        devices.finish();
        // Finishing the device screen does not resume the edit screen here, so onResume is called
        // by hand to refresh its member list.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(edit);
        ListView members = edit.findViewById(R.id.listview);
        assertTrue(Screens.texts(Rows.row(members, "Light2")).contains("状态:打开"));
        assertTrue(Screens.texts(Rows.row(members, "Smart socket1")).contains("状态:关闭"));

        // run from the main screen's scene bar: the gateway sets the scene's devices
        Map<String, String> expected = new TreeMap<>(gateway.states());
        expected.put("2171", "01");
        expected.put("2260", "00");
        TextView third = main.findViewById(R.id.tv_ft_main_shortcut_three);
        // The third shortcut shows the new name only once the scene is synced, so the test waits
        // for it before pressing.
        Hosts.waitFor("the new name in the scene bar", () -> "Movie".contentEquals(third.getText()));
        main.findViewById(R.id.rl_ft_main_shortcut_three).performClick();
        Hosts.waitFor("the scene to run", () -> gateway.states().equals(expected));

        // delete: the gateway forgets the scene and its values, the app its devices
        Hosts.waitFor("the new scene listed", () -> Rows.of(list).equals(Arrays.asList("Home", "Away", "Movie")));
        Rows.longClick(list, "Movie");
        Rows.press(R.id.btn_confirm);
        // The row disappears from the list at once, while the gateway drops the scene
        // asynchronously, so that part is polled.
        assertEquals(Arrays.asList("Home", "Away"), Rows.of(list));
        Hosts.waitFor("the gateway to drop the scene", () -> !gateway.scenes().containsKey("ffff/03")
                && !gateway.device("2171").getSceneValues().containsKey("0:03"));
        // No scene devices remain for scene 3 in the app's database.
        assertEquals(Collections.singletonList("0"), TestApp.column("select count(*) from T_SceneDevice where SceneID = 3"));
    }

    @Test
    public void aSceneNeedsANameAndOneWithoutDevicesSetsNothing() throws Exception {
        MainActivity main = Hosts.house();
        GatewayStandIn gateway = Hosts.gateway();
        // The add screen is opened directly with addList [1, 2] and type 0 instead of through the
        // scene tab.
        NewAddSceneActivity add = Nav.open(new Intent(app, NewAddSceneActivity.class)
                .putExtra("addList", new ArrayList<>(Arrays.asList(1, 2))).putExtra("type", 0));
        Rows.click(add.findViewById(R.id.listview), "Sleep");
        // A name of only spaces counts as empty: the toast appears, the dialog stays open and no
        // screen starts.
        name("  ");
        assertEquals("请输入情景名称", ShadowToast.getTextOfLatestToast());
        assertTrue("the name dialog stays", Screens.dialog().isShowing());
        assertNull(shadowOf(add).getNextStartedActivity());

        // the house scene "Dining" holds no devices: running it changes nothing
        Map<String, String> before = gateway.states();
        main.findViewById(R.id.rl_ft_main_shortcut_four).performClick();
        // The fourth shortcut runs Dining, which is seen at the gateway as the command
        // 33|FFFF|04|.
        Hosts.waitFor("the scene run", () -> gateway.received().contains("33|FFFF|04|"));
        TextView running = main.findViewById(R.id.tv_main_modehint);
        Hosts.waitFor("the gateway's answer", () -> "Dining".contentEquals(running.getText()));
        assertEquals(before, gateway.states());
        // received().toString() checks every logged command at once, so no command containing 8d|
        // went out.
        assertFalse(gateway.received().toString().contains("8d|"));
    }

    @Test
    public void aRoomKeepsItsOwnScenes() {
        Hosts.house();
        GatewayStandIn gateway = Hosts.gateway();
        // The gateway is given one scene, Reading, for room 2101 with the value 22, before the app
        // asks for the room's scenes.
        gateway.addScene("2101", "22", "Reading");
        NewSceneActivity scenes = Nav.open(new Intent(app, NewSceneActivity.class));
        Screens.click(scenes, "房间情景");
        View rooms = Rows.page(scenes, NewScene2Fragment.class);
        rooms.findViewById(R.id.tv_selectmodel).performClick();
        // The room menu is a popup, so its list is read from the latest PopupWindow's content.
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.menu_listview);
        // the menu names each room by its floor and room: the first floor's "Living room 2" (floor
        // base 20, room 1) is the gateway's room 21
        for (String room : Rows.of(menu)) {
            if (room.endsWith("Living room 2")) {
                Rows.click(menu, room);
                break;
            }
        }
        ListView list = rooms.findViewById(R.id.listview);
        Hosts.waitFor("the room's scenes from the gateway", () -> Rows.of(list).equals(Collections.singletonList("Reading")));

        rooms.findViewById(R.id.tv_add).performClick();
        NewAddScene2Activity add = Nav.next(scenes);
        ListView offered = add.findViewById(R.id.listview);
        // A room also offers Back home, which the house-wide list does not.
        assertEquals(Arrays.asList("Back home", "Sleep", "Dining", "Guests", "Custom"), Rows.of(offered));
        Rows.click(offered, "Back home");
        name("Morning");
        // The room scene is stored at the gateway under 2101/21, the room the menu choice picked.
        Hosts.waitFor("the room scene at the gateway", () -> "Morning".equals(gateway.scenes().get("2101/21")));
        // The new scene appears before Reading in the room's list.
        Hosts.waitFor("the room's list", () -> Rows.of(list).equals(Arrays.asList("Morning", "Reading")));
    }

    /** Types a name into the scene name dialog and confirms it. */
    private static void name(String name) {
        ((EditText) Screens.dialog().findViewById(R.id.et_name)).setText(name);
        // The name is set directly and then confirmed, so validation sees exactly the text given,
        // spaces included.
        Rows.press(R.id.btn_confirm);
    }

    /** Taps a candidate's state switch (once on, twice off), then the row, and confirms. */
    private static void addDevice(ListView candidates, String device, int taps) {
        for (int i = 0; i < taps; i++) {
            // Each tap toggles the candidate's state switch, so the number of taps decides the
            // target state stored for the scene.
            Rows.row(candidates, device).findViewById(R.id.iv_state).performClick();
        }
        Rows.click(candidates, device);
        Rows.press(R.id.btn_confirm);
    }
}
