/*
 * Walks the whole app under Robolectric as a user would, printing each screen's description and a
 * "-- " line for each action. It boots the splash, registers a phone number with the SMS code,
 * lets the login open the main screen, picks the bound gateway and waits for the house to sync. It
 * then runs sections for rooms, scenes, IR, the security hub, both kinds of camera, the purifier
 * with voice, central air and one-key setup, in that fixed order. The sections share the gateway
 * object and the home screen. The app's own console output is silenced for the whole walk, while
 * the walk's lines still reach the real stdout.
 */
package com.smart.yijiasmarthouse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.britera.news.AlarmDataActivity;
import com.britera.news.NewChooseHomeActivity;
import com.baidu.android.voicedemo.activity.ActivityOnline;
import com.baidu.android.voicedemo.control.MyRecognizer;
import com.britera.news.monitor.CameraWorld;
import com.britera.news.monitor.Hub;
import com.britera.setup.PopupActivity;
import com.britera.setup.SystemParaActivity;
import com.galvonex.smarthouse.ljq.activity.VideoActivity;
import com.galvonex.smarthouse.ljq.video.fragment.jiwei.MainService;
import com.galvonex.smarthouse.ljq.view.pulltorefresh.PullToRefreshListView;
import com.macrovideo.sdk.custom.SimulatedCamera;
import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.db.DBVideoDAO;
import com.smart.yijiasmarthouse.db.dto.VideoDTO;
import com.smart.yijiasmarthouse.scene.view.PopMenu;
import android.widget.TextView;
import cloud.PurifierCloud;
import com.britera.news.monitor.ViewpageActivity;
import com.britera.news.scene.AddSceneActivity;
import com.britera.news.scene.AddSceneDeviceActivity;
import com.britera.news.scene.AllSceneFragment;
import com.britera.news.scene.NewAddSceneActivity;
import com.britera.news.scene.NewSceneActivity;
import com.britera.news.scene.Rows;
import com.britera.news.scene.SleepingClock;
import com.galvonex.smarthouse.ljq.activity.IRActivity;
import com.smart.yijiasmarthouse.floor.FloorActivity;
import com.smart.yijiasmarthouse.floor.RoomDeviceActivity;
import com.britera.service.SocketConnection;
import com.smart.yijiasmarthouse.main.MainActivity;

import com.smart.yijiasmarthouse.guide.SplashActivity;
import com.smart.yijiasmarthouse.testing.Hosts;
import com.smart.yijiasmarthouse.testing.Nav;
import com.smart.yijiasmarthouse.testing.Screens;
import com.smart.yijiasmarthouse.testing.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;

/**
 * The start command (see README): launches the app as a user opens it — the manifest's
 * Application, then the launcher SplashActivity — with its hosts played by the stand-ins on
 * loopback, goes on through the screens a user reaches, and prints each screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SleepingClock.class)
public class StartApp {

    /**
     * Captured when the class loads, before walk() swaps System.out for a null stream, so show and
     * say still print while the app's output is dropped.
     */
    private static final PrintStream OUT = System.out;

    private static void show(Activity a) {
        OUT.println(Screens.describe(a));
    }

    private static void say(String line) {
        OUT.println("-- " + line);
    }

    /**
     * Types through Screens, then names the field by its resource entry name, so the printed line
     * matches the layout.
     */
    private static void type(Activity a, int id, String text) {
        Screens.type(a, id, text);
        say("types \"" + text + "\" into " + a.getResources().getResourceEntryName(id));
    }

    /**
     * Polls until the shadow reports a started activity, then opens it. The one-slot array carries
     * the intent out of the lambda, because getNextStartedActivity removes the intent it returns.
     * Unlike Nav.next, it waits for starts that happen later.
     */
    private static Activity waitForNext(Activity from) {
        final Intent[] next = new Intent[1];
        Hosts.waitFor("the screen after " + from.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return Nav.open(next[0]);
    }

    /** Home → floors → a room's devices: switch a light, pair a new one. */
    private static void rooms(MainActivity home, gateway.GatewayStandIn gw) {
        say("presses Home");
        home.findViewById(R.id.ll_home).performClick();
        FloorActivity floor = (FloorActivity) Nav.next(home);
        show(floor);
        say("opens Living room 2");
        ListView rooms = floor.findViewById(R.id.listView_floor);
        // populateItems lays out the rows as children, which findIndexOfItemContainingText and
        // getChildAt(i) need.
        shadowOf(rooms).populateItems();
        int i = shadowOf(rooms).findIndexOfItemContainingText("Living room 2");
        rooms.performItemClick(rooms.getChildAt(i), i, i);
        RoomDeviceActivity room = (RoomDeviceActivity) Nav.next(floor);
        show(room);
        say("switches Light2 on");
        ListView devices = room.findViewById(R.id.listView_roomdevice);
        shadowOf(devices).populateItems();
        shadowOf(devices).findItemContainingText("Light2").findViewById(R.id.toggleButton1).performClick();
        // Waits until the gateway's status for 2171 reads "01".
        Hosts.waitFor("Light2 on", () -> "01".equals(gw.status("2171")));
        say("the gateway holds Light2 (2171) at " + gw.status("2171"));
        // The panels run while the room screen is still open and reuse its device list.
        panels(room, gw);
        say("presses Pair device; a new light announces itself to the gateway");
        Screens.click(room, "Pair device");
        Activity add = Nav.next(room);
        // The new device is announced only after the pair screen is open, and whatever screen that
        // screen moves on to is printed.
        gw.announceDevice("0a71", 7);
        show(waitForNext(add));
    }

    /** The IR remote: a TV's brand codes tried through the gateway's IR blaster. */
    private static void irRemote(MainActivity home, gateway.GatewayStandIn gw) {
        // Room ID for floor 1 at address 1, read from T_Room as filled by the sync; parseInt
        // throws if no such row came back.
        int room = Integer.parseInt(TestApp.column("select ID from T_Room where floorID = 1 and Address = 1").get(0));
        IRActivity ir = Nav.open(new Intent(home, IRActivity.class).putExtra("RoomId", room)
                .putExtra("floorId", 1).putExtra("studyirtype", 0));
        show(ir);
        say("picks TV, then Smart add");
        ir.findViewById(R.id.rl_ir_tv).performClick();
        // Smart add sits in the popup window that the TV tile opens, reached through the
        // application shadow.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.bt_pw_ir_smartadd).performClick();
        Hosts.waitFor("the TV brands", () -> Screens.texts(ir).contains("Main brands"));
        show(ir);
        say("picks TV brand 2 and presses Power");
        Screens.click(ir, "TV brand 2");
        // Runs the main looper so the work posted by the brand choice is done before Power is
        // pressed.
        shadowOf(Looper.getMainLooper()).idle();
        ir.findViewById(R.id.rl_ir_dianyuan).performClick();
        Hosts.waitFor("the code at the gateway", () -> !gw.irSent().isEmpty());
        say("the gateway's IR blaster sent " + gw.irSent());
    }

    /** The security hub: a gate lock joins, the alarm log from the cloud. */
    private static void securityHub(MainActivity home, gateway.GatewayStandIn gw) {
        say("presses Video (the security hub), gate-lock tab");
        ActivityController<ViewpageActivity> hub = Hub.open(home, 1);
        show(hub.get());
        Screens.click(hub.get(), "Add a lock");
        Activity add = Nav.next(hub.get());
        gw.announceDevice("ff30", 0x10);
        say("a lock announces itself to the gateway");
        Hosts.waitFor("the lock", () -> add.findViewById(R.id.view_add).isShown());
        show(add);
        // The alarm is stamped with today's date at 08:00:00 in yyyy-MM-dd HH:mm:ss form.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date());
        Hosts.cloud().gatewayCloud.addAlarm(gw.mac(), "报警|af|41c3|\r\n", today + " 08:00:00");
        say("the gateway reported an alarm of the curtain sensor to the cloud");
        Activity alarms = Nav.open(new Intent(home, AlarmDataActivity.class));
        // More than three texts on the screen is taken as the log having loaded.
        Hosts.waitFor("the alarm log", () -> Screens.texts(alarms).size() > 3);
        show(alarms);
    }

    /** The P2P cameras: the phone's camera account, a camera added by ID, live view. */
    private static void p2pCameras(MainActivity home) {
        // The simulated camera and its recording are set through system properties, then the
        // simulator is reset, all before MainService starts.
        System.setProperty("p2p.sim.cameras", "7001234,abc123,,name=Gate");
        System.setProperty("p2p.sim.records.7001234", "disc1/2024-05-02_09:30:00_M(120S).av");
        com.p2p.core.DeviceSimulator.reset();
        android.content.ContentResolver cr = home.getContentResolver();
        // android_id is set to PHONE_ID in both Secure and System settings, the same ID
        // P2PSessionTest expects the phone's camera account to carry.
        android.provider.Settings.Secure.putString(cr, "android_id", CameraWorld.PHONE_ID);
        android.provider.Settings.System.putString(cr, "android_id", CameraWorld.PHONE_ID);
        Hosts.startService(MainService.class);
        Hosts.waitFor("the P2P session", () -> com.p2p.core.P2PHandler.getInstance().isConnected());
        say("MainService made the phone's camera account " + CrashApplication.userId + " and went on the P2P network");
        say("presses Video (the security hub), camera tab");
        home.findViewById(R.id.ll_video).performClick();
        ViewpageActivity hub = (ViewpageActivity) waitForNext(home);
        // Runs the looper so the hub's pages exist before the camera list is read.
        shadowOf(Looper.getMainLooper()).idle();
        show(hub);
        say("presses Add, then Add network device");
        CameraWorld.cameraList(hub).getView().findViewById(R.id.view_add).performClick();
        Screens.pressInDialog("Add network device");
        Activity add = waitForNext(hub);
        type(add, R.id.et_id, "7001234");
        type(add, R.id.et_name, "Gate");
        type(add, R.id.et_pwd, "abc123");
        Screens.click(add, "Save");
        // gateRow returns -1 until a row showing Gate appears.
        Hosts.waitFor("the camera in the list", () -> gateRow(hub) >= 0);
        show(hub);
        say("taps the camera Gate");
        int row = gateRow(hub);
        CameraWorld.cameraRows(hub).performItemClick(CameraWorld.cameraRow(hub, row), row, row);
        Activity live = waitForNext(hub);
        Hosts.waitFor("the picture", () -> live.findViewById(R.id.pb_loading).getVisibility() == android.view.View.GONE);
        show(live);
        // Closes every screen CameraWorld opened before the next section runs.
        CameraWorld.closeAll();
    }

    /**
     * Scans the camera list's adapter for the first row whose texts include Gate, returning -1
     * when there is none.
     */
    private static int gateRow(ViewpageActivity hub) {
        for (int row = 0; row < CameraWorld.cameraRows(hub).getAdapter().getCount(); row++) {
            if (Screens.texts(CameraWorld.cameraRow(hub, row)).contains("Gate")) {
                return row;
            }
        }
        return -1;
    }

    /** A room's device panels: the dimmer and the curtain. */
    private static void panels(RoomDeviceActivity room, gateway.GatewayStandIn gw) {
        ListView devices = room.findViewById(R.id.listView_roomdevice);
        shadowOf(devices).populateItems();
        say("opens Dimmer1 and presses Brighter");
        int d = shadowOf(devices).findIndexOfItemContainingText("Dimmer1");
        devices.performItemClick(devices.getChildAt(d), d, d);
        Activity dimmer = Nav.next(room);
        show(dimmer);
        dimmer.findViewById(R.id.iv_light_add).performClick();
        // One press of Brighter is expected to leave the gateway's status for 2190 at "06".
        Hosts.waitFor("the dimmer one step up", () -> "06".equals(gw.status("2190")));
        say("the gateway holds Dimmer1 (2190) at " + gw.status("2190"));
        // Each panel is finished before the next row is tapped, and the same populated device list
        // is reused for the curtain.
        dimmer.finish();
        say("opens the curtain and presses Up");
        int c = shadowOf(devices).findIndexOfItemContainingText("Motorized curtain1");
        devices.performItemClick(devices.getChildAt(c), c, c);
        Activity curtain = Nav.next(room);
        show(curtain);
        curtain.findViewById(R.id.iv_dimmdoor_add).performClick();
        Hosts.waitFor("the curtain opening", () -> "04".equals(gw.status("21b0")));
        say("the gateway holds the curtain (21b0) at " + gw.status("21b0"));
        curtain.finish();
    }

    /** Central air from the More menu: a controller learned through the gateway, its indoor units. */
    private static void centralAir(MainActivity home, gateway.GatewayStandIn gw) {
        // Two indoor units are placed under controller 9950 before it is learned; after Save, both
        // must appear under 0050.
        gw.addAirUnit("9950", 1, 0, 250);
        gw.addAirUnit("9950", 1, 2, 270);
        say("opens More and picks the central air");
        Screens.click(home, "More");
        ((PopMenu) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()).onItemClick(null, null, 1, 1);
        Activity list = waitForNext(home);
        show(list);
        say("presses Add device; the controller wired to the gateway asks to be learned");
        Screens.click(list, "Add device");
        Activity add = waitForNext(list);
        gw.announceDevice("9950", 5);
        // The add button becoming visible shows that the announced controller was found.
        Hosts.waitFor("the controller found", () -> add.findViewById(R.id.view_add).getVisibility() == android.view.View.VISIBLE);
        add.findViewById(R.id.view_add).performClick();
        show(add);
        say("presses Save: the gateway moves the controller to 0050");
        Screens.click(add, "Save");
        Activity saved = waitForNext(add);
        // The wait ends when the gateway lists both units under the new address 0050.
        Hosts.waitFor("the controller at 0050", () -> gw.airUnits("0050").size() == 2);
        show(saved);
        say("opens the controller: its indoor units are read from the gateway");
        ListView controllers = saved.findViewById(R.id.listView);
        shadowOf(controllers).populateItems();
        controllers.performItemClick(controllers.getChildAt(0), 0, 0);
        Activity units = waitForNext(saved);
        // The list holding two rows shows that both units were read from the gateway.
        Hosts.waitFor("both units read", () -> ((ListView) units.findViewById(R.id.listView)).getAdapter().getCount() == 2);
        show(units);
    }

    /** Scene tab: make a scene of two devices, run it from the main screen's scene bar. */
    private static void scenes(MainActivity home, gateway.GatewayStandIn gw) {
        say("presses Scenes");
        home.findViewById(R.id.ll_scene).performClick();
        NewSceneActivity scenes = (NewSceneActivity) Nav.next(home);
        // Rows.page returns the root view of the AllSceneFragment page inside the scene screen.
        android.view.View all = Rows.page(scenes, AllSceneFragment.class);
        ListView list = all.findViewById(R.id.listview);
        // Away comes from the gateway sync, so its presence means the list has loaded.
        Hosts.waitFor("the house scenes", () -> Rows.of(list).contains("Away"));
        show(scenes);
        say("presses +, picks Sleep and names it Movie");
        all.findViewById(R.id.fl_add).performClick();
        NewAddSceneActivity add = (NewAddSceneActivity) Nav.next(scenes);
        // Picking Sleep opens a naming dialog, where Movie is typed and confirmed.
        Rows.click(add.findViewById(R.id.listview), "Sleep");
        ((EditText) Screens.dialog().findViewById(R.id.et_name)).setText("Movie");
        Rows.press(R.id.btn_confirm);
        AddSceneActivity edit = (AddSceneActivity) waitForNext(add);
        show(edit);
        say("adds Light2 (on) and Smart socket1 (off)");
        edit.findViewById(R.id.tv_adddevice).performClick();
        AddSceneDeviceActivity devices = (AddSceneDeviceActivity) Nav.next(edit);
        ListView c = devices.findViewById(R.id.listview);
        // Light2's state icon is pressed once for on and Smart socket1's twice for off; each row
        // is then clicked and confirmed to add it.
        Rows.row(c, "Light2").findViewById(R.id.iv_state).performClick();
        Rows.click(c, "Light2");
        Rows.press(R.id.btn_confirm);
        Rows.row(c, "Smart socket1").findViewById(R.id.iv_state).performClick();
        Rows.row(c, "Smart socket1").findViewById(R.id.iv_state).performClick();
        Rows.click(c, "Smart socket1");
        Rows.press(R.id.btn_confirm);
        // The wait ends when device 2260 at the gateway holds a scene value under the key 0:03.
        Hosts.waitFor("the scene at the gateway", () -> gw.device("2260").getSceneValues().containsKey("0:03"));
        show(devices);
        devices.finish();
        say("runs Movie from the scene bar");
        // The third shortcut on the main screen's scene bar runs Movie; success shows as Light2 at
        // "01" and the socket at "00" at the gateway.
        home.findViewById(R.id.rl_ft_main_shortcut_three).performClick();
        Hosts.waitFor("the scene run", () -> "01".equals(gw.status("2171")) && "00".equals(gw.status("2260")));
        say("the gateway holds Light2 (2171) at " + gw.status("2171") + ", Smart socket1 (2260) at " + gw.status("2260"));
        show(home);
    }

    /** The video-SDK cameras: the camera list and a camera's live view. */
    private static void videoCameras(MainActivity home) {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // The same ID, MAC and IP go to SimulatedCamera and to the video table, so the listed
        // camera and the SDK's device match.
        SimulatedCamera.add(10001, "Door", "admin", "123", "192.168.1.20", "00:11:22:33:44:55");
        DBVideoDAO.saveVideo(app, new VideoDTO("10001", "Door", "admin", "123", "00:11:22:33:44:55", "192.168.1.20"));
        VideoActivity video = Nav.open(new Intent(app, VideoActivity.class));
        show(video);
        say("taps the camera Door and keeps the first server region");
        ListView cams = ((PullToRefreshListView) video.findViewById(R.id.lv_ay_video_lists)).getRefreshableView();
        // The Door camera is tapped at adapter position 1 of the list inside the pull-to-refresh
        // view.
        cams.performItemClick(cams.getAdapter().getView(1, null, cams), 1, 1);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.bt_dialog_tishi_ok).performClick();
        Hosts.waitFor("the live view",
                () -> video.findViewById(R.id.ll_fl_video_play_control_layout).getVisibility() == android.view.View.VISIBLE);
        show(video);
        say("presses back");
        video.findViewById(R.id.ib_fl_video_play_cancel).performClick();
        // Runs the looper so the work posted by back is done before the next section.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The water purifier from the main menu, and a voice command. */
    private static void waterAndVoice(MainActivity home) {
        // The purifier is registered with the cloud with the values 45 and 180; its imei is typed
        // as the MAC below, and 45 is what the reading screen must show.
        PurifierCloud.Purifier p = Hosts.cloud().purifierCloud.add("866100000000001", 45, 180);
        say("opens More and picks the water purifier");
        Screens.click(home, "More");
        ((PopMenu) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()).onItemClick(null, null, 2, 2);
        Activity water = waitForNext(home);
        show(water);
        Screens.click(water, "菜单");
        ((PopMenu) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()).onItemClick(null, null, 1, 1);
        Activity devices = waitForNext(water);
        Screens.click(devices, "手动添加");
        Activity input = waitForNext(devices);
        type(input, R.id.et_name, "厨房净水机");
        type(input, R.id.et_code, "A01");
        type(input, R.id.et_service, "12800");
        type(input, R.id.et_mac, p.imei);
        Screens.click(input, "提交");
        Activity listed = waitForNext(input);
        ListView rows = listed.findViewById(R.id.listView);
        shadowOf(rows).populateItems();
        show(listed);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Activity reading = waitForNext(listed);
        // contentEquals compares against the view's CharSequence without converting it to a String
        // first.
        Hosts.waitFor("the readings", () -> "45".contentEquals(((TextView) reading.findViewById(R.id.tv_value)).getText()));
        show(reading);
        say("the voice tab hears \"打开书房灯\" (turn on the study's light)");
        // The recognition result is queued before the voice screen opens; one second of looper
        // time after the press lets it be handled.
        MyRecognizer.offerResult("打开书房灯");
        Activity voice = Nav.open(new Intent().setClass(home, ActivityOnline.class));
        voice.findViewById(R.id.vocie_recognition_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        show(voice);
    }

    /** One-key Wi-Fi setup of the gateway from the main screen's gateway menu. */
    private static void oneKeySetup(MainActivity home, gateway.GatewayStandIn gw) {
        Screens.click(home, "Gateway");
        Screens.chooseInMenu("一键配置");
        SystemParaActivity para = (SystemParaActivity) Nav.next(home);
        show(para);
        say("types the router's Wi-Fi and a gateway name, presses One-key setup");
        type(para, R.id.ssidEditText, "HomeWiFi");
        type(para, R.id.pwdEditText, "router-pass");
        type(para, R.id.tv_name, Hosts.GATEWAY_NAME);
        para.findViewById(R.id.smartLinkButton).performClick();
        // The popup's request intent is kept before Nav.next opens the popup, because
        // receiveResult needs that same intent to hand RESULT_OK back to SystemParaActivity.
        Intent asked = shadowOf(para).peekNextStartedActivityForResult().intent;
        PopupActivity popup = (PopupActivity) Nav.next(para);
        // The popup finishing marks that the gateway answered the Wi-Fi settings.
        Hosts.waitFor("the gateway found", popup::isFinishing);
        say("the gateway heard Wi-Fi " + gw.wifiConfig().get("ssid") + " and answered; the popup closed");
        shadowOf(para).receiveResult(asked, Activity.RESULT_OK, null);
        // SystemParaActivity finishing after the result marks the cloud binding as done.
        Hosts.waitFor("the gateway bound in the cloud", para::isFinishing);
        say("the gateway is bound in the cloud as " + Hosts.GATEWAY_NAME);
    }

    @Test
    public void walk() {
        // stderr is saved here, while stdout is already held in OUT; the finally block restores
        // both even when a wait fails.
        PrintStream err = System.err;
        System.setOut(new PrintStream(OutputStream.nullOutputStream()));
        System.setErr(new PrintStream(OutputStream.nullOutputStream()));
        try {
            TestApp.reset();
            cloud.CloudStandIn cloud = Hosts.cloud();
            say("cloud stand-in on 127.0.0.1:" + cloud.port());

            // setup() runs create, start and resume; two seconds of looper time then let the
            // splash start the next screen.
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            show(splash);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Activity register = Nav.next(splash);
            show(register);

            String phone = "13800000001";
            type(register, R.id.ev_phone, phone);
            say("presses Send code");
            Screens.click(register, "Send code");
            // The code is read from the cloud's SMS record for this number once one exists.
            Hosts.waitFor("the SMS code", () -> cloud.gatewayCloud.lastSmsCode(phone) != null);
            String code = cloud.gatewayCloud.lastSmsCode(phone);
            say("the SMS stand-in sent the code " + code);
            type(register, R.id.ev_code, code);
            type(register, R.id.ev_nickname, "Ann");
            type(register, R.id.ev_pwd, "secret123");
            type(register, R.id.ev_pwd_2, "secret123");
            say("presses Register");
            Screens.click(register, "Register");

            // the gateway this user set up earlier (one-key configuration binds it in the cloud)
            gateway.GatewayStandIn gw = Hosts.gatewayBoundTo(phone);
            say("stand-in gateway " + gw.mac() + " on " + gw.address() + ", bound to " + phone);
            Hosts.wifiConnected();

            Activity login = waitForNext(register);
            show(login);
            say("the login screen logs in with the saved user and password");
            Intent main = null;
            while (main == null) {
                final Intent[] n = new Intent[1];
                Hosts.waitFor("the main screen", () -> (n[0] = shadowOf(login).getNextStartedActivity()) != null);
                main = n[0];
            }
            say("the login opens " + main.getComponent().getClassName());

            // the weather the cloud knows for the place the phone is at, shown in the main screen's header
            Hosts.cloud().weatherCloud.put("深圳", "多云", "26", "70%", "30");
            RuntimeEnvironment.getApplication().getSharedPreferences("stub_settings", 0).edit()
                    .putString("baidu.location", "深圳市|22.54|114.06").commit();
            MainActivity home = Nav.open(main);
            show(home);
            Hosts.startService(SocketConnection.class);
            say("the main screen started the gateway link (SocketConnection, through its intent action)");
            NewChooseHomeActivity choose = (NewChooseHomeActivity) waitForNext(home);
            Hosts.waitFor("the user's gateways", () -> Screens.texts(choose).contains(Hosts.GATEWAY_NAME));
            show(choose);
            say("picks " + Hosts.GATEWAY_NAME + " and presses OK");
            ListView gateways = choose.findViewById(R.id.listView_mac);
            shadowOf(gateways).populateItems();
            gateways.getChildAt(0).performClick();
            Screens.click(choose, "OK");
            // waitForSync and then ten seconds of looper time let the floors, rooms and devices
            // reach the tables before the query below prints them.
            Hosts.waitForSync();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            // One line per device, ordered by address, joining T_Device to its room and the room
            // to its floor.
            say("the gateway sent its house:\n     " + String.join("\n     ", TestApp.column(
                    "select f.NAME||' / '||r.NAME||': '||d.NAME||' ('||d.Address||') status '||d.Status"
                    + " from T_Device d join T_Room r on r.ID = d.RoomID join T_Floor f on f.ID = r.floorID order by d.Address")));
            Hosts.waitFor("the house scenes on the main screen", () -> Screens.texts(home).contains("Away"));
            show(home);

            // The sections run in this order on the same home screen and gateway, each using the
            // state the ones before it left.
            rooms(home, gw);
            scenes(home, gw);
            irRemote(home, gw);
            securityHub(home, gw);
            videoCameras(home);
            p2pCameras(home);
            waterAndVoice(home);
            centralAir(home, gw);
            oneKeySetup(home, gw);
            // Services are stopped inside the try, before the finally block restores the streams.
            Hosts.stopServices();
        } finally {
            System.setOut(OUT);
            System.setErr(err);
        }
    }
}
