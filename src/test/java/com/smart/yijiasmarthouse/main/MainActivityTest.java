/*
 * Robolectric tests of the main screen and the gateway choice that follows it. Without a saved
 * gateway the screen sends the user to NewChooseHomeActivity. Choosing the gateway stores its MAC
 * and syncs devices, rooms and scene names into the app. A device's type in the cloud is corrected
 * after the names are read again. A gateway socket that never answers makes the app drop the
 * chosen MAC. Each test starts from TestApp.reset and stops services in teardown; menu and
 * clickRow open header menus and click list rows.
 */
package com.smart.yijiasmarthouse.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.britera.news.NewChooseHomeActivity;
import com.britera.service.SocketConnection;
import com.galvonex.smarthouse.ljq.activity.UserCenterActivity;
import com.galvonex.smarthouse.ljq.video.fragment.jiwei.MainService;
import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.floor.FloorActivity;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The application context, used to build intents and to read the system_para preferences the
     * app writes.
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

    @Test
    public void withoutAGatewayTheMainScreenAsksForOne() {
        Hosts.loggedIn();
        MainActivity main = Nav.open(new Intent(app, MainActivity.class));

        // The full text list is the assertion message, so a missing label shows what the screen
        // did show.
        List<String> texts = Screens.texts(main);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("More", "Gateway", "Home", "Scenes", "Voice", "Video", "Me",
                main.getString(R.string.scenemodel))));
        // After a reset no gateway is saved, so opening the main screen starts the gateway choice
        // at once.
        assertEquals("no gateway chosen yet", NewChooseHomeActivity.class.getName(), Nav.nextScreen(main));
        // the gateway link and the camera service are started; neither takes the main screen away
        Hosts.startService(SocketConnection.class);
        Hosts.startService(MainService.class);
        // Idling lets work posted by the services run, so a finish they caused would show before
        // isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());

        main.findViewById(R.id.ll_home).performClick();
        assertEquals("Home without a gateway", NewChooseHomeActivity.class.getName(), Nav.nextScreen(main));
        main.findViewById(R.id.ll_usercenter).performClick();
        assertEquals(UserCenterActivity.class.getName(), Nav.nextScreen(main));

        assertEquals(Arrays.asList("网络监控", "中央空调", "智慧水机"), menu(main, "More"));
        assertEquals(Arrays.asList("一键配置", "选择网关", "清空设备"), menu(main, "Gateway"));
        Screens.chooseInMenu("选择网关");
        assertEquals(NewChooseHomeActivity.class.getName(), Nav.nextScreen(main));
    }

    @Test
    public void choosingTheGatewaySyncsTheHouseFromIt() {
        Hosts.loggedIn();
        Hosts.wifiConnected();
        // The gateway is reset and seeded with the default house, giving a known device list for
        // the sync check below.
        GatewayStandIn gateway = Hosts.gateway().reset().seedDefaultHouse();
        MainActivity main = Nav.open(new Intent(app, MainActivity.class));
        Hosts.startService(SocketConnection.class);
        NewChooseHomeActivity choose = Nav.next(main);
        Hosts.waitFor("the user's gateways", () -> Screens.texts(choose).containsAll(Arrays.asList(Hosts.GATEWAY_NAME, "管理员")));

        // The gateway must be chosen in the list before sure is pressed, otherwise there is no
        // choice to confirm.
        clickRow(choose.findViewById(R.id.listView_mac), Hosts.GATEWAY_NAME);
        choose.findViewById(R.id.tv_sure).performClick();
        // Choosing sets the static MAC and authority 1 and saves the MAC under "MAC", before any
        // sync finishes.
        assertEquals(gateway.mac(), CrashApplication.mac);
        assertEquals(1, CrashApplication.authority);
        assertEquals(gateway.mac(), app.getSharedPreferences("system_para", Context.MODE_PRIVATE).getString("MAC", ""));

        // The expected addresses keep the gateway's own order while the query sorts by Address, so
        // the lists match only if the gateway lists its devices sorted.
        List<String> addresses = new ArrayList<>();
        for (GatewayStandIn.Device d : gateway.devices()) {
            addresses.add(d.getAddress());
        }
        Hosts.waitFor("the gateway's devices in the app", () ->
                TestApp.column("select Address from T_Device order by Address").equals(addresses));
        // The app must have sent the gateway a message containing "71|" during the sync.
        assertTrue(gateway.received().contains("71|"));
        // each device sits in the room its address names: 21xx floor 1 room 1, 42xx floor 2 room 2
        assertEquals(Arrays.asList("1:1", "2:2"), TestApp.column("select distinct r.floorID||':'||r.Address from T_Device d"
                + " join T_Room r on r.ID = d.RoomID where d.Address in ('2170', '4270') order by 1"));

        // waitForSync plus ten seconds of looper time let delayed work run: the completion toast
        // and the closing of the choice screen.
        Hosts.waitForSync();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(main.getString(R.string.Data_synchronization_is_complete), ShadowToast.getTextOfLatestToast());
        assertTrue("the choice screen closes", choose.isFinishing());
        // The shortcut names come from the gateway's house scenes and arrive later, so they are
        // polled.
        Hosts.waitFor("the gateway's house scenes in the scene bar", () ->
                "Home".contentEquals(((TextView) main.findViewById(R.id.tv_ft_main_shortcut_one)).getText())
                        && "Away".contentEquals(((TextView) main.findViewById(R.id.tv_ft_main_shortcut_two)).getText()));
        main.findViewById(R.id.ll_home).performClick();
        assertEquals(FloorActivity.class.getName(), Nav.nextScreen(main));
        Hosts.waitFor("the devices' names from the gateway", () -> CrashApplication.isUpdateRFDeviceName);
    }

    @Test
    public void afterTheSyncTheCloudKeepsTheTypesOfTheHousesDevices() {
        // The entry goes into the cloud before Hosts.house() builds the house, with type "0" for
        // address 2171, so a later "1" shows that the app changed it.
        GatewayCloud cloud = Hosts.cloud().gatewayCloud;
        GatewayCloud.Device light = new GatewayCloud.Device();
        light.id = "alias-test";
        light.gateway = Hosts.gateway().mac();
        light.address = "2171";
        light.type = "0";
        synchronized (cloud) {
            cloud.devices.put(light.id, light);
        }
        MainActivity main = Hosts.house();
        // the house's device names are read again from the gateway, then the cloud's list: the
        // app corrects the light's type there (a single light, 1)
        CrashApplication.isUpdateRFDeviceName = false;
        CrashApplication.isUpdateRFDNCurrent = false;
        main.findViewById(R.id.ll_home).performClick();
        Hosts.waitFor("the light's type corrected in the cloud", () -> {
            synchronized (cloud) {
                // light is the same object that was put into the map, so the app's change shows
                // through this reference; the lock matches the other accesses.
                return "1".equals(light.type);
            }
        });
    }

    @Test
    public void aGatewayThatDoesNotAnswerIsForgotten() throws Exception {
        Hosts.loggedIn();
        String mac = Hosts.gateway().mac();
        Hosts.wifiConnected();
        // A loopback socket on a free port with a backlog of 1 that never accepts, so the app can
        // connect but gets no answer.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("gateway.address", "127.0.0.1:" + silent.getLocalPort());
            MainActivity main = Nav.open(new Intent(app, MainActivity.class));
            Hosts.startService(SocketConnection.class);
            NewChooseHomeActivity choose = Nav.next(main);
            Hosts.waitFor("the user's gateways", () -> Screens.texts(choose).contains(Hosts.GATEWAY_NAME));
            clickRow(choose.findViewById(R.id.listView_mac), Hosts.GATEWAY_NAME);
            choose.findViewById(R.id.tv_sure).performClick();
            assertEquals(mac, CrashApplication.mac);

            // The app gives up by clearing the static MAC to an empty string. The preference is
            // read with a null default, so an empty string proves the key was overwritten rather
            // than removed.
            Hosts.waitFor("the link to give up", () -> "".equals(CrashApplication.mac));
            assertEquals(main.getString(R.string.connectgwfiled), ShadowToast.getTextOfLatestToast());
            assertEquals("", app.getSharedPreferences("system_para", Context.MODE_PRIVATE).getString("MAC", null));
        } finally {
            // Runs whether or not the test passed, after the silent socket has closed.
            Hosts.gateway();
        }
    }

    /** Presses the header button and gives the rows of the menu it opens. */
    private static List<String> menu(Activity activity, String button) {
        // Items are read from the adapter, not from laid-out rows, so every entry counts;
        // String.valueOf gives each item's text.
        Screens.click(activity, button);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("a menu is open", popup != null && popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.menu_listview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return rows;
    }

    private static void clickRow(ListView list, String text) {
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (Screens.find(row, text) != null) {
                // Adapter position, as in Ui.position: the first visible position plus the child
                // index.
                int position = list.getFirstVisiblePosition() + i;
                // performClick returns false when the row itself has no click listener; only then
                // is the list's item click used, so a row with its own listener is not clicked
                // twice.
                if (!row.performClick()) {
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                }
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }
}
