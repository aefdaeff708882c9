package com.smart.yijiasmarthouse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.britera.news.NewChooseHomeActivity;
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

    @Test
    public void walk() {
        System.setOut(new PrintStream(OutputStream.nullOutputStream()));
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
            Hosts.stopServices();
        } finally {
            System.setOut(OUT);
        }
    }
}
