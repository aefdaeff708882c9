/*
 * Drives each way of adding a camera through the screens, against simulated cameras from
 * DeviceSimulator and a P2P account cloud, both set up by CameraWorld. Each test resets
 * CameraWorld with a camera description, starts a session and walks from the camera list's add
 * button, through waiting(), startSending() or accessPointListed(), to the screen that hands over
 * the Wi-Fi. It then waits for the next started activity and checks the simulated camera, the
 * account cloud and the T_Video rows. setUp puts the phone on the Wi-Fi named Home, and tearDown
 * calls CameraWorld.closeAll.
 */
package com.britera.news.monitor;

import static com.britera.news.monitor.CameraWorld.next;
import static com.britera.news.monitor.CameraWorld.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.p2p.core.DeviceSimulator;
import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.testing.Hosts;
import com.smart.yijiasmarthouse.testing.Screens;
import com.smart.yijiasmarthouse.testing.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.DatagramSocket;
import java.time.Duration;
import java.util.Arrays;

import cloud.P2PAccountCloud;

/** Adding a new camera: giving it the phone's Wi-Fi by sound wave or its access point, then naming it. */
@RunWith(RobolectricTestRunner.class)
public class AddCameraTest {

    /**
     * The camera ID the simulated camera is created with; it is shown on the success screen and
     * stored as devid in T_Video.
     */
    private static final String CAMERA = "7009999";

    private Application app;
    private ViewpageActivity hub;

    @Before
    public void setUp() {
        TestApp.reset();
        app = RuntimeEnvironment.getApplication();
        // Home is the Wi-Fi name the Wi-Fi screen must show and the camera must receive.
        CameraWorld.onWifi("Home");
    }

    @After
    public void tearDown() {
        CameraWorld.closeAll();
    }

    @Test
    public void aNewCameraHearsTheWifiGetsItsFirstPasswordAndIsListed() {
        // The description gives the ID, an empty password field and wifi=false: a camera with no
        // password that is not on any network yet.
        CameraWorld.reset(CAMERA + ",,,wifi=false");
        CameraWorld.startSession();
        SmartConnActivity sending = startSending();

        Hosts.waitFor("the camera on the Wi-Fi", () -> shadowOf(sending).peekNextStartedActivity() != null);
        DeviceSimulator.Camera camera = DeviceSimulator.get(CAMERA);
        assertEquals("Home", camera.wifiSsid);
        assertEquals("wifi-pass1", camera.wifiPassword);
        ConnSuccessActivity done = next(sending);
        // The wait ends once rights for the password 123 read 2, the first password the app gives
        // a camera that had none.
        Hosts.waitFor("the camera's first password", () -> camera.rights("123") == 2);

        assertEquals("设备ID:" + CAMERA, ((TextView) done.findViewById(R.id.tv_deviceid)).getText().toString());
        Screens.type(done, R.id.et_name, "Garden");
        Screens.click(done, "Next");
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The SQL joins name and password with a bar, so one string checks both: the typed name
        // and 123.
        assertEquals(Arrays.asList("Garden|123"), TestApp.column("select user || '|' || pwd from T_Video where devid=?", CAMERA));
        assertEquals(ViewpageActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCameraThatHasAPasswordAsksForItAndRefusesAWrongOne() {
        // The second field gives the camera a password already, so after the Wi-Fi handover the
        // app asks for it in CheckPwdActivity instead of going on to the success screen.
        CameraWorld.reset(CAMERA + ",abc123,,wifi=false");
        CameraWorld.startSession();
        SmartConnActivity sending = startSending();

        Hosts.waitFor("the camera on the Wi-Fi", () -> shadowOf(sending).peekNextStartedActivity() != null);
        CheckPwdActivity check = next(sending);
        // A password one character off gives the password_error toast and starts no screen.
        Screens.type(check, R.id.et_pwd, "abc124");
        Screens.click(check, "Next");
        Screens.waitForToast(check.getString(R.string.password_error));
        assertEquals(null, shadowOf(check).getNextStartedActivity());

        Screens.type(check, R.id.et_pwd, "abc123");
        Screens.click(check, "Next");
        Hosts.waitFor("the next screen", () -> shadowOf(check).peekNextStartedActivity() != null);
        ConnSuccessActivity done = next(check);
        Screens.click(done, "Next");
        // With no name typed, the stored name is the camera ID.
        assertEquals(Arrays.asList(CAMERA + "|abc123"), TestApp.column("select user || '|' || pwd from T_Video where devid=?", CAMERA));
    }

    @Test
    public void initialisingACameraOnTheLanSetsItsPasswordAndBindsItToTheAccount() {
        CameraWorld.reset(CAMERA + ",");
        CameraWorld.startSession();
        DeviceSimulator.Camera camera = DeviceSimulator.get(CAMERA);
        // InitActivity gets the camera's ID and LAN address; for a camera with no password it sets
        // abc123, with rights 2, and binds the camera to the logged-in P2P user.
        InitActivity init = open(new Intent(app, InitActivity.class).putExtra("deviceId", CAMERA).putExtra("ip", camera.ip));

        Hosts.waitFor("the binding", () -> shadowOf(init).peekNextStartedActivity() != null);
        assertEquals(2, camera.rights("abc123"));
        P2PAccountCloud.Device bound = CameraWorld.accounts().device(CAMERA);
        assertEquals(CrashApplication.userId, bound.ownerId);
        assertEquals("15", bound.permission);
        ConnSuccessActivity done = next(init);
        Screens.click(done, "Next");
        assertEquals(Arrays.asList(CAMERA + "|abc123"), TestApp.column("select user || '|' || pwd from T_Video where devid=?", CAMERA));
    }

    @Test
    public void initialisingACameraThatHasAPasswordOrIsAnotherAccountsSaysSoAndGoesNoFurther() {
        String id = "7009990";
        // a camera that already has a password refuses the first one
        CameraWorld.reset(id + ",xyz");
        CameraWorld.startSession();
        InitActivity init = open(new Intent(app, InitActivity.class).putExtra("deviceId", id).putExtra("ip", DeviceSimulator.get(id).ip));
        Screens.waitForToast(init.getString(R.string.set_fail));
        assertEquals(2, DeviceSimulator.get(id).rights("xyz"));
        assertEquals(null, CameraWorld.accounts().device(id));
        assertEquals(null, shadowOf(init).getNextStartedActivity());

        // a new camera that a neighbour's phone set up first, binding it to the neighbour's account
        CameraWorld.reset(id + ",");
        // The neighbour's session starts from a changed ANDROID_ID and an emptied Account
        // preference file; its user ID is kept for the final check.
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0f1e2d3c4b5a6978");
        app.getSharedPreferences("Account", Context.MODE_PRIVATE).edit().clear().commit();
        CameraWorld.startSession();
        InitActivity neighbours = open(new Intent(app, InitActivity.class).putExtra("deviceId", id).putExtra("ip", DeviceSimulator.get(id).ip));
        Hosts.waitFor("the neighbour's binding", () -> shadowOf(neighbours).peekNextStartedActivity() != null);
        // getNextStartedActivity takes the started intent off the queue; the neighbour's flow goes
        // no further.
        shadowOf(neighbours).getNextStartedActivity();
        String neighbour = CrashApplication.userId;

        // reset again, and set up on this phone
        CameraWorld.reset(id + ",");
        app.getSharedPreferences("Account", Context.MODE_PRIVATE).edit().clear().commit();
        CameraWorld.startSession();
        assertFalse(neighbour.equals(CrashApplication.userId));
        InitActivity mine = open(new Intent(app, InitActivity.class).putExtra("deviceId", id).putExtra("ip", DeviceSimulator.get(id).ip));
        Screens.waitForToast("设备已经被其它用户绑定");
        assertEquals(neighbour, CameraWorld.accounts().device(id).ownerId);
        assertEquals(null, shadowOf(mine).getNextStartedActivity());
    }

    @Test
    public void aCameraInAccessPointModeTakesTheWifiAnnouncesItselfAndIsStored() {
        SelectWifiListActivity select = accessPointListed();
        ListView aps = select.findViewById(R.id.listView);
        select.findViewById(R.id.iv_refresh).performClick();
        // 1.3 seconds of looper time give the refresh time to post its result; the list still
        // holds the one access point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        assertEquals(1, aps.getAdapter().getCount());
        // nanoTime counts nanoseconds, so the bound below, 4_000_000_000, is four seconds.
        long tapped = System.nanoTime();
        aps.performItemClick(aps.getAdapter().getView(0, null, aps), 0, 0);
        // the wait for the phone to join the access point doesn't hold up the screen
        assertTrue(System.nanoTime() - tapped < 4_000_000_000L);

        Hosts.waitFor("the camera on the Wi-Fi", () -> shadowOf(select).peekNextStartedActivity() != null);
        DeviceSimulator.Camera camera = DeviceSimulator.get(CAMERA);
        // The access point way hands over the same Home name and password as the sound wave way.
        assertEquals("Home|wifi-pass1", camera.wifiSsid + "|" + camera.wifiPassword);
        ConnSuccessActivity done = next(select);
        Screens.click(done, "Next");
        assertEquals(Arrays.asList(CAMERA + "|123"), TestApp.column("select user || '|' || pwd from T_Video where devid=?", CAMERA));
        // the screen no longer holds the port the camera announced itself on
        Hosts.waitFor("the announcement port free", () -> {
            // Opening a DatagramSocket on 57521 throws while any socket still holds that port, so
            // the check passes only once it is free.
            new DatagramSocket(57521).close();
            return true;
        });
    }

    @Test
    public void leavingTheAccessPointScreenBeforeTheCameraAnnouncesItselfStopsListening() throws Exception {
        SelectWifiListActivity select = accessPointListed();
        ListView aps = select.findViewById(R.id.listView);
        aps.performItemClick(aps.getAdapter().getView(0, null, aps), 0, 0);
        DeviceSimulator.Camera camera = DeviceSimulator.get(CAMERA);
        // wifiConfigured turns true when the camera has taken the Wi-Fi, before it announces
        // itself.
        Hosts.waitFor("the camera on the Wi-Fi", () -> camera.wifiConfigured);

        // the user leaves while the camera, which announces itself a second after it took the Wi-Fi, is still joining
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        CameraWorld.close(select);
        // Two seconds take the run past the announcement; after the close it must start no screen.
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(select).getNextStartedActivity());
        Hosts.waitFor("the announcement port free", () -> {
            new DatagramSocket(57521).close();
            return true;
        });
    }

    /** A camera in access point mode, listed on the screen of access points. */
    private SelectWifiListActivity accessPointListed() {
        // The camera starts off the Wi-Fi, and the only scan result, named GW_AP_ plus its ID, is
        // what the list shows as its access point.
        CameraWorld.reset(CAMERA + ",,,wifi=false");
        CameraWorld.startSession();
        ScanResult ap = new ScanResult();
        ap.SSID = "GW_AP_" + CAMERA;
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(ap));
        // The Quick way leads to the access point list, while startSending's Smart way goes
        // through Waiting2Activity to the sound wave screen.
        WaitingActivity waiting = waiting("Quick");
        Screens.click(waiting, "Next");
        SelectWifiListActivity select = next(waiting);
        ListView aps = select.findViewById(R.id.listView);
        Hosts.waitFor("the camera's access point listed", () -> aps.getAdapter().getCount() == 1);
        return select;
    }

    /** From the camera list's add button to the screen that sends the Wi-Fi by sound wave. */
    private SmartConnActivity startSending() {
        WaitingActivity waiting = waiting("Smart");
        Screens.click(waiting, "Next");
        Waiting2Activity waiting2 = next(waiting);
        Screens.click(waiting2, "Next");
        SmartConnActivity sending = next(waiting2);
        assertFalse(sending.isFinishing());
        return sending;
    }

    /** From the camera list's add button, by that way of adding, to the waiting screen. */
    private WaitingActivity waiting(String way) {
        hub = CameraWorld.openHub();
        // The add button lies in the camera list fragment's view; the dialog choice then opens
        // AddTypeActivity from the hub.
        list().getView().findViewById(R.id.view_add).performClick();
        Screens.pressInDialog("Add new device");
        AddTypeActivity type = next(hub);
        Screens.click(type, way);
        ConfigWifiActivity wifi = next(type);
        assertEquals("Home", ((TextView) wifi.findViewById(R.id.tv_wifi)).getText().toString());
        Screens.click(wifi, "Next");
        // Next with no Wi-Fi password typed only gives the prompt toast; getNextStartedActivity
        // confirms no screen was started and takes nothing that later steps need.
        assertEquals("请输入wifi密码", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(wifi).getNextStartedActivity());
        Screens.type(wifi, R.id.et_pwd, "wifi-pass1");
        Screens.click(wifi, "Next");
        return next(wifi);
    }

    /**
     * Finds the camera list fragment inside the hub that waiting() opened last, so it is only
     * usable after waiting() has set hub.
     */
    private MonitorListFragment list() {
        return CameraWorld.cameraList(hub);
    }
}
