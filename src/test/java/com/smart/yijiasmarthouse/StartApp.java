package com.smart.yijiasmarthouse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.britera.news.AlarmDataActivity;
import com.britera.news.NewChooseHomeActivity;
import com.britera.news.monitor.Hub;
import com.britera.news.monitor.ViewpageActivity;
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

import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;

/**
 * The start command (see README): launches the app as a user opens it — the manifest's
 * Application, then the launcher SplashActivity — with its hosts played by the stand-ins on
 * loopback, goes on through the screens a user reaches, and prints each screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static final PrintStream OUT = System.out;

    private static void show(Activity a) {
        OUT.println(Screens.describe(a));
    }

    private static void say(String line) {
        OUT.println("-- " + line);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
        say("types \"" + text + "\" into " + a.getResources().getResourceEntryName(id));
    }

    private static Activity waitForNext(Activity from) {
        final Intent[] next = new Intent[1];
        Hosts.waitFor("the screen after " + from.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return Nav.open(next[0]);
    }

    /** Home → floors → a room's devices: switch a light, pair a new one (issue 6). */
    private static void rooms(MainActivity home, gateway.GatewayStandIn gw) {
        say("presses Home");
        home.findViewById(R.id.ll_home).performClick();
        FloorActivity floor = (FloorActivity) Nav.next(home);
        show(floor);
        say("opens Living room 2");
        ListView rooms = floor.findViewById(R.id.listView_floor);
        shadowOf(rooms).populateItems();
        int i = shadowOf(rooms).findIndexOfItemContainingText("Living room 2");
        rooms.performItemClick(rooms.getChildAt(i), i, i);
        RoomDeviceActivity room = (RoomDeviceActivity) Nav.next(floor);
        show(room);
        say("switches Light2 on");
        ListView devices = room.findViewById(R.id.listView_roomdevice);
        shadowOf(devices).populateItems();
        shadowOf(devices).findItemContainingText("Light2").findViewById(R.id.toggleButton1).performClick();
        Hosts.waitFor("Light2 on", () -> "01".equals(gw.status("2171")));
        say("the gateway holds Light2 (2171) at " + gw.status("2171"));
        say("presses Pair device; a new light announces itself to the gateway");
        Screens.click(room, "Pair device");
        Activity add = Nav.next(room);
        gw.announceDevice("0a71", 7);
        show(waitForNext(add));
    }

    /** The IR remote: a TV's brand codes tried through the gateway's IR blaster (issue 8). */
    private static void irRemote(MainActivity home, gateway.GatewayStandIn gw) {
        int room = Integer.parseInt(TestApp.column("select ID from T_Room where floorID = 1 and Address = 1").get(0));
        IRActivity ir = Nav.open(new Intent(home, IRActivity.class).putExtra("RoomId", room)
                .putExtra("floorId", 1).putExtra("studyirtype", 0));
        show(ir);
        say("picks TV, then Smart add");
        ir.findViewById(R.id.rl_ir_tv).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.bt_pw_ir_smartadd).performClick();
        Hosts.waitFor("the TV brands", () -> Screens.texts(ir).contains("Main brands"));
        show(ir);
        say("picks TV brand 2 and presses Power");
        Screens.click(ir, "TV brand 2");
        shadowOf(Looper.getMainLooper()).idle();
        ir.findViewById(R.id.rl_ir_dianyuan).performClick();
        Hosts.waitFor("the code at the gateway", () -> !gw.irSent().isEmpty());
        say("the gateway's IR blaster sent " + gw.irSent());
    }

    /** The security hub: a gate lock joins, the alarm log from the cloud (issue 10). */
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
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date());
        Hosts.cloud().gatewayCloud.addAlarm(gw.mac(), "报警|af|41c3|\r\n", today + " 08:00:00");
        say("the gateway reported an alarm of the curtain sensor to the cloud");
        Activity alarms = Nav.open(new Intent(home, AlarmDataActivity.class));
        Hosts.waitFor("the alarm log", () -> Screens.texts(alarms).size() > 3);
        show(alarms);
    }

    @Test
    public void walk() {
        PrintStream err = System.err;
        System.setOut(new PrintStream(OutputStream.nullOutputStream()));
        System.setErr(new PrintStream(OutputStream.nullOutputStream()));
        try {
            TestApp.reset();
            cloud.CloudStandIn cloud = Hosts.cloud();
            say("cloud stand-in on 127.0.0.1:" + cloud.port());

            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            show(splash);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Activity register = Nav.next(splash);
            show(register);

            String phone = "13800000001";
            type(register, R.id.ev_phone, phone);
            say("presses Send code");
            Screens.click(register, "Send code");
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
            Hosts.waitForSync();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            say("the gateway sent its house:\n     " + String.join("\n     ", TestApp.column(
                    "select f.NAME||' / '||r.NAME||': '||d.NAME||' ('||d.Address||') status '||d.Status"
                    + " from T_Device d join T_Room r on r.ID = d.RoomID join T_Floor f on f.ID = r.floorID order by d.Address")));
            Hosts.waitFor("the house scenes on the main screen", () -> Screens.texts(home).contains("Away"));
            show(home);

            rooms(home, gw);
            irRemote(home, gw);
            securityHub(home, gw);
            Hosts.stopServices();
        } finally {
            System.setOut(OUT);
            System.setErr(err);
        }
    }
}
